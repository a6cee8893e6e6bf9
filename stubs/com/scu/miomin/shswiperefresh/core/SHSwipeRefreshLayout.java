/**
 * Stand-in for the SHSwipeRefreshLayout library (com.scu.miomin.shswiperefresh, not served by any
 * registry): a pull-to-refresh / pull-to-load-more container, declared in layouts as
 * com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout.
 */
package com.scu.miomin.shswiperefresh.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A container of one scrolling child. Pulling the child down at its top shows the header, pulling
 * it up at its end shows the footer. While pulling, the listener hears the pull state
 * ({@link #NOT_OVER_TRIGGER_POINT}, {@link #OVER_TRIGGER_POINT}) each time it changes; releasing
 * past the trigger point reports {@link #START} and calls onRefresh / onLoading, which stays on
 * screen until finishRefresh / finishLoadmore.
 * The header and footer each hold an optional view (setHeaderView / setFooterView) above a text
 * line (setRefreshViewText / setLoaderViewText).
 */
public class SHSwipeRefreshLayout extends FrameLayout {

    /** Pull state: pulled, but not far enough to start. */
    public static final int NOT_OVER_TRIGGER_POINT = 1;
    /** Pull state: pulled far enough; releasing starts a refresh or load. */
    public static final int OVER_TRIGGER_POINT = 2;
    /** Pull state: released past the trigger point; the refresh or load has started. */
    public static final int START = 3;

    /** Receives refresh / load-more starts and pull state changes. */
    public interface SHSOnRefreshListener {
        void onRefresh();

        void onLoading();

        /** percent is the pull distance over the trigger distance (1 = at the trigger point). */
        void onRefreshPulStateChange(float percent, int state);

        void onLoadmorePullStateChange(float percent, int state);
    }

    private static final float DRAG_RATE = 0.5f;

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final LinearLayout mHeader;
    private final LinearLayout mFooter;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private View mHeaderView;
    private View mFooterView;

    private SHSOnRefreshListener mListener;
    private boolean mLoadmoreEnable = true;

    private int mMode = IDLE;
    private int mPullState;
    private final int mTouchSlop;
    private final int mDefaultTrigger;
    private float mDownY;
    private boolean mDragging;

    public SHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mDefaultTrigger = (int) (60 * density + 0.5f);
        int pad = (int) (8 * density + 0.5f);

        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeader = newBar(context, mHeaderText, pad);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mFooterText = new TextView(context);
        mFooterText.setText("上拉加载");
        mFooter = newBar(context, mFooterText, pad);
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static LinearLayout newBar(Context context, TextView label, int pad) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        bar.setPadding(0, pad, 0, pad);
        bar.setVisibility(View.INVISIBLE);
        label.setGravity(Gravity.CENTER);
        bar.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer were added before the inflated child; keep them drawn above it.
        mHeader.bringToFront();
        mFooter.bringToFront();
    }

    // ------------------------------------------------------------------ public API

    public void setOnRefreshListener(SHSOnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows view above the header text, replacing an earlier header view. */
    public void setHeaderView(View view) {
        if (mHeaderView != null) {
            mHeader.removeView(mHeaderView);
        }
        mHeaderView = view;
        if (view != null) {
            mHeader.addView(view, 0, wrap());
        }
    }

    /** Shows view above the footer text, replacing an earlier footer view. */
    public void setFooterView(View view) {
        if (mFooterView != null) {
            mFooter.removeView(mFooterView);
        }
        mFooterView = view;
        if (view != null) {
            mFooter.addView(view, 0, wrap());
        }
    }

    /** Sets the header text line. */
    public void setRefreshViewText(String text) {
        mHeaderText.setText(text);
    }

    /** Sets the footer text line. */
    public void setLoaderViewText(String text) {
        mFooterText.setText(text);
    }

    /** Turns pulling up to load more on or off (on by default). */
    public void setLoadmoreEnable(boolean enable) {
        mLoadmoreEnable = enable;
    }

    /** Ends a refresh: the header slides away. */
    public void finishRefresh() {
        if (mMode == REFRESHING) {
            moveSpinner(0);
            mMode = IDLE;
            mPullState = 0;
        }
    }

    /** Ends a load-more: the footer slides away. */
    public void finishLoadmore() {
        if (mMode == LOADING) {
            moveSpinner(0);
            mMode = IDLE;
            mPullState = 0;
        }
    }

    // ------------------------------------------------------------------ touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mMode == REFRESHING || mMode == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mMode == REFRESHING || mMode == LOADING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfNeeded(ev.getY());
                }
                if (mDragging) {
                    dragTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    moveSpinner(0);
                    mMode = IDLE;
                    mPullState = 0;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDragIfNeeded(float y) {
        float dy = y - mDownY;
        View content = getContent();
        if (dy > mTouchSlop && (content == null || !content.canScrollVertically(-1))) {
            mMode = PULLING_DOWN;
            mDownY += mTouchSlop;
        } else if (dy < -mTouchSlop && mLoadmoreEnable
                && (content == null || !content.canScrollVertically(1))) {
            mMode = PULLING_UP;
            mDownY -= mTouchSlop;
        } else {
            return;
        }
        mDragging = true;
        mPullState = 0;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(float y) {
        float offset = (y - mDownY) * DRAG_RATE;
        if (mMode == PULLING_DOWN) {
            int trigger = trigger(mHeader);
            offset = Math.max(0, Math.min(offset, trigger * 3));
            moveSpinner(offset);
            reportPull(offset / trigger, offset >= trigger ? OVER_TRIGGER_POINT : NOT_OVER_TRIGGER_POINT);
        } else {
            int trigger = trigger(mFooter);
            offset = Math.min(0, Math.max(offset, -trigger * 3));
            moveSpinner(offset);
            reportPull(-offset / trigger, -offset >= trigger ? OVER_TRIGGER_POINT : NOT_OVER_TRIGGER_POINT);
        }
    }

    private void release() {
        if (mPullState == OVER_TRIGGER_POINT && mMode == PULLING_DOWN) {
            reportPull(1f, START);
            mMode = REFRESHING;
            moveSpinner(mHeader.getHeight());
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else if (mPullState == OVER_TRIGGER_POINT && mMode == PULLING_UP) {
            reportPull(1f, START);
            mMode = LOADING;
            moveSpinner(-mFooter.getHeight());
            if (mListener != null) {
                mListener.onLoading();
            }
        } else {
            moveSpinner(0);
            mMode = IDLE;
            mPullState = 0;
        }
    }

    /** Tells the listener about a new pull state; repeats of the same state are not reported. */
    private void reportPull(float percent, int state) {
        if (state == mPullState) {
            return;
        }
        mPullState = state;
        if (mListener == null) {
            return;
        }
        if (mMode == PULLING_DOWN) {
            mListener.onRefreshPulStateChange(percent, state);
        } else {
            mListener.onLoadmorePullStateChange(percent, state);
        }
    }

    // ------------------------------------------------------------------ helpers

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private int trigger(View bar) {
        int height = bar.getHeight();
        return height > 0 ? height : mDefaultTrigger;
    }

    /** Moves the child by offset (down when positive), with the header or footer following it. */
    private void moveSpinner(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setTranslationY(offset - mHeader.getHeight());
        mHeader.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mFooter.setTranslationY(offset + mFooter.getHeight());
        mFooter.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private static LinearLayout.LayoutParams wrap() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        return lp;
    }
}
