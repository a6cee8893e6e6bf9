/*
 * Tests the request layer against the stub server, using a freshly built HelpActivity for its
 * MyVolley instance and as the context. Each test sends one request through a shared callback,
 * then runs the main looper until that callback records an outcome. The checks cover a GET query,
 * a POST with a JSON body, the signed-in member's sign, a token that sends the user to login, and
 * an address with no server. Shop.fresh runs after the activity is built because it needs a
 * context; it resets the server, stored preferences and request queues.
 */
package com.tellevel.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tellevel.Shop;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.setting.HelpActivity;
import com.tellevel.utils.AES;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The request layer every job rests on, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyVolleyTest {
    private HelpActivity activity;
    /**
     * Slot 0 holds a success result and slot 1 a failure message. Both stay null until the
     * callback fires, which is how the waits detect an answer. JUnit makes a new instance for each
     * test, so they start empty every time.
     */
    private final String[] answer = new String[2];

    private final MyVolleyCallBack callBack = new MyVolleyCallBack() {
        @Override
        public void successCallBack(String result, int type) {
            answer[0] = result;
        }

        @Override
        public void failCallBack(String result) {
            answer[1] = result;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Shop.fresh(activity);
    }

    private void waitForAnswer() throws Exception {
        // Volley delivers replies on the main looper, so the looper must be run for either slot to
        // fill. Shop.until fails the test after thirty seconds.
        Shop.until(() -> answer[0] != null || answer[1] != null);
    }

    @Test
    public void getReachesTheServerWithItsQuery() throws Exception {
        Map<String, String> params = new MyHashMap<String, String>();
        params.put("softType", "1");
        params.put("deviceType", "1");
        params.put("version", "2.1.5");
        activity.myVolley.sendRequest(Config.LATES_VERSION, params, MyVolley.GET, activity, callBack, true);
        waitForAnswer();
        JSONObject json = new JSONObject(answer[0]);
        assertEquals(0, json.getInt("code"));
        assertEquals("2.1.5", json.getJSONObject("info").getString("version"));
    }

    @Test
    public void postSendsItsJsonBody() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(activity));
        activity.myVolley.post(Config.QUERY_SYSTEMS_SETTING, params, activity,
                new JSONObject().put("code", "service_phone"), callBack);
        waitForAnswer();
        JSONObject json = new JSONObject(answer[0]);
        assertEquals(0, json.getInt("code"));
        assertEquals(1, json.getJSONArray("listInfo").length());
        assertEquals("service_phone", json.getJSONArray("listInfo").getJSONObject(0).getString("code"));
    }

    @Test
    public void theSignOfALoggedInMemberIsAccepted() throws Exception {
        Shop.signIn(activity, "1", "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(activity));
        activity.myVolley.post(Config.QUERY_SYSTEMS_SETTING, params, activity, new JSONObject().put("code", ""), callBack);
        waitForAnswer();
        assertEquals(0, new JSONObject(answer[0]).getInt("code"));
    }

    @Test
    public void anExpiredTokenClearsItAndOpensLogin() throws Exception {
        Shop.signIn(activity, "1", "0123456789ABCDEF0123456789ABCDEF");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(activity));
        activity.myVolley.sendRequest(Config.LATES_VERSION, params, MyVolley.GET, activity, callBack, true);
        // This test waits on the token rather than on a callback, because neither slot is expected
        // to fill. The default "x" makes a missing key count as not yet cleared.
        Shop.until(() -> SharedPreferencesFactory.getSharedPreferences(activity).getString("token", "x").isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, answer[0]);
    }

    @Test
    public void anUnreachableServerGivesFailMsg() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, which drives the
        // failure path.
        activity.myVolley.sendRequest("http://127.0.0.1:1/V1.2/common/sysTime", new MyHashMap<String, String>(),
                MyVolley.GET, activity, callBack, true);
        waitForAnswer();
        assertEquals(MyVolley.FAIL_MSG, answer[1]);
        assertTrue(answer[0] == null);
    }
}
