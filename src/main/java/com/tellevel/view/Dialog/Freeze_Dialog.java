/*
 * Shows a two-button confirmation dialog from the freeze_dialog layout. The constructors only
 * store listeners and optional labels. No view is touched until onCreate inflates the layout,
 * gives the confirm button the caller's listener, and gives the cancel button either the caller's
 * cancel listener or a plain dismiss. Custom button texts replace the layout's own only when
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

public class Freeze_Dialog extends Dialog {

	private Context context;
	private Button btn_yes;
	private String positive;
	private Button btn_no;
	private String negative;
	private String body;
	private View.OnClickListener onClickListener;
	/**
	 * Optional; when null, onCreate installs a listener that only dismisses the dialog.
	 */
	private View.OnClickListener QuXiaoonClickListener;

	public Freeze_Dialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, String title, String body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.body = body;
	}

	/**
	 * The only constructor that sets positive and negative; with the others both stay null and the
	 * layout's button texts remain.
	 */
	public Freeze_Dialog(Context context, int theme,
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
	 * Resolves the body from a string resource id right away, so an unknown id fails here in
	 * getString rather than when the dialog is shown.
	 */
	public Freeze_Dialog(Context context, int theme,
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
		setContentView(R.layout.freeze_dialog);

		btn_yes = (Button) findViewById(R.id.btn_exit_yes);
		btn_no = (Button) findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);
		// The cancel branch is chosen once, at creation; changing QuXiaoonClickListener afterwards
		// has no effect on the button.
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

		if (!Util.isEmpty(positive)) {
			btn_yes.setText(positive);
		}

		if (!Util.isEmpty(negative)) {
			btn_no.setText(negative);
		}

	}
}
