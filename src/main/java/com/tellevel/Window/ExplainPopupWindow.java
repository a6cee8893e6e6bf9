/*
 * Shows a bottom-anchored activity at full width and half the screen height that displays a fixed
 * payment notice. The first sentence of the notice is coloured red by rendering an HTML font tag
 * through Html.fromHtml. The exit icon is the only control, and tapping it finishes the activity.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.http.MyVolley;

public class ExplainPopupWindow extends Activity implements View.OnClickListener {
	
	private MyVolley myVolley;
	private ImageView tv_explain_exit;
	private TextView tv_hint;
	private LinearLayout root;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myVolley = new MyVolley();
		setContentView(R.layout.explain_window);
		
		tv_explain_exit = (ImageView) findViewById(R.id.tv_explain_exit);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		
		root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.company_window, null);
		// Same sizing as the other popup activities: bottom gravity, full display width, and
		// height equal to half the display's pixel height.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		// 设置宽度
		wl.width = this.getResources().getDisplayMetrics().widthPixels;
		root.measure(0, 0);
		
		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		wl.height = dis.heightPixels / 2;
		
		// 设置透明度
		wl.alpha = 9.0f;
		window.setAttributes(wl);
		
		tv_explain_exit.setOnClickListener(this);
		
		// Html.fromHtml turns the font tag into a coloured span, so only the first sentence is
		// shown in red (#E51111).
		tv_hint.setText(Html.fromHtml("<font color='#E51111'>一个支付识别码只对应一次充值记录和应付金额</font>,转账时请勿多转或少转,否则将无法及时处理"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_explain_exit:
				finish();
				break;
		}
	}
}
