package com.tellevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tellevel.controller.adapter.JDViewAdapter;

/**
 * A one-line news ticker: shows one item of its JDViewAdapter at a time and, once started,
 * scrolls the next item up into view every few seconds, wrapping round to the first item.
 * It holds two item views from the adapter: the shown one and the next one just below it.
 */
public class JDAdverView extends LinearLayout {

    /** Time each item stays in view, in ms. */
    private static final int INTERVAL = 3000;
    /** Duration of the scroll from one item to the next, in ms. */
    private static final int ANIM_DURATION = 500;

    private JDViewAdapter mAdapter;
    private View mFirstView;
    private View mSecondView;
    /** Index of the item in mFirstView. */
    private int mPosition;
    private boolean mRunning;

    private final Runnable mScroller = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
        }
    };

    public JDAdverView(Context context) {
        this(context, null);
    }

    public JDAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the items: stops any running scroll and shows the adapter's first item.
     */
    public void setAdapter(JDViewAdapter adapter) {
        stop();
        mAdapter = adapter;
        mPosition = 0;
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            mFirstView = null;
            mSecondView = null;
            return;
        }
        mFirstView = adapter.getView(this);
        mSecondView = adapter.getView(this);
        addView(mFirstView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSecondView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bindItems();
    }

    /**
     * Starts scrolling through the items. With fewer than two items the single item just stays.
     */
    public void start() {
        mRunning = true;
        schedule();
    }

    /**
     * Stops scrolling; the item in view stays.
     */
    public void stop() {
        mRunning = false;
        removeCallbacks(mScroller);
        if (mFirstView != null) {
            mFirstView.animate().cancel();
            mSecondView.animate().cancel();
            mFirstView.setTranslationY(0);
            mSecondView.setTranslationY(0);
        }
    }

    private void schedule() {
        removeCallbacks(mScroller);
        if (mRunning && mAdapter != null && mAdapter.getCount() > 1) {
            postDelayed(mScroller, INTERVAL);
        }
    }

    private void bindItems() {
        int count = mAdapter.getCount();
        mAdapter.setItem(mFirstView, mAdapter.getItem(mPosition % count));
        mAdapter.setItem(mSecondView, mAdapter.getItem((mPosition + 1) % count));
    }

    private void scrollToNext() {
        if (mFirstView == null) {
            return;
        }
        float distance = -mFirstView.getHeight();
        mFirstView.animate().translationY(distance).setDuration(ANIM_DURATION);
        mSecondView.animate().translationY(distance).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The next item now shows in the first view, back at its own place.
                mPosition = (mPosition + 1) % mAdapter.getCount();
                bindItems();
                mFirstView.setTranslationY(0);
                mSecondView.setTranslationY(0);
                schedule();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unless the layout fixes the height, show exactly one item; the next one waits below.
        if (mFirstView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = mFirstView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScroller);
        super.onDetachedFromWindow();
    }
}
