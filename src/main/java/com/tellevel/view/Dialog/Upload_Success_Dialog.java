/*
 * Shows a post-submission notice from the upload_dialog layout with two hint lines and a single
 * close button. The type chosen at construction selects which pair of hint texts appears. The
 * close button runs the caller's first listener, or dismisses the dialog when that listener is
 * null. A non-empty negative label replaces the button's layout text.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.utils.Util;

public class Upload_Success_Dialog extends Dialog {

	private Context context;
	private Button btn_yes;
	private String positive;
	private Button btn_no;
	private String negative;
	private String body;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	/**
	 * Set only by the first constructor; the others leave it at 0, which selects the else branch
	 * in onCreate.
	 */
	private int type;
	private TextView tv_upload_hint1, tv_upload_hint2;

	public Upload_Success_Dialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, int type, String body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.type = type;
	}

	public Upload_Success_Dialog(Context context, int theme,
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

	public Upload_Success_Dialog(Context context, int theme,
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
		setContentView(R.layout.upload_dialog);

		btn_no = (Button) findViewById(R.id.btn_exit_no);
		tv_upload_hint1 = (TextView) findViewById(R.id.tv_upload_hint1);
		tv_upload_hint2 = (TextView) findViewById(R.id.tv_upload_hint2);
		// Worked case: type 1 shows the first pair of hints; type 0 from the other constructors,
		// or any other value, shows the second pair.
		if (type == 1) {
			tv_upload_hint1.setText("已提交,请留意订单状态变化");
			tv_upload_hint2.setText("提交5个自然日后订单状态仍未“待付款”时请联系示例商城客服 400-000-0000");
		} else {
			tv_upload_hint1.setText("已提交,请留意充值记录状态变化");
			tv_upload_hint2.setText("提交5个自然日后订单状态仍未“待付款”时请联系示例商城客服 400-000-0000");
		}
		// The close button takes onClickListener, the first listener argument, not
		// QuXiaoonClickListener.
		if (onClickListener != null) {
			btn_no.setOnClickListener(onClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		// The null guard matters because onCreate looks up only btn_no, so positive is applied
		// only if btn_yes holds a view.
		if (btn_yes != null && !Util.isEmpty(positive)) {
			btn_yes.setText(positive);
		}

		// negative is set only by the second constructor; otherwise the button keeps the layout's
		// text.
		if (!Util.isEmpty(negative)) {
			btn_no.setText(negative);
		}

	}
}
