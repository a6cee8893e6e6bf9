/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): dialog helper.
 */
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {

    /** Dismisses the dialog if it is showing; a null dialog or a gone window is ignored. */
    public static void safeCloseDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The dialog's window was already removed with its activity.
        }
    }
}
