/*
 * Shows the outcome of a payment from a result code, a payment method and a Payreturn passed in
 * the launching intent. initView binds the views and reads those extras, and initData depends on
 * them to fill the amount and wire the buttons. On result 0 the second button returns to
 * MainActivity. Otherwise the screen switches to a failure layout and the button reopens
 * PayActivity with the unpaid order. On both paths the order button opens OrderdetailActivity, and
 * each button finishes this screen after starting the next.
 */
package com.tellevel.controller.activitys.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.order.OrderdetailActivity;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Payreturn;

import java.text.DecimalFormat;

public class PaySuccessActivity extends BaseActivity {

    private TextView tv_paysuccess_money, tv_paysuccess_type; //支付金额
    private Button btn_look_order;//查看订单
    private Button btn_start_shop;
    private ImageView img_pay_fail;
    private Payreturn pay;
    /**
     * 0 means success and any other value means failure; getIntExtra defaults to 0, so a launch
     * without this extra is shown as a success.
     */
    private int type;//支付结果
    /**
     * Not shown here; it is only forwarded to PayActivity when the user retries after a failure.
     */
    private int types;//支付方式
    private LinearLayout title_backs;
    private TextView tvTitle;
    private PaySuccess paySuccess;//未支付的数据

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_success);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);

        type = getIntent().getIntExtra("type", 0);//支付结果
        types = getIntent().getIntExtra("types", 0); //支付方式
        // The success title is the default; initData replaces it on the failure branch.
        tvTitle.setText("支付成功");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        tv_paysuccess_money = (TextView) findViewById(R.id.tv_paysuccess_money);
        btn_look_order = (Button) findViewById(R.id.btn_look_order);
        btn_start_shop = (Button) findViewById(R.id.btn_start_shop);
        tv_paysuccess_type = (TextView) findViewById(R.id.tv_paysuccess_type);
        img_pay_fail = (ImageView) findViewById(R.id.img_pay_fail);

        // Required: initData reads its order money, code and id without a null check.
        pay = (Payreturn) getIntent().getSerializableExtra("pay");
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //关闭所有的支付窗口
        TellevelApplication.getAppInstance().exitSystem();
        if (type == 0) {
            // The money string must parse as a number. The pattern 0.00 keeps one integer digit
            // and two decimals, so "12.5" shows as 12.50 and ".5" as 0.50.
            tv_paysuccess_money.setText("支付金额：" + "¥" + new DecimalFormat("0.00").format(Float.parseFloat(pay.getOrderMoney())));
            // Here the method text comes from a String extra named paytype, while the retry path
            // passes an int under that same key.
            tv_paysuccess_type.setText("支付方式：" + getIntent().getStringExtra("paytype"));

            btn_start_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    mActivity.finish();
                }
            });

        } else {
            tv_paysuccess_money.setText("支付金额：" + "¥" + new DecimalFormat("0.00").format(Float.parseFloat(pay.getOrderMoney())));
            tvTitle.setText("支付失败");
            img_pay_fail.setImageResource(R.mipmap.pay_fail);
            tv_paysuccess_type.setText("订单未支付");
            btn_start_shop.setText("继续支付");

            // Repackages the failed order as a PaySuccess so PayActivity receives it under the key
            // paySuccess, together with the original payment method.
            paySuccess = new PaySuccess();
            paySuccess.setOrderCode(pay.getOrderCode());
            paySuccess.setOrderMoney(pay.getOrderMoney());
            btn_start_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paySuccess", paySuccess);
                    intent.putExtras(bundle);
                    intent.putExtra("paytype", types);
                    startActivity(intent);
                    // Finishing right after startActivity keeps this result screen out of the back
                    // stack once the user moves on.
                    mActivity.finish();
                }
            });
        }

        btn_look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, OrderdetailActivity.class);
                // Both outcomes offer the order detail, looked up by the id carried in the
                // Payreturn.
                intent.putExtra("orderId", pay.getOrderId());
                startActivity(intent);
                mActivity.finish();
            }
        });
        super.initData(savedInstanceState);
    }
}
