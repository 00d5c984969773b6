/*
 * Receives WeChat SDK callback intents, both at launch and when redelivered to the running
 * activity, and hands them to an IWXAPI that calls back onReq or onResp. Only login authorization
 * responses are flattened into a string map and sent over the plugin's channel as WXAuthResp; all
 * other responses are just logged. Each response ends by finishing the activity.
 */
package com.taltalio.plugin.onepay.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import onepay.OnepayPlugin

/**
 * @Description 微信回调
 */
class WXEntryActivity: Activity(), IWXAPIEventHandler {

    companion object {
        const val CALLBACK_ACTION = "wechat_callback"
        const val RESP_EXTRA = "wechat_resp"
    }

    fun dispatchWxIntent(intent: Intent) {
        // A fresh API object is built for each intent, using the app id held by the plugin
        // singleton.
        WXAPIFactory
            .createWXAPI(this, OnepayPlugin.instance.getAppId())
            ?.handleIntent(intent, this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dispatchWxIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent() calls return this one, not the
        // launch intent.
        setIntent(intent)
        if (intent != null){
            dispatchWxIntent(intent)
        }
    }

    override fun onReq(baseReq: BaseReq) {
        Log.d("OnepayPlugin", "onResp: $baseReq")
    }

    override fun onResp(resp: BaseResp) {
        Log.d("OnepayPlugin", "onResp: {" +
                "'errCode':" + resp.errCode + "," +
                "'errStr':" + resp.errStr + "," +
                "'type':" + resp.type + "," +
                "}")
        // Other response types fall through to finish() without notifying the channel.
        if (resp is SendAuth.Resp) {
            // errCode becomes a string, while the other values are passed as the SDK gives them
            // and may be null.
            val respInfo = hashMapOf(
                "code" to resp.errCode.toString(),
                "message" to resp.errStr,
                "state" to resp.state,
                "authCode" to resp.code,
                "lang" to resp.lang,
                "country" to resp.country,
                "openId" to resp.openId,
                "url" to resp.url,
                "type" to resp.type,
            )
            // If the plugin has no channel, the result is dropped silently.
            OnepayPlugin.instance.getChannel()?.invokeMethod("WXAuthResp", respInfo)
        }
        // Runs for every response, so the activity closes once the callback is handled.
        finish()
    }
}
