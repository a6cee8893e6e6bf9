package com.tellevel.controller.activitys.pay.aliPay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.server.model.PaySuccess;

import java.text.DecimalFormat;

/**
 * Alipay payment screen, laid out like WxPayActivity. Extras: "paytype" 1 pays an existing order
 * given as the Serializable "payinfo" (a PaySuccess); any other paytype (2 = top-up) pays the
 * "money" text, with "type" the chosen payment method (1 = Alipay). For now it only shows the
 * amount; the Alipay request itself is not made here yet.
 */
public class ZfbPayActivity extends BaseActivity {
    /**
     * Static like WxPayActivity's, so the values outlive this instance for whoever handles the
     * pay result.
     */
    public static PaySuccess payinfo;
    public static String money;
    public static int paytype;
    public static int type;
    public static String orderId;

    private LinearLayout title_backs;
    private TextView tvTitle;
    private TextView tv_zfbpay_money;

    @Override
    protected void initView() {
        TellevelApplication.getAppInstance().addActivity(this);
        paytype = getIntent().getIntExtra("paytype", 0);
        if (paytype == 1) {
            payinfo = (PaySuccess) getIntent().getSerializableExtra("payinfo");
        } else {
            type = getIntent().getIntExtra("type", 0);
            money = getIntent().getStringExtra("money");
        }
        setContentView(R.layout.activity_zfbpay);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle = (TextView) findViewById(R.id.title);
        tv_zfbpay_money = (TextView) findViewById(R.id.tv_zfbpay_money);
        tvTitle.setText("支付宝支付");
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String amount = paytype == 1 ? (payinfo == null ? null : payinfo.getOrderMoney()) : money;
        tv_zfbpay_money.setText(formatMoney(amount));
    }

    /** "¥" and two decimals; text that is not a number is shown as it is. */
    private static String formatMoney(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return "¥0.00";
        }
        try {
            return "¥" + new DecimalFormat("0.00").format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return "¥" + amount;
        }
    }
}
