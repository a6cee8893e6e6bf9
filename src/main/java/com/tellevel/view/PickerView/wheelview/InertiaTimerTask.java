/*
 * Steps a wheel fling on each timer run: it moves the view's totalScrollY by the current velocity,
 * decays that velocity by 20 toward zero and posts message 1000 to the view's handler, until the
 * velocity is small enough to stop.
 */
package com.tellevel.view.PickerView.wheelview;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {

    // Sentinel value meaning the velocity has not been initialised yet
    float currentVelocityY = 2.14748365E9F;
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView wheelview, float initialVelocityY) {
        super();
        loopView = wheelview;
        velocityY = initialVelocityY;
    }

    @Override
    public final void run() {
        // On the first run only, the starting velocity is capped at ±2000, e.g. -2500 becomes
        // -2000.
        if (currentVelocityY == 2.14748365E9F) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocityY = 2000F;
                } else {
                    currentVelocityY = -2000F;
                }
            } else {
                currentVelocityY = velocityY;
            }
        }
        // At 20 or below the fling ends: future runs are cancelled and message 2000 is posted.
        if (Math.abs(currentVelocityY) >= 0.0F && Math.abs(currentVelocityY) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // Pixels to move this tick, e.g. velocity 2000 gives 20.
        int i = (int) ((currentVelocityY * 10F) / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - i;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = ((float) loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;

            // Within 0.3 of an item of an edge, that bound becomes the position before this step,
            // so crossing it snaps back and reverses the velocity to ±40.
            if (loopView.totalScrollY - itemHeight * 0.3D < top) {
                top = loopView.totalScrollY + i;
            } else if (loopView.totalScrollY + itemHeight * 0.3D > bottom) {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top){
                currentVelocityY = 40F;
                loopView.totalScrollY = (int) top;
            }else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocityY = -40F;
            }
        }
        if (currentVelocityY < 0.0F)
            currentVelocityY = currentVelocityY + 20F;
        else
            currentVelocityY = currentVelocityY - 20F;
        loopView.handler.sendEmptyMessage(1000);
    }
}
