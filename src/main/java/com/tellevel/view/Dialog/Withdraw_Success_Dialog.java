/*
 * Shows a one-button dialog from the withdraw_dialog layout, whose only wired control is the
 * btn_exit_no button. The three constructors only store the theme, listeners and text, and nothing
 * touches views until onCreate. onCreate inflates the layout, attaches the click handler and
 * applies an optional label. The button runs the first listener if one was given, otherwise it
 * simply dismisses the dialog.
 */
package com.tellevel.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tellevel.R;
import com.tellevel.utils.Util;

public class Withdraw_Success_Dialog extends Dialog {

    private Context context;
    private String body;
    private Button btn_no,btn_yes;
    private View.OnClickListener onClickListener,QuXiaoonClickListener;
    private String positive;
    private String negative;

    public Withdraw_Success_Dialog(Context context, int i, View.OnClickListener onClickListener,View.OnClickListener QuXiaoonClickListener, String title, String body) {
        // The int is passed to Dialog as the theme resource, so it controls window styling, not
        // content.
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        this.body = body;

    }

    public Withdraw_Success_Dialog(Context context, int i, View.OnClickListener onClickListener,View.OnClickListener QuXiaoonClickListener, String body, String positive, String negative) {
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        this.body = body;
        this.positive = positive;
        this.negative = negative;
    }

    public Withdraw_Success_Dialog(Context context, int i, View.OnClickListener onClickListener,View.OnClickListener QuXiaoonClickListener, int body) {
        super(context, i);
        this.context = context;
        this.onClickListener = onClickListener;
        this.QuXiaoonClickListener = QuXiaoonClickListener;
        // The string resource is resolved at construction, so an invalid id throws here rather
        // than when the dialog is shown.
        this.body = context.getResources().getString(body);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.withdraw_dialog);

        btn_no = (Button) findViewById(R.id.btn_exit_no);
        // A supplied listener replaces the default dismiss entirely, so it must close the dialog
        // itself if the dialog should go away.
        if(onClickListener!=null){
            btn_no.setOnClickListener(onClickListener);
        }else{
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


        // Labels are replaced only when the text is non-empty; otherwise the layout's own text
        // stays. The layout has no yes button, so btn_yes stays null.
        if(btn_yes!=null && !Util.isEmpty(positive)){
            btn_yes.setText(positive);
        }
        if(!Util.isEmpty(negative)){
            btn_no.setText(negative);
        }

    }
}
