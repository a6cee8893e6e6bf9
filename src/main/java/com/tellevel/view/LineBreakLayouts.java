package com.tellevel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping layout under the name the order window's layout uses (price tiers); it lays out
 * its children exactly like LineBreakLayout.
 */
public class LineBreakLayouts extends LineBreakLayout {

    public LineBreakLayouts(Context context) {
        super(context);
    }

    public LineBreakLayouts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBreakLayouts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
