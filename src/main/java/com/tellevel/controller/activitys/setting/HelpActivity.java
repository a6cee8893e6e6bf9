/*
 * Static help center screen: initView loads activity_help, sets the title and makes the back area
 * close the activity, while initData only defers to the base class.
 */
package com.tellevel.controller.activitys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;

public class HelpActivity extends BaseActivity {
	/**
	 * 顶部标题
	 */
	private TextView tvTitle;
	/**
	 * 返回按钮
	 */
	private LinearLayout title_backs;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_help);
		title_backs = (LinearLayout) findViewById(R.id.title_backs);
		tvTitle=(TextView) findViewById(R.id.title);
		tvTitle.setText("帮助中心");
		// The back area is the only control handled here; pressing it finishes the screen.
		title_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mActivity.finish();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

}
