/*
 * Shows a picker sheet pinned to the bottom of the screen, built from the dialog_pic layout with
 * three rows. Two rows forward clicks to the listeners given to the constructor; the third row
 * dismisses the dialog. onCreate sets up the window first, then finds the rows and attaches
 * listeners.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tellevel.R;

public class ImageDialog extends Dialog {
	private Context context;
	private LinearLayout btn_xiangce, btn_paizhao, btn_quxiao;
	private View.OnClickListener xiangceonClickListener;
	private View.OnClickListener paizhaoonClickListener;

	private int sum = 0;

	/**
	 * Note the argument order: the paizhao listener comes before the xiangce listener, and callers
	 * must match it.
	 */
	public ImageDialog(Context context, int theme,
			View.OnClickListener paizhaoonClickListener,
			View.OnClickListener xiangceonClickListener) {
		super(context, theme);
		this.context = context;
		this.paizhaoonClickListener = paizhaoonClickListener;
		this.xiangceonClickListener = xiangceonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the framework rejects feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = this.getWindow();
		dialogWindow.getWindowManager().getDefaultDisplay();
		setContentView(R.layout.dialog_pic);
		dialogWindow.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		int margin = 12;
		// Pads left, right and bottom by 12 raw pixels (not dp), so with MATCH_PARENT width the
		// sheet sits inset from the edges by a gap that shrinks visually on denser screens.
		dialogWindow.getDecorView().setPadding(margin, 0, margin, margin);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		btn_xiangce = (LinearLayout) findViewById(R.id.dialog_xiangce);
		btn_paizhao = (LinearLayout) findViewById(R.id.dialog_paizhao);
		btn_quxiao = (LinearLayout) findViewById(R.id.dialog_quxiao);
		// A null listener leaves the row clickable but doing nothing.
		btn_paizhao.setOnClickListener(paizhaoonClickListener);
		btn_xiangce.setOnClickListener(xiangceonClickListener);
		btn_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
