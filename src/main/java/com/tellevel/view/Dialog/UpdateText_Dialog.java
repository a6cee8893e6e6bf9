/*
 * Collects a line of text under a title from update_text_dialog, storing it in the public
 * inputnumber for the caller's confirm listener to read. onCreate wires the confirm button and the
 * close image, where a null cancel listener means dismiss. It raises the soft keyboard on the
 * input, tracks edits, and then calls init to set the title and hint. Needs an Activity because
 * Util.showSoftInputFromWindow is given one.
 */
package com.tellevel.view.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.utils.Util;

public class UpdateText_Dialog extends Dialog {

	/**
	 * An Activity is required by Util.showSoftInputFromWindow, which receives it together with the
	 * input field.
	 */
	private Activity context;
	private ImageView btn_no;
	private Button btn_yes;
	private String title;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	/**
	 * Left null if the user confirms without ever editing an initially empty field.
	 */
	public String inputnumber;
	private EditText ed_number;
	private TextView tv_title;

	public UpdateText_Dialog(Activity context, int theme,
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
		setContentView(R.layout.update_text_dialog);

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
		ed_number = (EditText) findViewById(R.id.ed_number);
		// Called before the watcher is attached, so focusing the field does not depend on text
		// changes.
		Util.showSoftInputFromWindow(context, ed_number);

		ed_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Replaces inputnumber with the whole current text after each change, so clearing the
			// field leaves an empty string, not null.
			@Override
			public void afterTextChanged(Editable s) {
				inputnumber = s.toString();
			}
		});
		// Catches text placed in the field before the watcher existed.
		if (!ed_number.getText().toString().equals("")) {
			inputnumber = ed_number.getText().toString();
		}
		init();
	}

	/**
	 * A null title throws at equals; callers must always supply one.
	 */
	public void init() {
		tv_title.setText(title);
		// Only the first literal keeps the layout's hint; the two later literals set their own,
		// and all other titles end with no hint.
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
