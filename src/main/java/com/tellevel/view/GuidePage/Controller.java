package com.tellevel.view.GuidePage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sequence of guide pages (layouts) over an activity's content, one at a time. A tap on
 * a page moves to the next one and the last tap removes the guide; views inside a page can also
 * call {@link #remove()} themselves (hook them up in the OnGuideFindView callback).
 */
public class Controller {

    private final Activity activity;
    private final List<Integer> pageLayouts = new ArrayList<>();
    private OnGuideFindView onGuideFindView;
    private OnGuideChangedListener onGuideChangedListener;
    private OnPageChangedListener onPageChangedListener;
    private FrameLayout guideLayout;
    private int current = -1;

    public Controller(Activity activity) {
        this.activity = activity;
    }

    /** Adds a page, shown after the pages added before it. */
    public Controller addGuidePage(int layoutResId) {
        pageLayouts.add(layoutResId);
        return this;
    }

    /** Told about each page's view right after it is inflated. */
    public Controller setOnGuideFindView(OnGuideFindView listener) {
        onGuideFindView = listener;
        return this;
    }

    public Controller setOnGuideChangedListener(OnGuideChangedListener listener) {
        onGuideChangedListener = listener;
        return this;
    }

    public Controller setOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListener = listener;
        return this;
    }

    /** Shows the first page; does nothing when already shown or without pages. */
    public void show() {
        if (guideLayout != null || pageLayouts.isEmpty()) {
            return;
        }
        guideLayout = new FrameLayout(activity);
        guideLayout.setClickable(true);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onShowed(this);
        }
    }

    /** Shows the page at position while the guide is shown. */
    public void showPage(int position) {
        if (guideLayout == null || position < 0 || position >= pageLayouts.size()) {
            return;
        }
        guideLayout.removeAllViews();
        View page = LayoutInflater.from(activity).inflate(pageLayouts.get(position), guideLayout, false);
        guideLayout.addView(page);
        current = position;
        if (onGuideFindView != null) {
            onGuideFindView.onfindview(page);
        }
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(position);
        }
    }

    /** Moves to the next page, or removes the guide after the last one. */
    public void showNextPage() {
        if (current + 1 < pageLayouts.size()) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    public boolean isShowing() {
        return guideLayout != null;
    }

    /** Takes the guide off the screen; does nothing when it is not shown. */
    public void remove() {
        if (guideLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent != null) {
            parent.removeView(guideLayout);
        }
        guideLayout = null;
        current = -1;
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onRemoved(this);
        }
    }
}
