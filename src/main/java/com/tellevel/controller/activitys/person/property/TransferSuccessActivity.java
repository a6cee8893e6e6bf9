/*
 * Shows the bank-transfer instructions after an order or a recharge has been submitted, using the
 * Transfer object and type passed in the intent. The type picks the title, hint and secondary
 * action, while the bank fields, the copy-to-clipboard button and the upload-proof button work the
 * same way for both. Uploading passes the same transfer and type on to UploadTransferActivity, and
 * a result code of 300 closes this screen.
 */
package com.tellevel.controller.activitys.person.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.Window.ExplainPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.order.OrderdetailActivity;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.User;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;

public class TransferSuccessActivity extends BaseActivity {
    private TextView tv_transfer_money, tv_transfer_code, tv_transfer_other, tv_transfer_hint, tv_transfer_hint1;
    private TextView tv_transfer_copy, tv_transfer_upload, tv_transfer_companyname, tv_transfer_bankname, tv_transfer_bankno;
    //数据
    private Transfer transfer;
    /**
     * Type 2 selects the recharge texts; any other value, including the default when the extra is
     * missing, selects the order texts.
     */
    private int type;//1.订单产生 2.充值产生
    private LinearLayout ll_transfer_explain;

    private TextView tvTitle;
    private LinearLayout title_backs;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_transfer);
        // Registers this activity with the application instance through addActivity.
        TellevelApplication.getAppInstance().addActivity(this);

        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);

        tv_transfer_money = (TextView) findViewById(R.id.tv_transfer_money);
        tv_transfer_copy = (TextView) findViewById(R.id.tv_transfer_copy);
        tv_transfer_upload = (TextView) findViewById(R.id.tv_transfer_upload);
        tv_transfer_companyname = (TextView) findViewById(R.id.tv_transfer_companyname);
        tv_transfer_bankname = (TextView) findViewById(R.id.tv_transfer_bankname);
        tv_transfer_bankno = (TextView) findViewById(R.id.tv_transfer_bankno);
        ll_transfer_explain = (LinearLayout) findViewById(R.id.ll_transfer_explain);
        tv_transfer_code = (TextView) findViewById(R.id.tv_transfer_code);
        tv_transfer_other = (TextView) findViewById(R.id.tv_transfer_other);
        tv_transfer_hint = (TextView) findViewById(R.id.tv_transfer_hint);
        tv_transfer_hint1 = (TextView) findViewById(R.id.tv_transfer_hint1);

        // The transfer extra is required: initData dereferences it for the amount and bank fields
        // without a null check.
        transfer = (Transfer) getIntent().getSerializableExtra("transfer");
        type = getIntent().getIntExtra("type", 1);


        ll_transfer_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ExplainPopupWindow.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // For recharges the secondary button just closes this screen, while for orders it opens
        // the order detail and then closes.
        if (type == 2) {
            tvTitle.setText("充值提交成功");
            tv_transfer_hint.setText("充值请求已发起，请尽快完成转账");
            tv_transfer_other.setText("使用其它方式支付");
            tv_transfer_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        } else {
            tvTitle.setText("订单提交成功");
            tv_transfer_hint.setText("订单提请求已发起，请尽快完成转账");
            tv_transfer_other.setText("查看订单");
            tv_transfer_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, OrderdetailActivity.class);
                    // The order id is appended to an empty string so it is passed as a String
                    // extra.
                    intent.putExtra("orderId", transfer.getOrderId() + "");
                    startActivity(intent);
                    mActivity.finish();
                }
            });
        }
        User user = (User) Util.readUserInfot(mActivity);
        // The hint text includes the member name from the stored user record, which must be
        // present here.
        tv_transfer_hint1.setText("汇款识别码已发送至手机" + user.getMemberName() + "，因银行备注不同，最好在所有可填备注的地方进行填写");

        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        String money = getIntent().getStringExtra("money");
        // The amount is parsed as a float and formatted to two decimals, e.g. "1500" shows as
        // "¥1500.00"; a non-numeric value throws NumberFormatException.
        tv_transfer_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(transfer.getTransferMoney())));

        tv_transfer_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(null,
                        "公司名称 " + transfer.getCompanyName() + "\n开户行 " + transfer.getBankName() + "\n银行账号 "
                                + transfer.getBankNo() + "\n转账金额 " + transfer.getTransferMoney() + "\n汇款识别码 " + transfer.getTransferCode()));
                Toast.makeText(mActivity, "复制到剪贴板成功", Toast.LENGTH_SHORT).show();
            }
        });

        tv_transfer_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the transfer object and the type are forwarded so the upload screen knows
                // the same context.
                Intent intent = new Intent(mActivity, UploadTransferActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("transfer", transfer);
                intent.putExtras(bundle);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // Concatenating with an empty string turns each value into text, so a null field shows as
        // the word null.
        tv_transfer_companyname.setText(transfer.getCompanyName() + "");
        tv_transfer_bankname.setText(transfer.getBankName() + "");
        tv_transfer_bankno.setText(transfer.getBankNo() + "");
        tv_transfer_code.setText(transfer.getTransferCode() + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code 300 closes this screen; other results leave it open.
        if (resultCode == 300) {
            mActivity.finish();
        }
    }
}
