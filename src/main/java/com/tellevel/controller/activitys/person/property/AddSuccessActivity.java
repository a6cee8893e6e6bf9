/*
 * Result page for a top-up. It reads the "money", "type" and "paytype" extras and shows a success
 * icon and text when type is 0, a failure icon otherwise. It also displays the payment method and
 * the amount to two decimals. Two links leave the page, one to MyPropertyActivity and one to
 * MainActivity, and each finishes this screen.
 */
package com.tellevel.controller.activitys.person.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;

import java.text.DecimalFormat;

public class AddSuccessActivity extends BaseActivity {

	private TextView tvTitle;
	private LinearLayout title_backs;
	private TextView tv_addsuccess_type;
	private TextView tv_addsuccess_money;
	private TextView tv_addsuccess_my;
	private TextView tv_addsuccess_shop;
	private ImageView img_addsuccess_state;
	private TextView tv_addsuccess_state;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_addsuccess);
		tvTitle = (TextView) findViewById(R.id.title);
		title_backs = (LinearLayout) findViewById(R.id.title_backs);
		tv_addsuccess_type = (TextView) findViewById(R.id.tv_addsuccess_type);
		tv_addsuccess_money = (TextView) findViewById(R.id.tv_addsuccess_money);
		tv_addsuccess_my = (TextView) findViewById(R.id.tv_addsuccess_my);
		tv_addsuccess_shop = (TextView) findViewById(R.id.tv_addsuccess_shop);
		img_addsuccess_state = (ImageView) findViewById(R.id.img_addsuccess_state);
		tv_addsuccess_state = (TextView) findViewById(R.id.tv_addsuccess_state);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Called at start on the same application instance that AddMoneyActivity registers itself
		// with through addActivity.
		TellevelApplication.getAppInstance().exitSystem();
		tvTitle.setText("充值结果");
		title_backs.setVisibility(View.VISIBLE);
		title_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		String money = getIntent().getStringExtra("money");
		// Defaults to 0 when the extra is absent, which selects the success branch below.
		int type = getIntent().getIntExtra("type", 0);
		String paytype = getIntent().getStringExtra("paytype");
		if (type == 0) {
			img_addsuccess_state.setImageResource(R.mipmap.add_success);
			tv_addsuccess_state.setText("充值成功！");
		}else {
			img_addsuccess_state.setImageResource(R.mipmap.add_err);
			tv_addsuccess_state.setText("充值失败！");
		}
		// paytype is read as a String extra and shown as is; an absent extra is concatenated as
		// "null".
		tv_addsuccess_type.setText("支付方式 " + paytype);
		// money must be a numeric string: "12.5" parses to 12.5 and formats as "¥12.50". A null or
		// non-numeric extra makes Float.parseFloat throw.
		tv_addsuccess_money.setText("¥"
				+ new DecimalFormat("0.00").format(Float.parseFloat(money)));
		tv_addsuccess_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MyPropertyActivity.class);
				startActivity(intent);
				mActivity.finish();
			}
		});
		tv_addsuccess_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				// MainActivity is opened with a type extra of 1; finishing afterwards removes this
				// result page from the back stack.
				intent.putExtra("type", 1);
				startActivity(intent);
				mActivity.finish();
			}
		});
	}

}
