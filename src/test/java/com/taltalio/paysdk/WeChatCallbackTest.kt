/*
 * Delivers WeChat responses to the two entry activities through OnepayExample's helper and checks
 * where they go: a login response reaches Dart as WXAuthResp, a pay response reaches ResultUtil,
 * and both activities finish.
 */
package com.taltalio.paysdk

import com.taltalio.paysdk.result.ResultUtil
import com.taltalio.plugin.onepay.wxapi.*
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import onepay.OnepayPlugin
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeChatCallbackTest {
    /**
     * A new messenger per test; only the first test attaches a plug-in to it.
     */
    private val dart = BinaryMessenger()

    @Test
    fun dartSetsTheAppIdAndLoginResponseReachesDart() {
        OnepayPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(dart))
        assertEquals(null, dart.call("onepay", "setAppId", "wx123"))
        assertEquals("wx123", OnepayPlugin.instance.getAppId())
        assertEquals("notImplemented", dart.call("onepay", "pay", null))

        val activity = deliver(SendAuth.Resp().apply { code = "CODE"; state = "S1" }, WXEntryActivity::class.java)
        val args = dart.toDart.single { it.method == "WXAuthResp" }.arguments as Map<*, *>
        assertEquals("CODE S1", "${args["authCode"]} ${args["state"]}")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginResponseWithoutFlutterStillCloses() {
        // Resets the static instance, which another test may have left attached, so no channel
        // exists and the login activity must close anyway.
        OnepayPlugin.instance = OnepayPlugin()
        assertTrue(deliver(SendAuth.Resp(), WXEntryActivity::class.java).isFinishing)
    }

    @Test
    fun payResponseReachesResultUtilAndCloses() {
        val results = mutableListOf<String>()
        ResultUtil.setResultListener { code, message, channel -> results += "$code $message $channel" }
        // errCode -2 and errStr reach the listener unchanged, with channel WX_APP.
        val activity = deliver(PayResp().apply { errCode = -2; errStr = "cancel" }, WXPayEntryActivity::class.java)
        assertEquals(listOf("-2 cancel WX_APP"), results)
        assertTrue(activity.isFinishing)
    }
}
