/*
 * Builds its row in code, with a spinner followed by a text line, and then only reacts to the
 * refresh layout's state callbacks. Each callback sets the text and, for some states, the
 * spinner's visibility, so the header shows whatever the last state left behind.
 */
package com.tellevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The pull-to-refresh header of the home page: a text line telling what releasing will do,
 * with a spinner beside it while refreshing.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private static final String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    private static final String REFRESH_HEADER_RELEASE = "释放立即刷新";
    private static final String REFRESH_HEADER_REFRESHING = "正在刷新...";
    private static final String REFRESH_HEADER_FINISH = "刷新完成";

    private final TextView titleText;
    private final ProgressBar progressBar;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The 60dp height is converted to pixels and the spinner takes a third of it. On a
        // density-2 screen, for example, this gives 120px of height, a 40px spinner and a 20px gap
        // before the text.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int spinner = height / 3;
        setMinimumHeight(height);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Stays hidden until the Refreshing state makes it visible.
        progressBar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(spinner, spinner);
        lp.rightMargin = spinner / 2;
        addView(progressBar, lp);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(0xFF666666);
        titleText.setText(REFRESH_HEADER_PULLDOWN);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        // The refresh layout places this header itself as its view.
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // ReleaseToRefresh changes only the text, so the spinner keeps whatever visibility the
        // previous state set. The default branch leaves the header unchanged for any other state.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(REFRESH_HEADER_PULLDOWN);
                progressBar.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                titleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                titleText.setText(REFRESH_HEADER_REFRESHING);
                progressBar.setVisibility(VISIBLE);
                break;
            case RefreshFinish:
                titleText.setText(REFRESH_HEADER_FINISH);
                progressBar.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
