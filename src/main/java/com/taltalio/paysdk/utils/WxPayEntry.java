/*
 * The constructor hands the activity's intent to WeChat's SDK at once, keyed by the app id Dart
 * set on OnepayPlugin.instance, so the activity must already hold WeChat's intent. onReq ignores
 * requests. Whatever response arrives reaches onResp, is reported under "WX_APP" with errCode and
 * errStr unchanged, and only then does the callback run.
 */
package com.taltalio.paysdk.utils;

import android.app.Activity;

import com.taltalio.paysdk.result.ResultUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import onepay.OnepayPlugin;

/**
 * Reports the activity's WeChat pay response through ResultUtil, then runs the callback.
 */
public class WxPayEntry implements IWXAPIEventHandler {
    private final Activity activity;
    private final Runnable callback;

    public WxPayEntry(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
        handlerIntent();
    }

    public void handlerIntent() {
        WXAPIFactory.createWXAPI(activity, OnepayPlugin.instance.getAppId()).handleIntent(activity.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ResultUtil.setChannelResult(resp.errCode, resp.errStr, "WX_APP");
        callback.run();
    }
}
