/*
 * Asks for a line of text under a title from pay_text_dialog, keeps the typed text in the public
 * inputnumber, and offers a link that opens PayPwActivity. onCreate wires the confirm and close
 * controls, raises the soft keyboard on the input, and watches edits. It then calls init to set
 * the title and choose the input hint. Callers read inputnumber from the confirm listener they
 * supplied.
 */
package com.tellevel.view.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.setting.PayPwActivity;
import com.tellevel.utils.Util;

public class PayText_Dialog extends Dialog {

	/**
	 * An Activity rather than any Context, since it is used to start PayPwActivity and to bring up
	 * the soft input.
	 */
	private Activity context;
	private ImageView btn_no;
	private Button btn_yes;
	private String title;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	/**
	 * Stays null until the user edits the field or the field starts non-empty; a confirm listener
	 * that reads it before any typing gets null.
	 */
	public String inputnumber;
	private EditText ed_number;
	private TextView tv_title, tv_update_pwd;

	public PayText_Dialog(Activity context, int theme,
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
		setContentView(R.layout.pay_text_dialog);

		btn_yes = (Button) findViewById(R.id.btn_exit_yes);
		btn_no = (ImageView) findViewById(R.id.btn_exit_no);
		tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);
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
		// Starts PayPwActivity without dismissing this dialog, so the dialog is still open when
		// the user returns.
		tv_update_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context, PayPwActivity.class));
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		ed_number = (EditText) findViewById(R.id.ed_number);
		Util.showSoftInputFromWindow(context, ed_number);

		// afterTextChanged keeps inputnumber in step with every edit, including deletions down to
		// an empty string.
		ed_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				inputnumber = s.toString();
			}
		});
		// Picks up any text the layout placed in the field, since the watcher only sees later
		// edits.
		if (!ed_number.getText().toString().equals("")) {
			inputnumber = ed_number.getText().toString();
		}
		init();
	}

	/**
	 * title must be non-null because it is compared with equals; a null title throws here.
	 */
	public void init() {
		tv_title.setText(title);
		// Any title other than the first literal clears the hint, and two specific titles then set
		// their own hints; with the first literal the layout's hint is kept.
		if (!title.equals("到货通知")) {
			ed_number.setHint("");

		}
		if (title.equals("重命名")) {
			ed_number.setHint("请输入新的名称");
		}
		if (title.equals("新增常购单")) {
			ed_number.setHint("请输入常购单名称");
		}

	}

}
