package com.tellevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource with android.graphics.Movie, looping for as long as
 * the view is shown. The GIF is scaled to fit the view, keeping its aspect ratio.
 */
public class GifView extends View {

    /** Frame time used when the GIF reports no duration (a still image). */
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie cannot draw into a hardware-accelerated canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Loads the GIF from a raw resource (e.g. R.raw.img_loading) and starts playing it from its
     * first frame. When the data cannot be decoded nothing is drawn.
     */
    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = movie.width() + getPaddingLeft() + getPaddingRight();
        int h = movie.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
        movie.setTime((int) ((now - movieStart) % duration));

        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) contentW / movie.width(), (float) contentH / movie.height());
        if (scale <= 0) {
            return;
        }
        float left = getPaddingLeft() + (contentW - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (contentH - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
