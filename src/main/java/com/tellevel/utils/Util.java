package com.tellevel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellevel.server.http.SharedPreferencesFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers used across the app: the stored user, text checks, MD5, device code, time
 * formatting, image loading.
 */
public class Util {
    /** Preferences key (file "MeiTian") under which the logged-in user object is kept. */
    private static final String KEY_USER = "userInfo";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Mainland mobile numbers: 11 digits starting with 13x-19x. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // ------------------------------------------------------------------ stored user

    /**
     * Stores the user object (it must be Serializable) in the "MeiTian" preferences; null removes it.
     */
    public static void saveUserInfo(Context context, Object user) {
        if (user == null) {
            SharedPreferencesFactory.getSharedPreferences(context).edit().remove(KEY_USER).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) user);
            out.close();
            String text = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            SharedPreferencesFactory.getSharedPreferences(context).edit().putString(KEY_USER, text).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the user stored by saveUserInfo, or null when there is none (or it can no
     * longer be read). Callers cast it to User.
     */
    public static Object readUserInfot(Context context) {
        String text = SharedPreferencesFactory.getSharedPreferences(context).getString(KEY_USER, "");
        if (text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object user = in.readObject();
            in.close();
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------ text

    /**
     * True for null, an empty or blank text, and the text "null" (what a null field becomes
     * after "" + value).
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        String text = value.toString().trim();
        return text.length() == 0 || "null".equalsIgnoreCase(text);
    }

    /**
     * True for an 11-digit mainland mobile number (1 then 3-9 then nine digits).
     */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Full-width to half-width: full-width ASCII forms (U+FF01-U+FF5E) become their ASCII
     * characters and the ideographic space becomes a space. One character maps to one
     * character, so span offsets computed on the input stay valid.
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits (passwords are sent this way).
     */
    public static String MD5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when both arrays hold the same values, in any order (a chosen spec combination
     * against a SKU's spec path). Null never matches.
     */
    public static boolean isSameArray(String[] a, String[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        String[] x = a.clone();
        String[] y = b.clone();
        for (int i = 0; i < x.length; i++) {
            x[i] = x[i] == null ? "" : x[i].trim();
            y[i] = y[i] == null ? "" : y[i].trim();
        }
        Arrays.sort(x);
        Arrays.sort(y);
        return Arrays.equals(x, y);
    }

    // ------------------------------------------------------------------ device

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Device code sent to the server: the IMEI when the system gives it, otherwise "" (as
     * LoginActivity.getIMEI, whose code the login sends: both must name the same device).
     */
    public static String getIMEI(Context context) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getDeviceId();
            }
        } catch (Exception e) {
            // No READ_PHONE_STATE, or the system no longer hands out the IMEI.
        }
        return code == null ? "" : code;
    }

    /**
     * Focuses the field and opens the soft keyboard for it (used when a password dialog opens).
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ------------------------------------------------------------------ time

    /**
     * Formats a Unix time stamp as "yyyy-MM-dd HH:mm:ss". Up to 10 digits are seconds, longer
     * ones milliseconds. Text that is not a number is returned as it is; null or empty gives "".
     */
    public static String stampToDate(String stamp) {
        if (isEmpty(stamp)) {
            return "";
        }
        String s = stamp.trim();
        long value;
        try {
            value = Long.parseLong(s);
        } catch (NumberFormatException e) {
            return s;
        }
        if (s.replace("-", "").length() <= 10) {
            value = value * 1000L;
        }
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(value));
    }

    /**
     * Time left before a deadline of {@code days} days after {@code startTime} (an order's
     * "yyyy-MM-dd HH:mm:ss" add time, or a time stamp), e.g. "23小时59分". Past the deadline it
     * gives "0小时0分"; an unreadable start time gives "".
     */
    public static String getTimeDifference(String startTime, int days) {
        long start = parseTime(startTime);
        if (start < 0) {
            return "";
        }
        long left = start + days * 24L * 3600L * 1000L - System.currentTimeMillis();
        if (left < 0) {
            left = 0;
        }
        long minutes = left / 60000L;
        return (minutes / 60) + "小时" + (minutes % 60) + "分";
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text or a time stamp; -1 when unreadable. */
    private static long parseTime(String time) {
        if (isEmpty(time)) {
            return -1;
        }
        String s = time.trim();
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            try {
                long value = Long.parseLong(s);
                return s.length() <= 10 ? value * 1000L : value;
            } catch (NumberFormatException e2) {
                return -1;
            }
        }
    }

    // ------------------------------------------------------------------ images

    /**
     * Loads an image URL into the view with Glide.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
