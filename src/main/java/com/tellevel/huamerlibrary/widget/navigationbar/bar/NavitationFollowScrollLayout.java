/*
 * A tab strip: a row of clickable titles inside a horizontal scroll view, an optional full-width
 * line along the bottom, and an indicator bar that tracks the selected tab while the row scrolls.
 * setViewPager builds the titles, stores the colours, sizes and tab pitch, and registers the
 * scroll listener. setNavLine then creates the indicator, sized from that pitch, so it needs the
 * titles to exist first. A title click highlights the title, scrolls to it and notifies both
 * listeners. selectBar highlights a position and, 300 ms later, moves the bar and scrolls there.
 */
package com.tellevel.huamerlibrary.widget.navigationbar.bar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NavitationFollowScrollLayout extends RelativeLayout {
    /**
     * Holds the title TextViews and separator Views. It is the scroll view's only child, so its
     * width is the scrollable width that moveBar compares against.
     */
    private LinearLayout titleLayout;
    private View navLine, bgLine;
    private ViewPager viewPager;
    private OnTitleClickListener onTitleClickListener;
    private OnNaPageChangeListener onNaPageChangeListener;
    private CusHorizontalScrollView horizontalScrollView;
    /**
     * Indicator slot width in px. Only setNavLine sets it, and only when titles exist; otherwise
     * it keeps its value, initially 0.
     */
    private int navWidth = 0;

    /**
     * Colours are resource ids resolved through getResources().getColor. Sizes go to
     * TextView.setTextSize, so they are in sp.
     */
    private int txtUnselectedColor = 0, txtSelectedColor = 0, txtUnselectedSize = 16, txtSelectedSize = 16;
    /**
     * widOffset is the px inset on each side of the bar. leftMargin is 0 after a click on the
     * first title and marginLeft otherwise. cuPosition is only set by selectBar, so title clicks
     * leave it unchanged.
     */
    private int widOffset = 0, leftMargin = 0, cuPosition = 0;
    /**
     * Tab pitch in dp. It is converted with dip2px each time it is used as a scroll stride.
     */
    private float tabWidth = 0;
    /**
     * Static, so one value is shared by all instances, and each constructor overwrites it.
     */
    private static int marginLeft = 0;

    private TextView[] textViews;

    /**
     * lastScrollX starts at 0 and every delta is added to scrollSum, so scrollSum ends up equal to
     * the current scroll x.
     */
    private int tabCount = 0, scrollSum = 0, lastScrollX = 0;

    public NavitationFollowScrollLayout(Context context) {
        this(context, null);
    }

    public NavitationFollowScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavitationFollowScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dip2px of 0 dp is (int) 0.5, which is 0.
        marginLeft = dip2px(context, 0);

        titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams params00 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Wraps the title row with its scroll bar hidden. Its scroll callback is what drives the
        // indicator.
        horizontalScrollView = new CusHorizontalScrollView(context);
        horizontalScrollView.addView(titleLayout, params00);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        addView(horizontalScrollView);

    }

    public interface OnTitleClickListener {
        void onTitleClick(View view, int position);
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    public interface OnNaPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public void setOnNaPageChangeListener(OnNaPageChangeListener onNaPageChangeListener) {
        this.onNaPageChangeListener = onNaPageChangeListener;
    }

    private void setTitles(final Context context, String[] titles, boolean isHScroll, int lineColor, float lineWidth, float lineTop, float lineBottom) {
        textViews = new TextView[titles.length];
        LinearLayout.LayoutParams params;
        // Each title slot is tabWidth dp wide and 50 dp tall. Separators are lineWidth dp wide,
        // and their top and bottom margins shorten them within the same 50 dp.
        params = new LinearLayout.LayoutParams(dip2px(context, tabWidth), dip2px(context, 50));
        params.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(dip2px(context, lineWidth), dip2px(context, 50));
        line_params.setMargins(0, dip2px(context, lineTop), 0, dip2px(context, lineBottom));
        for (int i = 0; i < titles.length; i++) {
            final TextView textView = new TextView(context);
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER);
            textViews[i] = textView;
            final int index = i;
            textViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTxtColor(context, txtSelectedColor, txtSelectedSize, index);
                    if (index == 0) {
                        leftMargin = 0;
                    } else {
                        leftMargin = marginLeft;
                    }
                    if (onNaPageChangeListener != null) {
                        onNaPageChangeListener.onPageSelected(index);
                    }

                    // Scrolls so the tab's left edge sits leftMargin px from the viewport's left
                    // edge. For example, tabWidth 60 dp at density 2 gives 120 px, so index 3
                    // scrolls to 360.
                    horizontalScrollView.smoothScrollTo(index * dip2px(getContext(), tabWidth) - leftMargin, 0);
                    if (onTitleClickListener != null) {
                        onTitleClickListener.onTitleClick(v, index);
                    }
                }
            });
            titleLayout.addView(textView, params);

            // Separators go only between titles, so n titles get n - 1 lines.
            if (i < titles.length - 1) {
                View line = new View(context);
                line.setBackgroundColor(lineColor);
                titleLayout.addView(line, line_params);
            }
        }
    }

    public void setBgLine(Context context, int h, int bgLineColor) {
        int _h = dip2px(context, h);
        //直接将bgLine添加进来
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, _h);
        bgLine = new View(context);
        bgLine.setLayoutParams(params);
        bgLine.setBackgroundColor(context.getResources().getColor(bgLineColor));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, _h);
        // RelativeLayout.TRUE is -1, the same value as MATCH_PARENT, so this rule pins the line to
        // the bottom.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        addView(bgLine, layoutParams);
    }

    public void setNavLine(Activity context, int h, int navLineColor) {
        // Calling this before setViewPager leaves textViews null, so the bar keeps the old
        // navWidth.
        if (textViews != null) {
            navWidth = dip2px(context, tabWidth);
        }
        int _h = dip2px(context, h);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, _h);
        navLine = new View(context);
        navLine.setLayoutParams(params);
        navLine.setBackgroundColor(context.getResources().getColor(navLineColor));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(navWidth, _h);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        addView(navLine, layoutParams);

        // Position 0 with no fraction places the bar under the first tab.
        moveBar(navLine, navWidth, 0, 0, horizontalScrollView);
    }

    public void setViewPager(Context context, String[] titles, int txtUnselectedColor, int txtSelectedColor,
                             int txtUnselectedSize, int txtSelectedSize, int offsetDp, boolean isHScroll,
                             int lineColor, float lineWidth, float lineTop, float lineBottom, int navWidth) {
        this.txtUnselectedColor = txtUnselectedColor;
        this.txtSelectedColor = txtSelectedColor;
        this.txtUnselectedSize = txtUnselectedSize;
        this.txtSelectedSize = txtSelectedSize;

        widOffset = dip2px(context, offsetDp);
        // Uses the navWidth parameter, not the field, so the field is untouched here.
        tabWidth = lineWidth + navWidth;

        tabCount = titles.length;

        // Clearing the row first keeps repeated calls from stacking a second set of titles and
        // separators.
        titleLayout.removeAllViews();
        setTitles(context, titles, isHScroll, lineColor, lineWidth, lineTop, lineBottom);
        setUnselectedTxtColor(context, txtUnselectedColor, txtUnselectedSize);
        // Every title is first set to unselected, then index 0 is highlighted.
        setSelectedTxtColor(context, txtSelectedColor, txtSelectedSize, 0);

        //监听HorizontalScrollView滑动的方向
        horizontalScrollView.setOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                //判断滑动的方向
                int dx = l - lastScrollX;

                lastScrollX = l;

                scrollSum = scrollSum + dx;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navLine.getLayoutParams();
                // This simplifies to widOffset + cuPosition * (width + 2 * widOffset) - scrollSum.
                // moveBar sets width to w - 2 * widOffset, so this is the tab's start plus the
                // inset, minus the scroll. Example: w 160, widOffset 10, cuPosition 2, scrollSum
                // 100 gives 10 + 320 - 100 = 230. navLine is assigned only in setNavLine, so it
                // must run before the row scrolls.
                layoutParams.setMargins(widOffset * 1 * (cuPosition + 1) - scrollSum + layoutParams.width * cuPosition + cuPosition * widOffset * 1, 0, 0, 0);
                navLine.requestLayout();
            }
        });
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private class CusHorizontalScrollView extends HorizontalScrollView {

        public CusHorizontalScrollView(Context context) {
            super(context);
        }

        public CusHorizontalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CusHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        private OnScrollChangedListener onScrollChangedListener;

        public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
            this.onScrollChangedListener = onScrollChangedListener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The superclass runs first, then the listener receives the same scroll values.
            super.onScrollChanged(l, t, oldl, oldt);
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    /**
     * A Handler built this way posts to the looper of the thread that creates the view.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // cuPosition is read when the runnable runs, not when it is posted, so it uses the
            // latest selectBar value.
            moveBar(navLine, navWidth, 0, cuPosition, horizontalScrollView);
            horizontalScrollView.smoothScrollTo(cuPosition * dip2px(getContext(), tabWidth) - leftMargin, cuPosition);
        }
    };

    public void selectBar(Context context, int selectedColor, int cuPosition) {
        this.cuPosition = cuPosition;
        setSelectedTxtColor(context, selectedColor, txtSelectedSize, cuPosition);
        // Earlier posts are not removed, so quick repeated calls each run once, all with the
        // latest position.
        handler.postDelayed(runnable, 300);
    }

    private void moveBar(View view, int w, float widthOff, int position, HorizontalScrollView scrollView) {

        // If the tab's start plus the viewport width fits within the row width plus leftMargin,
        // scrolling can bring the tab to the left edge, so the bar gets a fixed left inset.
        // Example: tab 160 px, position 1, viewport 720, row 1600 gives 160 + 720 = 880 < 1600.
        if (((int) (position * (dip2px(getContext(), tabWidth)) + (dip2px(getContext(), tabWidth)) * widthOff) + scrollView.getWidth() < titleLayout.getWidth() + leftMargin)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The bar is narrower than its slot by widOffset on each side: w 160 with widOffset 10
            // gives 140.
            layoutParams.width = w - widOffset * 2;
            layoutParams.setMargins(widOffset + leftMargin, 0, widOffset, 0);
            view.requestLayout();
        } else {
            // Example: scroll width 720, tabCount 5, position 4, w 160, widthOff 0 gives 720 - 160
            // = 560. When the strip is narrower than the scroll view it is placed from the left.
            int offRight = Math.min(0, scrollView.getWidth() - tabCount * w) + position * w + (int) (w * widthOff);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = w - widOffset * 2;
            layoutParams.setMargins(offRight + widOffset, 0, widOffset, 0);
            view.requestLayout();
        }
    }

    private void setUnselectedTxtColor(Context context, int unselectedColor, int unselectedSize) {
        if (textViews != null) {
            int count = textViews.length;
            for (int i = 0; i < count; i++) {
                textViews[i].setTextColor(context.getResources().getColor(unselectedColor));
                textViews[i].setTextSize(unselectedSize);
            }
        }
    }

    private void setSelectedTxtColor(Context context, int selectedColor, int selectedSize, int cuPosition) {
        if (textViews != null) {
            int count = textViews.length;
            for (int i = 0; i < count; i++) {
                // Only the index passed in takes the selectedColor and size given. Every other
                // title falls back to the stored unselected colour and size.
                if (i == cuPosition) {
                    textViews[i].setTextColor(context.getResources().getColor(selectedColor));
                    textViews[i].setTextSize(selectedSize);
                } else {
                    textViews[i].setTextColor(context.getResources().getColor(txtUnselectedColor));
                    textViews[i].setTextSize(txtUnselectedSize);
                }
            }
        }
    }

    private static int getScreenWidth(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills the metrics from the window's default display and returns its width in physical
        // pixels.
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, 50 dp at density 2.75 gives 137.5 + 0.5, which truncates to 138.
        return (int) (dpValue * scale + 0.5f);
    }
}
