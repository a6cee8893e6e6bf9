/*
 * Shows the text as a short toast through Toast.makeText. It must be called on a thread with a
 * Looper, such as the main thread.
 */
package com.tellevel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages.
 */
public class ToastUtil {

    public static void MyToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
