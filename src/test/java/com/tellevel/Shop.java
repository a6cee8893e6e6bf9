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

import com.android.volley.RequestQueue;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.http.SingleVolleyRequestQueue;
import com.tellevel.server.http.VolleyFactory;
import com.tellevel.server.model.User;
import com.tellevel.utils.Util;

import java.lang.reflect.Field;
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

    /**
     * Starts the stub server (once) on its seed, and forgets what the app stored and what an earlier
     * test left behind: its requests still on their way, and the static fields a new process starts
     * with at their first values.
     */
    public static void fresh(Context context) {
        dropRequests();
        StubServer.start();
        StubServer.reset();
        SharedPreferencesFactory.getSharedPreferences(context).edit().clear().commit();
        LoadingActivity.appInfos.clear();
        FragmentHome.CityId = 39;
        FragmentHome.CityAddress = "上海市";
        FragmentHome.locationaddress = null;
        OftenShopActivity.add_billId = "0";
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

    /**
     * Runs the main looper, its clock going on as time does, until the condition holds, for at most
     * thirty seconds (a slow machine may need them; a passing wait ends as soon as it holds).
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (System.nanoTime() < deadline) {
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

    /**
     * Runs the main looper until every request the app has sent through MyVolley is answered and
     * its answer handled (a reload a reply starts included).
     */
    public static void quiet() throws Exception {
        until(() -> {
            for (RequestQueue q : queues()) {
                int[] pending = new int[1];
                q.cancelAll(request -> {
                    pending[0]++;
                    return false;
                });
                if (pending[0] > 0) return false;
            }
            return true;
        });
    }

    /** The app's shared request queues (MyVolley sends through them), those made so far. */
    private static List<RequestQueue> queues() throws Exception {
        List<RequestQueue> out = new ArrayList<RequestQueue>();
        Object single = field(SingleVolleyRequestQueue.class, "instance").get(null);
        if (single != null) out.add((RequestQueue) field(SingleVolleyRequestQueue.class, "requestQueue").get(single));
        Object shared = field(VolleyFactory.class, "requestQueue").get(null);
        if (shared != null) out.add((RequestQueue) shared);
        return out;
    }

    /**
     * Cancels the requests an earlier test left in flight (their answers would reach this test's
     * screens, or its reset server), waits for those already on the wire, and drops the queues, so
     * the app makes new ones as on a new start.
     */
    private static void dropRequests() {
        try {
            for (RequestQueue q : queues()) {
                q.cancelAll(request -> true);
                q.stop();
                for (Thread dispatcher : (Thread[]) field(RequestQueue.class, "mDispatchers").get(q)) {
                    if (dispatcher != null) dispatcher.join(30000);
                }
            }
            field(SingleVolleyRequestQueue.class, "instance").set(null, null);
            field(VolleyFactory.class, "requestQueue").set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
