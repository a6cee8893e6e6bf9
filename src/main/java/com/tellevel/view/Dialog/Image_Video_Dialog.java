/*
 * Shows a picker sheet pinned to the bottom of the screen, built from the dialog_voide_pic layout
 * with four rows. Three rows forward clicks to the caller's listeners and the fourth dismisses the
 * dialog. onCreate sets the window feature, gravity, padding and full-width size before finding
 * the rows and wiring them.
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

public class Image_Video_Dialog extends Dialog {
	private Context context;
	private LinearLayout btn_xiangce, btn_paizhao, btn_quxiao, dialog_video;
	private View.OnClickListener xiangceonClickListener;
	private View.OnClickListener paizhaoonClickListener;
	private View.OnClickListener shipinonClickListener;

	private int sum = 0;

	/**
	 * Arguments go in the order paizhao, xiangce, shipin; the shipin listener drives the
	 * dialog_video row.
	 */
	public Image_Video_Dialog(Context context, int theme,
			View.OnClickListener paizhaoonClickListener,
			View.OnClickListener xiangceonClickListener,
			View.OnClickListener shipinonClickListener) {
		super(context, theme);
		this.context = context;
		this.paizhaoonClickListener = paizhaoonClickListener;
		this.xiangceonClickListener = xiangceonClickListener;
		this.shipinonClickListener = shipinonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView because window features cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = this.getWindow();
		dialogWindow.getWindowManager().getDefaultDisplay();
		setContentView(R.layout.dialog_voide_pic);
		dialogWindow.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		int margin = 12;
		// 12 raw pixels of left, right and bottom padding; the top gets none, so the sheet meets
		// the rest of the screen without a gap above.
		dialogWindow.getDecorView().setPadding(margin, 0, margin, margin);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		btn_xiangce = (LinearLayout) findViewById(R.id.dialog_xiangce);
		btn_paizhao = (LinearLayout) findViewById(R.id.dialog_paizhao);
		dialog_video = (LinearLayout) findViewById(R.id.dialog_video);
		btn_quxiao = (LinearLayout) findViewById(R.id.dialog_quxiao);
		btn_paizhao.setOnClickListener(paizhaoonClickListener);
		btn_xiangce.setOnClickListener(xiangceonClickListener);
		// Like the other rows, a null listener here leaves the row inert rather than dismissing.
		dialog_video.setOnClickListener(shipinonClickListener);
		// The cancel row always dismisses; no caller listener can replace it.
		btn_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
