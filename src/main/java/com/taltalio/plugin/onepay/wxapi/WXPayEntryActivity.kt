/*
 * Handles the WeChat pay callback through a WxPayEntry, which is given a lambda that finishes this
 * activity.
 */
package com.taltalio.plugin.onepay.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.taltalio.paysdk.utils.WxPayEntry

/**
 * @Description 微信支付回调
 */
class WXPayEntryActivity: Activity() {

    @JvmField
    var payEntry: WxPayEntry? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payEntry = WxPayEntry(this) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference so the entry is not kept once the activity is destroyed.
        payEntry = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is swapped before handlerIntent, so getIntent() already returns the new one.
        setIntent(intent)
        payEntry?.handlerIntent()
    }
}
