/*
 * Shows a two-button prompt from the no_paypassword_dialog layout. The constructors store
 * listeners and optional labels, and onCreate applies them once the layout is inflated. The
 * confirm button always gets the caller's listener; the cancel button gets the caller's cancel
 * listener or a plain dismiss when that is null. Labels override the layout's texts only when
 * non-empty.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tellevel.R;
import com.tellevel.utils.Util;

public class No_PayPassword_Dialog extends Dialog {

	private Context context;
	private Button btn_yes;
	private String positive;
	private Button btn_no;
	private String negative;
	private String body;
	private View.OnClickListener onClickListener;
	/**
	 * When null, onCreate replaces it with a dismiss-only listener.
	 */
	private View.OnClickListener QuXiaoonClickListener;

	public No_PayPassword_Dialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, String title,
			String body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.body = body;
	}

	/**
	 * The only constructor that stores positive and negative; the other two leave them null, so
	 * the layout texts are kept.
	 */
	public No_PayPassword_Dialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, String body,
			String positive, String negative) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.body = body;
		this.positive = positive;
		this.negative = negative;
	}

	/**
	 * Looks up the body string immediately, so the resource id must be valid at construction time.
	 */
	public No_PayPassword_Dialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, int body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.body = context.getResources().getString(body);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_paypassword_dialog);

		btn_yes = (Button) findViewById(R.id.btn_exit_yes);
		btn_no = (Button) findViewById(R.id.btn_exit_no);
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

		// Runs after the listeners are set; label changes do not affect which listener fires.
		if (!Util.isEmpty(positive)) {
			btn_yes.setText(positive);
		}

		if (!Util.isEmpty(negative)) {
			btn_no.setText(negative);
		}

	}
}
