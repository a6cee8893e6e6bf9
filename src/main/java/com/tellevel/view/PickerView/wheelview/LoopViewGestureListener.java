/*
 * Forwards each fling's vertical velocity to the wheel's scrollBy and always reports the fling as
 * consumed; the horizontal velocity is ignored.
 */
package com.tellevel.view.PickerView.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView loopView;

    LoopViewGestureListener(WheelView loopview) {
        loopView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scrollBy(velocityY);
        return true;
    }
}
