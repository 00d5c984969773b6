/*
 * Robolectric tests of the wallet payment screens against the gateway stub, using ORDER, BOTH and
 * the helpers from OnepayExample. They cover a full payment, refused codes and requests,
 * cancelling, a missing order and the success screen's defaults.
 */
package com.taltalio.paysdk

import android.app.Activity
import android.content.Intent
import com.taltalio.paysdk.activity.*
import com.google.gson.Gson
import com.taltalio.paysdk.bean.*
import com.taltalio.paysdk.net.NetRequest
import com.taltalio.paysdk.result.ResultUtil
import gateway.GatewayStub
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server, stopped in tearDown,
     * and re-points the static URL and listener.
     */
    private val gateway = GatewayStub().also { NetRequest.setGatewayUrl(it.url()) }
    private val results = mutableListOf<String>()
        .also { list -> ResultUtil.setResultListener { code, message, channel -> list += "$code $message $channel" } }

    @After
    fun tearDown() = gateway.stop()

    private fun open(intent: Intent) = Robolectric.buildActivity(IcbcWalletActivity::class.java, intent).setup().get()

    private fun open(info: IcbcWalletInfo? = BOTH, order: Order = ORDER) =
        open(IcbcWalletActivity.getIntent(Robolectric.setupActivity(Activity::class.java), order, info))

    @Test
    fun walletPaysAndOpensSuccessScreen() {
        val activity = open()
        assertEquals("Demo App ¥10.00", "${activity.mTitle.text} ${activity.mAmount.text}")
        pay(activity, gateway)
        assertFalse(activity.mBtnSms.isEnabled)
        val success = Robolectric.buildActivity(SuccessActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Membership 10.00 工行钱包支付", "${success.mTitle.text} ${success.mAmount.text} ${success.mMethod.text}")
    }

    @Test
    fun wrongCodeShortCodeAndGatewayErrorKeepTheScreen() {
        val activity = open()
        activity.mCode.setText("123")
        assertFalse(activity.mSubmit.isEnabled)
        waitFor { activity.mSms != null }
        // Seven digits cannot match the stub's six-digit code, so the charge is refused while the
        // screen stays open.
        activity.mCode.setText("1234567")
        activity.mSubmit.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertFalse(activity.isFinishing)

        // With both the amount and aae054 missing, the SMS request is expected to be refused with
        // the stub's message and the button to stay enabled.
        val noAmount = Gson().fromJson("""{"result":{"charge":{"chargeNo":"C2"}}}""", Order::class.java)
        val noCard = open(walletInfo("""{"aac067":"13800000000"}"""), noAmount)
        noCard.mBtnSms.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "bad request: op.send.sendsms" }
        assertTrue(noCard.mBtnSms.isEnabled)
        noCard.mCode.setText("1234")
        noCard.mSubmit.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
    }

    @Test
    fun cancelsAndMissingOrderReportThroughResultUtil() {
        // An intent with no order is expected to finish at once and report 8888.
        assertTrue(open(Intent()).isFinishing)
        // Null wallet data still opens; the back icon and the back key each report one cancel.
        val activity = open(null)
        activity.mIvBack.performClick()
        assertTrue(activity.isFinishing)
        open(null).onBackPressed()
        assertEquals(listOf("8888 订单错误 ICBC_WALLET", "6001 用户取消 ICBC_WALLET", "6001 用户取消 ICBC_WALLET"), results)
    }

    @Test
    fun successScreenKeepsLayoutTextForMissingValues() {
        // With no extras, the layout's placeholder text stays, but the time field still gets a
        // date in year/month/day hour:minute form.
        val success = Robolectric.buildActivity(SuccessActivity::class.java, Intent()).setup().get()
        assertEquals("-- --", "${success.mTitle.text} ${success.mMethod.text}")
        assertTrue(success.mTime.text.matches(Regex("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d")))
    }
}
