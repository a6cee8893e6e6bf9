package com.tellevel.view.PickerView.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A vertical wheel of text items. The item in the middle row is the selected one; dragging or
 * flinging turns the wheel, which then settles on the nearest item. Items are shown through
 * {@link IPickerViewData#getPickerViewText()} when they implement it, else with toString().
 *
 * The wheel position is kept as totalScrollY, the pixels scrolled away from initPosition.
 */
public class WheelView extends View {

    /** Told when the wheel has settled on an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /** Handler messages: redraw, settle on the nearest item, report the settled item. */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;
    static final int MSG_SELECTED = 3000;

    /** Rows shown (odd, so one row is the middle). */
    private static final int VISIBLE_ITEMS = 7;
    /** Row height as a multiple of the text size. */
    private static final float LINE_SPACING = 2.4f;
    /** Timer period of the fling and settle steps, in ms. */
    private static final long STEP_PERIOD = 10;

    private static final int TEXT_COLOR_OUTER = 0xFFA8A8A8;
    private static final int TEXT_COLOR_CENTER = 0xFF2A2A2A;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SETTLE:
                    smoothScrollToNearest();
                    break;
                case MSG_SELECTED:
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(getCurrentItem());
                    }
                    break;
            }
        }
    };

    /** Whether the wheel wraps round from the last item to the first. */
    boolean isLoop = true;
    float itemHeight;
    volatile int totalScrollY;
    int initPosition;

    private List<?> items = new ArrayList<Object>();
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final Rect textBounds = new Rect();
    private final GestureDetector gestureDetector;
    private Timer timer;
    private TimerTask future;
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        paintOuter.setColor(TEXT_COLOR_OUTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(TEXT_COLOR_CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(DIVIDER_COLOR);
        setTextSize(16);
    }

    /**
     * Items to show; the wheel goes back to the first one. Null means no items.
     */
    public void setAdapter(List<?> items) {
        cancelFuture();
        this.items = items == null ? new ArrayList<Object>() : items;
        initPosition = 0;
        totalScrollY = 0;
        invalidate();
    }

    public List<?> getAdapter() {
        return items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * Whether the wheel wraps round at its ends (true by default).
     */
    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        itemHeight = px * LINE_SPACING;
        requestLayout();
        invalidate();
    }

    /**
     * Shows the item at index in the middle row, without animation.
     */
    public void setCurrentItem(int index) {
        cancelFuture();
        int count = getItemsCount();
        initPosition = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        totalScrollY = 0;
        invalidate();
    }

    /**
     * The index of the item nearest the middle row (0 when there are no items).
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        return isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Starts an inertia scroll for a fling with the given vertical speed (pixels per second).
     */
    void scrollBy(float velocityY) {
        cancelFuture();
        schedule(new InertiaTimerTask(this, velocityY));
    }

    /**
     * Stops a running inertia or settle scroll.
     */
    void cancelFuture() {
        if (future != null) {
            future.cancel();
            future = null;
        }
    }

    private void schedule(TimerTask task) {
        if (timer == null) {
            timer = new Timer("WheelView", true);
        }
        future = task;
        timer.scheduleAtFixedRate(task, 0, STEP_PERIOD);
    }

    /**
     * Scrolls the few pixels needed to put the nearest item exactly in the middle row, then
     * reports it.
     */
    private void smoothScrollToNearest() {
        cancelFuture();
        if (getItemsCount() == 0) {
            return;
        }
        int offset = Math.round(Math.round(totalScrollY / itemHeight) * itemHeight) - totalScrollY;
        schedule(new SmoothScrollTimerTask(offset));
    }

    /** Moves a tenth of the remaining offset per step (at least one pixel) until it is used up. */
    private class SmoothScrollTimerTask extends TimerTask {
        private int remaining;

        SmoothScrollTimerTask(int offset) {
            remaining = offset;
        }

        @Override
        public void run() {
            if (remaining == 0) {
                cancel();
                if (future == this) {
                    future = null;
                }
                handler.sendEmptyMessage(MSG_SELECTED);
                return;
            }
            int step = (int) (remaining * 0.1f);
            if (step == 0) {
                step = remaining < 0 ? -1 : 1;
            }
            totalScrollY += step;
            remaining -= step;
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastTouchY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                totalScrollY += (int) dy;
                if (!isLoop) {
                    // Without wrapping the wheel stops a little past its first and last items.
                    float top = -initPosition * itemHeight - itemHeight * 0.25f;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight + itemHeight * 0.25f;
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    smoothScrollToNearest();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerTop = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, paintDivider);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, paintDivider);
        if (count == 0) {
            return;
        }
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        int centerIndex = initPosition + change;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = centerIndex + k;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float rowTop = centerTop + k * itemHeight - offset;
            boolean center = Math.abs(rowTop - centerTop) < itemHeight / 2f;
            Paint paint = center ? paintCenter : paintOuter;
            String text = getItemText(items.get(index));
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float baseline = rowTop + (itemHeight + textBounds.height()) / 2f;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }

    private String getItemText(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
