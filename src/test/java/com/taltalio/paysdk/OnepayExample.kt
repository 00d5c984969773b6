/*
 * Runs the whole SDK once under Robolectric: the gateway stub answers NetRequest, a
 * BinaryMessenger acts as Dart for the plug-in, an order is paid through the wallet screen, and
 * WeChat login and pay responses are delivered to their entry activities. Its top-level values and
 * helpers are shared with PaymentTest and WeChatCallbackTest.
 */
package com.taltalio.paysdk

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.google.gson.Gson
import com.taltalio.paysdk.activity.*
import com.taltalio.paysdk.bean.*
import com.taltalio.paysdk.net.NetRequest
import com.taltalio.paysdk.result.ResultUtil
import com.taltalio.plugin.onepay.wxapi.*
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import gateway.GatewayStub
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import onepay.OnepayPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The example: plays the gateway, Flutter, the app and WeChat, and prints what each job did. */
@RunWith(RobolectricTestRunner::class)
class OnepayExample {
    @Test
    fun run() {
        val gateway = GatewayStub()
        // Must come before any request, since NetRequest reads the static URL on each request's
        // thread.
        NetRequest.setGatewayUrl(gateway.url())
        ResultUtil.setResultListener { code, message, channel -> println("ResultUtil: $code $message $channel") }

        val dart = BinaryMessenger()
        // Attaching makes this plug-in OnepayPlugin.instance, whose app id WxPayEntry reads.
        OnepayPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(dart))
        dart.call("onepay", "setAppId", "wx0123456789abcdef")
        println("Plug-in app id: " + OnepayPlugin.instance.getAppId())

        val intent = IcbcWalletActivity.getIntent(Robolectric.setupActivity(Activity::class.java), ORDER, BOTH)
        val wallet = Robolectric.buildActivity(IcbcWalletActivity::class.java, intent).setup().get()
        println("Wallet screen: ${wallet.mTitle.text} ${wallet.mAmount.text}, card ${wallet.mCard.text}")
        pay(wallet, gateway)
        val success = Robolectric.buildActivity(SuccessActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        println("Success screen: ${success.mTitle.text} | ${success.mAmount.text} | ${success.mMethod.text} | ${success.mTime.text}")
        gateway.stop()

        deliver(SendAuth.Resp().apply { code = "AUTH_CODE"; state = "login" }, WXEntryActivity::class.java)
        dart.toDart.forEach { println("Dart got: ${it.method} ${it.arguments}") }
        val pay = deliver(PayResp().apply { errCode = 0 }, WXPayEntryActivity::class.java)
        println("Pay callback closed: ${pay.isFinishing}")
    }
}

// The hosts' parts, shared with the tests.

val ORDER: Order = Gson().fromJson(
    """{"result":{"charge":{"appName":"Demo App","chargeName":"Membership","chargeAmt":"10.00","chargeNo":"C1"}}}""",
    Order::class.java)
/**
 * Both wallet values are set; PaymentTest's variant without aae054 expects the SMS request to be
 * refused.
 */
val BOTH = walletInfo("""{"aac067":"13800000000","aae054":"6222020000000000"}""")

fun walletInfo(json: String): IcbcWalletInfo = Gson().fromJson(json, IcbcWalletInfo::class.java)

/** Runs the main looper until done() holds. */
fun waitFor(done: () -> Boolean) {
    // At most 500 rounds of a looper idle and a 10 ms sleep, about five seconds, before the test
    // fails; idling runs the callbacks NetRequest posted from its own thread.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    error("timed out")
}

/** Types the SMS code the gateway sent and submits. */
fun pay(activity: IcbcWalletActivity, gateway: GatewayStub) {
    // Nothing is clicked first: the wallet screen is expected to request the SMS itself once it is
    // set up.
    waitFor { activity.mSms != null }
    // The stub keeps each sent code under its smsNo, so this types the code it sent.
    activity.mCode.setText(gateway.codes[activity.mSms.smsNo])
    activity.mSubmit.performClick()
    waitFor { activity.isFinishing }
}

/** Delivers a WeChat response the way the WeChat app does. */
fun <T : Activity> deliver(resp: BaseResp, activity: Class<T>): T {
    val app = RuntimeEnvironment.getApplication()
    val extras = Bundle().apply {
        resp.toBundle(this)
        putString("wx_token_key", "com.tencent.mm.openapi.token")
    }
    // MMessageActV2 starts the target activity with these extras; Robolectric only records the
    // start, so the activity is built from the recorded intent below.
    MMessageActV2.send(app, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        targetClassName = activity.name
        bundle = extras
    })
    return Robolectric.buildActivity(activity, shadowOf(app).nextStartedActivity).setup().get()
}
