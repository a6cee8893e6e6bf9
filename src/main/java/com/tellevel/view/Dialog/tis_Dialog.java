/*
 * Shows a membership certification status dialog from the tis_dialog layout, choosing one of three
 * fixed presentations by the type passed to the constructor. onCreate looks up all views and wires
 * yes to the first listener and no to the second, or to dismiss when that is null. It then fills
 * the title, icon, body text, colours and button visibility for the chosen type. The first
 * listener is shared by the yes button and, in the review and failure variants, by the single
 * btn_hint_verifyCode button, so a handler that must tell them apart has to inspect the View it
 * receives.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.utils.Util;

public class tis_Dialog extends Dialog {

    private Context context;
    private TextView tv_body, tv_line1, tv_hint_name;
    private ImageView img_hint_name;
    private Button btn_yes;
    private Button btn_no;
    private Button btn_hint_verifyCode;
    private LinearLayout ll_hint, ll_dialog_btn;
    private RelativeLayout rl_hint_bg;
    private View.OnClickListener onClickListener, QuXiaoonClickListener;
    /**
     * Selects the variant in onCreate: 0 is the prompt, 1 is under review and 2 is failed; any
     * other value leaves the layout's own texts and visibility.
     */
    private int type;
    private String positive;
    private String negative;

    public tis_Dialog(Context context, int i, View.OnClickListener onClickListener, View.OnClickListener QuXiaoonClickListener, int type) {
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        this.type = type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tis_dialog);

        btn_yes = (Button) findViewById(R.id.btn_exit_yes);
        btn_no = (Button) findViewById(R.id.btn_exit_no);
        tv_hint_name = (TextView) findViewById(R.id.tv_hint_name);
        img_hint_name = (ImageView) findViewById(R.id.img_hint_name);
        ll_hint = (LinearLayout) findViewById(R.id.ll_hint);
        rl_hint_bg = (RelativeLayout) findViewById(R.id.rl_hint_bg);
        ll_dialog_btn = (LinearLayout) findViewById(R.id.ll_dialog_btn);
        btn_hint_verifyCode = (Button) findViewById(R.id.btn_hint_verifyCode);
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


        tv_body = (TextView) findViewById(R.id.tv_body);

        if (!Util.isEmpty(positive)) {
            btn_yes.setText(positive);
        }
        if (!Util.isEmpty(negative)) {
            btn_no.setText(negative);
        }

        // Type 0 asks the user to submit certification documents before ordering, showing the
        // requirements list and the yes/no row and hiding the single button.
        if (type == 0) {
            tv_hint_name.setText("认证提示");
            img_hint_name.setImageResource(R.mipmap.tis_hint);
            tv_body.setText("本平台采用认证会员制，您需要提供以下资料，通过我们的会员审核，才可进行下单采购。");
            ll_hint.setVisibility(View.VISIBLE);
            ll_dialog_btn.setVisibility(View.VISIBLE);
            btn_hint_verifyCode.setVisibility(View.GONE);
            rl_hint_bg.setBackgroundResource(R.color.theme_color);

        } else if (type == 1) {
            tv_hint_name.setText("认证审核中");
            img_hint_name.setImageResource(R.mipmap.tis_ing);
            // In the review state the body says approval takes up to 48 hours, and the single
            // button keeps the layout's own label and colour.
            tv_body.setText("您的认证资料正在审核中，审核通过后即可下单采购。审核时间：48个小时以内，请耐心等待。");
            ll_hint.setVisibility(View.GONE);
            ll_dialog_btn.setVisibility(View.GONE);
            btn_hint_verifyCode.setVisibility(View.VISIBLE);
            btn_hint_verifyCode.setOnClickListener(onClickListener);
            rl_hint_bg.setBackgroundResource(R.color.assist_color_three);

        } else if (type == 2) {
            tv_hint_name.setText("认证失败");
            img_hint_name.setImageResource(R.mipmap.tis_fail);
            tv_body.setText("您的认证资料审核失败，请点击查看认证失败原因，并重新提交认证申请");
            ll_hint.setVisibility(View.GONE);
            ll_dialog_btn.setVisibility(View.GONE);
            btn_hint_verifyCode.setVisibility(View.VISIBLE);
            // The failure variant restyles the single button and relabels it to invite the user to
            // view why certification failed.
            btn_hint_verifyCode.setBackgroundResource(R.color.theme_color);
            btn_hint_verifyCode.setText("去看看");
            btn_hint_verifyCode.setOnClickListener(onClickListener);
            rl_hint_bg.setBackgroundResource(R.color.assist_color_four);

        }
    }

    /**
     * Works only after onCreate and replaces the type's fixed body; called earlier it is ignored
     * because tv_body is still null.
     */
    public void setBody(String b) {
        if (tv_body != null) {
            tv_body.setText(b);
        }
    }


}
