package com.tellevel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a small badge: the text in textColor on a rounded rectangle of bgColor,
 * with a little padding left and right and a gap after the badge.
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    /** Horizontal padding inside the badge, in px. */
    private final int padding;
    /** Space after the badge, in px. */
    private final int marginRight;
    /** Corner radius, in px. */
    private final float radius;

    public RoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = (int) (3 * density + 0.5f);
        this.marginRight = (int) (4 * density + 0.5f);
        this.radius = 2 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return (int) Math.ceil(paint.measureText(text, start, end)) + padding * 2 + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float textWidth = paint.measureText(text, start, end);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        // The badge spans the text's ascent to descent around the baseline y.
        RectF rect = new RectF(x, y + metrics.ascent, x + textWidth + padding * 2, y + metrics.descent);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);

        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
