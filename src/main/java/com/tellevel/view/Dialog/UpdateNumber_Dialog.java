/*
 * Collects a line of text under a title from the update_number_dialog layout and exposes it in the
 * public inputnumber. onCreate wires a confirm button to the caller's listener and a close image
 * to the caller's cancel listener or a dismiss. It then tracks edits in the input and calls init
 * to set the title and pick a hint. The caller's confirm listener reads inputnumber; no keyboard
 * is raised here.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;

public class UpdateNumber_Dialog extends Dialog {

	private Context context;
	private ImageView btn_no;
	private Button btn_yes;
	private String title;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	/**
	 * Null until the first edit or a non-empty starting text; each edit overwrites it with the
	 * whole field.
	 */
	public String inputnumber;
	private EditText ed_number;
	private TextView tv_title;

	public UpdateNumber_Dialog(Context context, int theme,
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
		setContentView(R.layout.update_number_dialog);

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
		// Only afterTextChanged does work; it copies the full text, so inputnumber never holds a
		// partial change.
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
		// Copies any preset text, which the watcher would not report because it was present before
		// registration.
		if (!ed_number.getText().toString().equals("")) {
			inputnumber = ed_number.getText().toString();
		}
		init();
	}

	/**
	 * title must be non-null, since equals is called on it.
	 */
	public void init() {
		tv_title.setText(title);
		// Hint choice: the first literal keeps the layout hint; every other title clears it, and
		// the two following literals replace it with their own hint.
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
