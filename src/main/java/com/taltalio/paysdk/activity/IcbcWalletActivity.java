/*
 * Runs the SMS-verified wallet payment for one order passed in the launching intent, together with
 * wallet info that fills the read-only card and mobile fields. onCreate validates the order, wires
 * the views and, when both wallet values are present, requests the SMS at once. sendSms stores the
 * returned Sms in mSms, and charge() later sends its smsNo with the typed code. A "0" charge
 * status hands the order to SuccessActivity. The back icon and the hardware back both report
 * result 6001 to ResultUtil.
 */
package com.taltalio.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalio.paysdk.R;
import com.taltalio.paysdk.bean.IcbcWalletInfo;
import com.taltalio.paysdk.bean.IcbcWalletResult;
import com.taltalio.paysdk.bean.Order;
import com.taltalio.paysdk.bean.Sms;
import com.taltalio.paysdk.net.GenericsCallback;
import com.taltalio.paysdk.net.NetRequest;
import com.taltalio.paysdk.net.StringUtil;
import com.taltalio.paysdk.result.ResultUtil;
import com.taltalio.paysdk.weight.IdentifyCode;
import com.taltalio.paysdk.weight.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * Payment screen for the ICBC_WALLET channel. Card and mobile come from the passed wallet info,
 * and the user enters only the SMS code. The outcome is reported through ResultUtil or by opening
 * SuccessActivity.
 */
public class IcbcWalletActivity extends BaseActivity {
    public TextView mTitle;
    public TextView mAmount;
    public ImageView mIvBack;
    public EditText mCard;
    public EditText mPhone;
    public EditText mCode;
    public IdentifyCode mBtnSms;
    public Button mSubmit;
    private Order mOrder;
    public IcbcWalletInfo icbcWalletInfo;
    /**
     * Null until a send-SMS request succeeds, and replaced on each later success, so charge() uses
     * the latest one.
     */
    public Sms mSms;

