/*
 * Shows a titled prompt from the tipcity_dialog layout with a confirm button and a close image.
 * The constructor stores the title and listeners. onCreate wires the confirm button to the
 * caller's listener and the close image to the caller's cancel listener or a dismiss, then calls
 * init to show the title.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;

public class TipCity_Dialog extends Dialog {

	private Context context;
	private ImageView btn_no;
	private Button btn_yes;
	private String title;
	private View.OnClickListener onClickListener;
	/**
	 * When null, the close image falls back to dismissing the dialog.
	 */
	private View.OnClickListener QuXiaoonClickListener;
	private TextView tv_title;

	public TipCity_Dialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, String title) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tipcity_dialog);

		btn_yes = (Button) findViewById(R.id.btn_exit_yes);
		btn_no = (ImageView) findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);
		if (QuXiaoonClickListener != null) {
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Must follow the tv_title lookup, because init writes to it.
		init();
	}

	/**
	 * Public, but it reads tv_title, so calling it before onCreate throws on a null view.
	 */
	public void init() {
		tv_title.setText(title);
	}

}
