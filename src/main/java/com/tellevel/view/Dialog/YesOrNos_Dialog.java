/*
 * Shows a confirm/cancel dialog from the yess_or_no_dialog layout with a body text and two
 * buttons. Constructors store the theme, listeners, body and optional button labels. onCreate
 * finds the views and wires yes to the first listener and no to the second, falling back to a
 * plain dismiss when the cancel listener is null. It then calls init to put the body into tv_body,
 * and setBody can replace that text afterwards.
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

public class YesOrNos_Dialog extends Dialog {

    private Context context;
    private String body;
    private TextView tv_body, tv_line1;
    private Button btn_yes;
    private Button btn_no;
    private View.OnClickListener onClickListener,QuXiaoonClickListener;
    private String positive;
    private String negative;

    public YesOrNos_Dialog(Context context, int i, View.OnClickListener onClickListener,View.OnClickListener QuXiaoonClickListener, String title, String body) {
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        this.body = body;

    }

    public YesOrNos_Dialog(Context context, int i, View.OnClickListener onClickListener,View.OnClickListener QuXiaoonClickListener, String title, String body, String positive, String negative) {
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        this.body = body;
        this.positive = positive;
        this.negative = negative;
    }

    public YesOrNos_Dialog(Context context, int i, View.OnClickListener onClickListener,View.OnClickListener QuXiaoonClickListener, String title, int body) {
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        this.body = context.getResources().getString(body);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yess_or_no_dialog);

        btn_yes = (Button) findViewById(R.id.btn_exit_yes);
        btn_no = (Button) findViewById(R.id.btn_exit_no);

        // The confirm listener is attached without a fallback, so clicking yes does not close the
        // dialog unless that listener calls dismiss.
        btn_yes.setOnClickListener(onClickListener);

        if(QuXiaoonClickListener!=null){
            btn_no.setOnClickListener(QuXiaoonClickListener);
        }else{
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


        tv_body = (TextView) findViewById(R.id.tv_body);

        if(!Util.isEmpty(positive)){
            btn_yes.setText(positive);
        }
        if(!Util.isEmpty(negative)){
            btn_no.setText(negative);
        }
        // init runs last because it needs tv_body found above; the body stored by the constructor
        // is what appears on first show.
        init();
    }


    public  void  setBody(String b){
        // Before onCreate tv_body is null, so a call made before show is dropped and the
        // constructor's body is displayed instead.
        if(tv_body != null){
            tv_body.setText(b);
        }
    }


    /**
     * Dereferences tv_body directly, so calling it before onCreate has run throws a
     * NullPointerException.
     */
    public void init() {
        tv_body.setText( body);
    }



}