    public static Intent getIntent(Activity activity, Order order, IcbcWalletInfo icbcWalletInfo) {
        Intent intent = new Intent(activity, IcbcWalletActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("icbcWalletInfo", icbcWalletInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onepay_activity_icbc_wallet);

        mOrder = (Order) getIntent().getSerializableExtra("order");

        icbcWalletInfo = (IcbcWalletInfo) getIntent().getSerializableExtra("icbcWalletInfo");

        // Every later step reads the charge from this chain, so without it the screen reports 8888
        // and finishes before any view is touched.
        if (mOrder == null || mOrder.getResult() == null || mOrder.getResult().getCharge() == null) {
            ResultUtil.setChannelResult(8888, "订单错误", "ICBC_WALLET");
            finish();
            return;
        }

        mTitle = findViewById(R.id.tv_title);
        mAmount = findViewById(R.id.tv_amount);
        if (mOrder.getResult().getCharge().getAppName() != null)
            mTitle.setText(mOrder.getResult().getCharge().getAppName());
        if (mOrder.getResult().getCharge().getChargeAmt() != null)
            mAmount.setText("¥" + mOrder.getResult().getCharge().getChargeAmt());

        mIvBack = findViewById(R.id.iv_back);
        mCard = findViewById(R.id.et_card);
        // Card and mobile stay disabled even when wallet info is missing, which leaves the SMS
        // code as the only editable field.
        mCard.setEnabled(false);
        mPhone = findViewById(R.id.et_mobile);
        mPhone.setEnabled(false);
        mCode = findViewById(R.id.et_code);
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only when the code has at least four characters: "123"
                // disables it and "1234" enables it.
                if (editable == null || editable.length() < 4) {
                    mSubmit.setEnabled(false);
                } else {
                    mSubmit.setEnabled(true);
                }
            }
        });
        mBtnSms = findViewById(R.id.btn_sms);
        mBtnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        mBtnSms.setEnabled(true);
        mSubmit = findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });
        // Reports the same cancel result as onBackPressed, so both exits look alike to ResultUtil.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultUtil.setChannelResult(6001, "用户取消", "ICBC_WALLET");
                finish();
            }
        });

        if (icbcWalletInfo != null) {
            if (!StringUtil.isEmpty(icbcWalletInfo.getAac067())) {
                mPhone.setText(icbcWalletInfo.getAac067());
                mPhone.setEnabled(false);
            }
            if (!StringUtil.isEmpty(icbcWalletInfo.getAae054())) {
                mCard.setText(icbcWalletInfo.getAae054());
                mCard.setEnabled(false);
            }

            // The SMS is requested automatically only when both values are present; otherwise the
            // user must press the SMS button.
            if (!StringUtil.isEmpty(icbcWalletInfo.getAac067()) && !StringUtil.isEmpty(icbcWalletInfo.getAae054())) {
                sendSms();
            }
        }
    }

    /**
     * Card and mobile are read from the fields, not from icbcWalletInfo. Errors only show a toast,
     * and timeClick runs only after a successful response.
     */
    private void sendSms() {
        showDialog();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("outChargeNo", mOrder.getResult().getCharge().getChargeNo());
        // amount is sent in cents
        params.put("chargeAmt", chargeAmtInCents());
        params.put("cardNo", mCard.getText().toString());
        params.put("mobileNo", mPhone.getText().toString());
        params.put("channelId", "ICBC_WALLET");
        NetRequest.doPostRequest("op.send.sendsms", params, new GenericsCallback<Sms>() {

            @Override
            public void onError(String code, String message) {
                dismissDialog();
                ToastUtils.showWarn(IcbcWalletActivity.this, message);
            }

            @Override
            public void onResponse(String code, String message, Sms response) {
                dismissDialog();
                mSms = response;
                mBtnSms.timeClick();
            }
        });
    }

    /** The order's amount as whole cents, or null when the order has none. */
    private String chargeAmtInCents() {
        // Rounding absorbs floating-point error: "12.34" becomes 1234.0 and then 1234, and "0.1"
        // times 100 is 10.000000000000002, which rounds to 10. A non-numeric amount makes
        // parseDouble throw NumberFormatException.
        String chargeAmt = mOrder.getResult().getCharge().getChargeAmt();
        return chargeAmt == null ? null : String.valueOf(Math.round(Double.parseDouble(chargeAmt) * 100));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The result is set after the default back handling runs, so this path reports the same
        // cancel as the back icon.
        ResultUtil.setChannelResult(6001, "用户取消", "ICBC_WALLET");
    }

    /**
     * The top-level keys describe the order, and the nested extra map carries the card, mobile,
     * smsNo and typed code taken at the moment of submission.
     */
    private void charge() {
        showDialog();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("channel", "ICBC_WALLET");
        params.put("outChargeNo", mOrder.getResult().getCharge().getChargeNo());
        // Formatted fresh on each submit as 14 digits in the device's default time zone.
        params.put("outChargeTime", new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()));
        params.put("chargeAmt", chargeAmtInCents());
        params.put("subject", "工行钱包支付");
        Map<String, Object> extra = new TreeMap<>();
        extra.put("cardNo", mCard.getText().toString());
        extra.put("mobileNo", mPhone.getText().toString());
        // Stays null if no SMS response has arrived yet, for example when submitting before any
        // send succeeded.
        extra.put("smsNo", mSms == null ? null : mSms.getSmsNo());
        extra.put("vcode", mCode.getText().toString());
        params.put("extra", extra);
        NetRequest.doPostRequest("op.trade.charge", params, new GenericsCallback<IcbcWalletResult>() {
            @Override
            public void onError(String code, String message) {
                dismissDialog();
                ToastUtils.showWarn(IcbcWalletActivity.this, message);
            }

            @Override
            public void onResponse(String code, String message, IcbcWalletResult response) {
                dismissDialog();
                // A missing response or status is treated as a failure, and the screen stays open
                // for another try.
                if (response == null || response.getChargeStatus() == null) {
                    ToastUtils.showWarn(IcbcWalletActivity.this, "支付失败");
                    return;
                }
                // Only "0" leaves this screen. "1" and "2" show a toast and keep the screen open,
                // and any other status only dismisses the dialog.
                switch (response.getChargeStatus()) {
                    case "0":
                        Intent intent = new Intent(IcbcWalletActivity.this, SuccessActivity.class);
                        intent.putExtra("method", "工行钱包支付");
                        intent.putExtra("order", mOrder);
                        startActivity(intent);
                        finish();
                        break;
                    case "1":
                        ToastUtils.showWarn(IcbcWalletActivity.this, "支付中");
                        break;
                    case "2":
                        ToastUtils.showWarn(IcbcWalletActivity.this, "支付失败");
                        break;
                }
            }
        });
    }
}
