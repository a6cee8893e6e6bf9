package com.tellevel.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its right end. The icon shows while the field has focus and
 * holds text; tapping it empties the field. The icon is the layout's drawableRight, or the
 * platform's clear icon when the layout sets none.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // Sized to the text so the platform icon does not stretch the field.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        } else {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A tap between the icon's left edge and the right padding counts as a tap on it.
            int iconLeft = getWidth() - getTotalPaddingRight();
            int iconRight = getWidth() - getPaddingRight();
            if (event.getX() > iconLeft && event.getX() < iconRight) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    /**
     * Shows the clear icon only while focused with text, keeping the other compound drawables.
     */
    private void updateClearIcon() {
        // TextView calls onTextChanged from its own constructor, before the icon is set up.
        if (clearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        if ((d[2] != null) != visible) {
            setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
        }
    }
}
