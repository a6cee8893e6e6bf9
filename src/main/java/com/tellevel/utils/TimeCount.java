package com.tellevel.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * SMS code countdown: while it runs the button shows the seconds left and cannot be clicked;
 * when it ends the button asks to fetch a new code.
 */
public class TimeCount extends CountDownTimer {
    private Button button;

    /**
     * @param millisInFuture    total time, 60000 for the 60 s callers use
     * @param countDownInterval tick interval, 1000
     * @param button            the "get code" button
     */
    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        button.setClickable(true);
    }
}
