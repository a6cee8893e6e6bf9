package com.tellevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.User;
import com.tellevel.utils.Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import shopstub.StubServer;

/** Test helpers: the stub server, the stored member, and waiting on Robolectric's paused main looper. */
public final class Shop {
    /** The seed's demo member. */
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    private Shop() {
    }

    /** Starts the stub server (once) on its seed, and forgets what the app stored. */
    public static void fresh(Context context) {
        StubServer.start();
        StubServer.reset();
        SharedPreferencesFactory.getSharedPreferences(context).edit().clear().commit();
    }

    /** Stores a member as a login does: the user object and the token. */
    public static void signIn(Context context, String memberId, String token) {
        User user = new User();
        user.setMemberId(memberId);
        user.setToken(token);
        user.setMemberName(MOBILE);
        Util.saveUserInfo(context, user);
        SharedPreferencesFactory.getSharedPreferences(context).edit().putString("token", token).commit();
    }

    /** Runs the main looper, its clock going on as time does, until the condition holds, for at most ten seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("nothing started from " + from.getClass().getSimpleName());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a person sees: every shown TextView's text, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) out.add(text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
