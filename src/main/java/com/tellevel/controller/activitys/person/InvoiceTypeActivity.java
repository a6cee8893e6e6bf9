/*
 * Shows three invoice-type choices. Tapping one opens InVoiceManagerActivity with a "type" extra
 * of "1", "2" or "3" and waits for a result under request code 200. When that screen returns
 * result code 200, this chooser closes too. The back area simply finishes this screen.
 */
package com.tellevel.controller.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;

public class InvoiceTypeActivity extends BaseActivity {

	private TextView tvTitle;
	private LinearLayout title_backs;
	private TextView title_tv_right;
	private TextView tv_invoice_type1;
	private TextView tv_invoice_type2;
	private TextView tv_invoice_type3;
	private Intent intent;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_invoice_type);
		tvTitle = (TextView) findViewById(R.id.title);
		title_backs = (LinearLayout) findViewById(R.id.title_backs);
		title_tv_right = (TextView) findViewById(R.id.title_tv_right);
		tvTitle.setText("选择发票类型");
		title_backs.setVisibility(View.VISIBLE);
		tv_invoice_type1 = (TextView) findViewById(R.id.tv_invoice_type1);
		tv_invoice_type2 = (TextView) findViewById(R.id.tv_invoice_type2);
		tv_invoice_type3 = (TextView) findViewById(R.id.tv_invoice_type3);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// One Intent is built here and reused by all three handlers. Each putExtra overwrites the
		// previous "type", so only the tapped row's value is sent.
		intent = new Intent(mActivity, InVoiceManagerActivity.class);
		title_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InvoiceTypeActivity.this.finish();
			}
		});
		tv_invoice_type1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("type", "1");
				startActivityForResult(intent, 200);
			}
		});
		tv_invoice_type2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("type", "2");
				startActivityForResult(intent, 200);
				
			}
		});
		tv_invoice_type3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("type", "3");
				startActivityForResult(intent, 200);
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode, so any child result of 200 closes this
		// screen. A cancelled child returns RESULT_CANCELED (0), which leaves the chooser open.
		if (resultCode == 200) {
			finish();
		}
	}

}
