/*
 * Shows the completed payment, using the order and the method label put in the intent by the
 * paying screen, such as IcbcWalletActivity. The charge name and amount are shown only when the
 * whole order chain exists and each value is non-empty. The time is the device clock when the
 * screen opens, not a time taken from the order.
 */
package com.taltalio.paysdk.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taltalio.paysdk.R;
import com.taltalio.paysdk.bean.Order;
import com.taltalio.paysdk.bean.OrderCharge;
import com.taltalio.paysdk.net.StringUtil;

import java.text.SimpleDateFormat;

public class SuccessActivity extends BaseActivity {

    public TextView mCount, mTitle, mAmount, mMethod, mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onepay_activity_success);

        Order order = (Order) getIntent().getSerializableExtra("order");
        String method = getIntent().getStringExtra("method");

        mCount = findViewById(R.id.tv_count);
        mTitle = findViewById(R.id.tv_title);
        mAmount = findViewById(R.id.tv_amount);
        mMethod = findViewById(R.id.tv_method);
        mTime = findViewById(R.id.tv_time);

        // When any part is missing, the layout's default texts stay. The amount is shown as given,
        // without the "¥" prefix that the paying screen adds.
        if (order != null && order.getResult() != null && order.getResult().getCharge() != null) {
            OrderCharge charge = order.getResult().getCharge();
            if (!StringUtil.isEmpty(charge.getChargeName()))
                mTitle.setText(charge.getChargeName());
            if (!StringUtil.isEmpty(charge.getChargeAmt()))
                mAmount.setText(charge.getChargeAmt());
        }

        // The time is taken at screen creation in "yyyy/MM/dd HH:mm" form, so reopening the screen
        // shows a new time.
        mTime.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(System.currentTimeMillis()));
        if (!StringUtil.isEmpty(method))
            mMethod.setText(method);
    }
}
