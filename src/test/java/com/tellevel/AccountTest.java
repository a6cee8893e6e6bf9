/*
 * Robolectric tests that drive the app's login and account screens against StubServer and check
 * each outcome in four places: the token in shared preferences, the latest toast, the activity a
 * screen starts or returns to, and the member record kept by the server. Every test starts from
 * whatever Shop.fresh sets up in setUp, so no test depends on another having run first. Screens
 * are used through their views only: text is typed with type() or append(), buttons are pressed
 * with performClick(), and the started activity is taken up with Shop.follow. Server answers
 * arrive later, so the tests wait with Shop.until before they check any result that depends on
 * them.
 */
package com.tellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.IdentificationActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.login.RegisterActivity;
import com.tellevel.controller.activitys.setting.AccountActivity;
import com.tellevel.controller.activitys.setting.PayPwActivity;
import com.tellevel.controller.activitys.setting.SettingActivity;
import com.tellevel.controller.activitys.setting.UpdatePwActivity;
import com.tellevel.controller.fragments.homefragment.FragmentPerson;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopstub.Data;
import shopstub.Members;
import shopstub.StubServer;

/** Account jobs: logins, SMS codes, device check, third-party binding, register, passwords, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The demo mobile as the phone field shows it, in groups of three, four and four digits; the
     * first test proves that typing Shop.MOBILE digit by digit gives exactly this text, and
     * sentCode later looks up codes under the unspaced Shop.MOBILE.
     */
    private static final String TYPED = "138 0013 8000";
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before every test, so server state and stored login data start the same each
        // time.
        Shop.fresh(app);
    }

    @Test
    public void passwordLoginFromTheMeTabReturnsToIt() throws Exception {
        // Marking the device as checked lets this password login go straight in, without the SMS
        // device check that aNewDeviceIsCheckedBySmsOnceThenTrusted exercises.
        trustThisDevice();
        MainActivity main = StartTest.launch();
        click(main.findViewById(R.id.mainTabLayout), "我的");
        Intent asked = shadowOf(main).peekNextStartedActivity();
        // Peeked rather than taken, so the same intent can be handed back with the login's result
        // further down.
        assertEquals(4, asked.getIntExtra("source", 0));
        LoginActivity login = Shop.follow(main);
        // typed as a person does: digit by digit, the field puts in the spaces
        EditText phone = login.findViewById(R.id.et_login_phone);
        // Appending one digit at a time runs the field's formatting on each change, unlike type(),
        // which sets the whole text at once.
        for (char digit : Shop.MOBILE.toCharArray()) {
            phone.append(String.valueOf(digit));
        }
        assertEquals(TYPED, phone.getText().toString());
        type(login, R.id.et_login_pwd, Shop.PASSWORD);
        login.findViewById(R.id.btn_login_verifyCode).performClick();
        // The login answer comes from the server later, so the test waits until the screen
        // finishes before it reads the stored token.
        Shop.until(login::isFinishing);
        assertEquals(member().token, token());
        assertEquals("1", ((User) Util.readUserInfot(app)).getMemberId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass the login's result back to the main screen by itself; the test
        // delivers it, then idles the main looper so the tab switch that the result causes
        // actually runs.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        // Passes only when some FragmentPerson in the manager is visible after the result is
        // handled.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof FragmentPerson && f.isVisible();
        }
        assertTrue(shown);
    }

    @Test
    public void passwordLoginRefusesEmptyOrMalformedPhoneAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View submit = login.findViewById(R.id.btn_login_verifyCode);
        // Pressed with an empty phone field, the screen refuses without asking the server, so the
        // toast can be read at once.
        submit.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, "123 4567 8901");
        submit.performClick();
        assertEquals("您输入的手机号码错误", ShadowToast.getTextOfLatestToast());
        // the cross beside the phone field clears it
        login.findViewById(R.id.iv_login_deletePhone).performClick();
        assertEquals("", text(login, R.id.et_login_phone));
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_deletePhone).getVisibility());
        type(login, R.id.et_login_phone, TYPED);
        type(login, R.id.et_login_pwd, "654321");
        submit.performClick();
        // A wrong password is refused by the server, so the toast comes later and the token stays
        // empty.
        Shop.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewDeviceIsCheckedBySmsOnceThenTrusted() throws Exception {
        // a device without an IMEI but with an Android id: every request must name it alike
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // No device has been marked as checked here, so this login must lead to the SMS check
        // screen.
        LoginActivity login = passwordLogin();
        Shop.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        IdentificationActivity check = Shop.follow(login);
        assertTrue(Shop.texts(check.getWindow().getDecorView()).contains("短信验证码已发送到" + Shop.MOBILE + "的手机上"));
        String code = sentCode(Shop.MOBILE, 6);
        // Picks a code sure to differ from the real one: if the server sent "000000" the test
        // types "111111", otherwise it types "000000".
        type(check, R.id.ed_identification_code, "000000".equals(code) ? "111111" : "000000");
        check.findViewById(R.id.btn_identification_submit).performClick();
        Shop.until(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.ed_identification_code, code);
        check.findViewById(R.id.btn_identification_submit).performClick();
        Shop.until(check::isFinishing);
        assertEquals(member().token, token());
        assertStarted(check, MainActivity.class);
        // the next login from this device goes straight in
        LoginActivity again = passwordLogin();
        Shop.until(again::isFinishing);
        assertStarted(again, MainActivity.class);
    }

    @Test
    public void smsLoginCountsDownAndTakesACodeOnce() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The right title button switches the screen to SMS-code login, which the new title
        // confirms.
        login.findViewById(R.id.title_tv_right).performClick();
        assertEquals("验证码登录", text(login, R.id.title));
        type(login, R.id.et_login_phone, TYPED);
        TextView getCode = login.findViewById(R.id.btn_login_getVerifyCode);
        getCode.performClick();
        String code = sentCode(Shop.MOBILE, 2);
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());
        // Advances the main looper clock by 61 simulated seconds, enough for the countdown to end
        // and the button to become clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        // The code sent before the countdown ran out is still accepted afterwards.
        type(login, R.id.et_login_verifyCode, code);
        login.findViewById(R.id.btn_login_verifyCode).performClick();
        Shop.until(login::isFinishing);
        assertEquals(member().token, token());
        assertStarted(login, MainActivity.class);
        // the same code a second time is refused
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.title_tv_right).performClick();
        type(again, R.id.et_login_phone, TYPED);
        type(again, R.id.et_login_verifyCode, code);
        // The code was used by the login above, so the server refuses it the second time.
        again.findViewById(R.id.btn_login_verifyCode).performClick();
        Shop.until(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // opened from the cart tab, the login answers it
        LoginActivity fromCart = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("source", 3)).setup().get();
        fromCart.findViewById(R.id.title_tv_right).performClick();
        type(fromCart, R.id.et_login_phone, TYPED);
        fromCart.findViewById(R.id.btn_login_getVerifyCode).performClick();
        type(fromCart, R.id.et_login_verifyCode, sentCode(Shop.MOBILE, 2));
        fromCart.findViewById(R.id.btn_login_verifyCode).performClick();
        Shop.until(fromCart::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fromCart).getResultCode());
        assertEquals(3, shadowOf(fromCart).getResultIntent().getIntExtra("source", 0));
    }

    @Test
    public void theServerClockOffsetFeedsTheSign() throws Exception {
        synchronized (StubServer.LOCK) {
            // Puts the server clock 3600 seconds ahead of the device.
            StubServer.state().clockOffset = 3600;
        }
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Just building the login screen makes it fetch the server time; "currtime" ends up
        // holding the offset, 3600, not an absolute time, and one second is allowed for a second
        // boundary passed between the two reads.
        Shop.until(() -> Math.abs(SharedPreferencesFactory.getSharedPreferences(app).getLong("currtime", 0) - 3600) <= 1);
        // The signed time must be the device time plus that offset, e.g. now plus 3600, again
        // within one second.
        long signed = Members.decode(AES.jiami(app)).time;
        assertTrue(Math.abs(signed - System.currentTimeMillis() / 1000 - 3600) <= 1);
    }

    @Test
    public void weChatLoginBindsAMobileThenSignsStraightIn() throws Exception {
        // System properties are JVM-wide, so this one is cleared in the finally block even when an
        // assertion fails.
        System.setProperty("umeng.openid.WEIXIN", "wx-openid-1001");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.ll_login_wechat).performClick();
            Shop.until(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent asked = shadowOf(login).peekNextStartedActivity();
            // state 1 and thirdType 2 are the values the WeChat button puts on the bind screen's
            // intent.
            assertEquals(1, asked.getIntExtra("state", 0));
            assertEquals(2, asked.getIntExtra("thirdType", 0));
            UpdatePwActivity bind = Shop.follow(login);
            assertEquals("绑定手机号码", text(bind, R.id.title));
            type(bind, R.id.et_register_phone, TYPED);
            bind.findViewById(R.id.btn_register_getVerifyCode).performClick();
            type(bind, R.id.et_register_verifyCode, sentCode(Shop.MOBILE, 5));
            bind.findViewById(R.id.btn_register_submit).performClick();
            Shop.until(bind::isFinishing);
            assertEquals(member().token, token());
            assertStarted(bind, MainActivity.class);
            // That openid is now bound to the mobile, so a second WeChat login goes straight to
            // the main screen.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            again.findViewById(R.id.ll_login_wechat).performClick();
            Shop.until(again::isFinishing);
            assertStarted(again, MainActivity.class);
            LoginActivity fromMe = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("source", 4)).setup().get();
            fromMe.findViewById(R.id.ll_login_wechat).performClick();
            Shop.until(fromMe::isFinishing);
            // Started from the Me tab, the login returns source 4 instead of opening the main
            // screen.
            assertEquals(4, shadowOf(fromMe).getResultIntent().getIntExtra("source", 0));
        } finally {
            System.clearProperty("umeng.openid.WEIXIN");
        }
    }

    @Test
    public void registerFromTheLoginScreenThenLogIn() throws Exception {
        MainActivity main = StartTest.launch();
        click(main.findViewById(R.id.mainTabLayout), "购物车");
        LoginActivity login = Shop.follow(main);
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = Shop.follow(login);
        register.findViewById(R.id.tv_register_hint).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens a web page on the stub server's register_protocol path.
        assertEquals(StubServer.url() + "/page/register_protocol", agreement.getStringExtra("url"));
        // a registered mobile gets no code
        type(register, R.id.et_register_phone, TYPED);
        register.findViewById(R.id.btn_register_getVerifyCode).performClick();
        Shop.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_register_phone, "139 0013 9000");
        register.findViewById(R.id.btn_register_getVerifyCode).performClick();
        // Type 1 is the code the register screen asked for; the number is written unspaced here
        // because the server keeps it without spaces.
        type(register, R.id.et_register_verifyCode, sentCode("13900139000", 1));
        type(register, R.id.et_register_pwd, "abc123");
        // not without the agreement
        register.findViewById(R.id.img_register_check).performClick();
        register.findViewById(R.id.btn_register_submit).performClick();
        assertEquals("请先同意注册协议", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.img_register_check).performClick();
        register.findViewById(R.id.btn_register_submit).performClick();
        Shop.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The register screen finished, so the test is back on the same login screen it left,
        // which now accepts the new account.
        type(login, R.id.et_login_phone, "139 0013 9000");
        type(login, R.id.et_login_pwd, "abc123");
        login.findViewById(R.id.btn_login_verifyCode).performClick();
        Shop.until(login::isFinishing);
        assertEquals("13900139000", ((User) Util.readUserInfot(app)).getMemberName());
        // This login was opened from the cart tab, so its result carries source 3.
        assertEquals(3, shadowOf(login).getResultIntent().getIntExtra("source", 0));
    }

    @Test
    public void aForgottenPasswordIsResetBySms() throws Exception {
        // The reset is followed by a password login, which should go straight in.
        trustThisDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forgetPwd).performClick();
        Activity forget = Shop.follow(login);
        type(forget, R.id.et_register_phone, TYPED);
        forget.findViewById(R.id.btn_register_getVerifyCode).performClick();
        type(forget, R.id.et_register_verifyCode, sentCode(Shop.MOBILE, 3));
        type(forget, R.id.et_register_pwd, "654321");
        forget.findViewById(R.id.btn_register_submit).performClick();
        Shop.until(forget::isFinishing);
        type(login, R.id.et_login_phone, TYPED);
        type(login, R.id.et_login_pwd, Shop.PASSWORD);
        login.findViewById(R.id.btn_login_verifyCode).performClick();
        // After the reset the old password is refused and only the new one works.
        Shop.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_login_pwd, "654321");
        login.findViewById(R.id.btn_login_verifyCode).performClick();
        Shop.until(login::isFinishing);
        assertEquals(member().token, token());
    }

    @Test
    public void changingTheLoginPasswordFromAccountLogsOut() throws Exception {
        // Signs in with the member's real token, so the account screens treat the user as logged
        // in.
        Shop.signIn(app, "1", member().token);
        AccountActivity account = openAccount();
        account.findViewById(R.id.rl_account_updatewp).performClick();
        UpdatePwActivity change = Shop.follow(account);
        assertEquals("修改密码", text(change, R.id.title));
        type(change, R.id.et_register_phone, TYPED);
        change.findViewById(R.id.btn_register_getVerifyCode).performClick();
        type(change, R.id.et_register_verifyCode, sentCode(Shop.MOBILE, 4));
        type(change, R.id.et_register_pwd, "abcdef");
        change.findViewById(R.id.btn_register_submit).performClick();
        // A successful change clears the token, which is the logout this test checks for, and
        // opens the login screen.
        Shop.until(() -> "".equals(token()));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertStarted(change, LoginActivity.class);
        // The server keeps passwords as Members.md5 hashes, so the new password is compared in
        // that form.
        assertEquals(Members.md5("abcdef"), member().password);
    }

    @Test
    public void thePayPasswordIsSetWithTheCodeSentOnOpening() throws Exception {
        Shop.signIn(app, "1", member().token);
        AccountActivity account = openAccount();
        account.findViewById(R.id.rl_account_paywp).performClick();
        PayPwActivity pay = Shop.follow(account);
        // The pay password screen sends its code as soon as it opens, without a get-code tap.
        assertTrue(Shop.texts(pay.getWindow().getDecorView()).contains("验证码已发送到" + Shop.MOBILE + "的手机上"));
        type(pay, R.id.et_register_verifyCode, sentCode(Shop.MOBILE, 7));
        type(pay, R.id.et_register_pwd, "112233");
        pay.findViewById(R.id.btn_register_submit).performClick();
        Shop.until(pay::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Members.md5("112233"), member().payPassword);
    }

    @Test
    public void anExpiredTokenOnThePayPasswordScreenGoesBackToLogin() throws Exception {
        // A token the server does not know for member 1, so the server rejects the request.
        Shop.signIn(app, "1", "0123456789ABCDEF0123456789ABCDEF");
        PayPwActivity pay = Robolectric.buildActivity(PayPwActivity.class).setup().get();
        type(pay, R.id.et_register_verifyCode, sentCode(Shop.MOBILE, 7));
        type(pay, R.id.et_register_pwd, "112233");
        pay.findViewById(R.id.btn_register_submit).performClick();
        Shop.until(() -> "".equals(token()));
        assertStarted(pay, LoginActivity.class);
        // The rejected request leaves the pay password as it started, the hash of Shop.PASSWORD.
        assertEquals(Members.md5(Shop.PASSWORD), member().payPassword);
    }

    @Test
    public void logOutClearsTheTokenAndOpensLogin() throws Exception {
        Shop.signIn(app, "1", member().token);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_exit).performClick();
        // Log out clears the token at once, with no server round trip, so no wait is needed.
        assertEquals("", token());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("source", 0));
        // cancelling that login goes to the home screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Leaving a login that was opened by log out still ends on the main screen.
        login.findViewById(R.id.title_tv_left).performClick();
        assertStarted(login, MainActivity.class);
    }

    // ---- helpers ----

    /** A login screen with the demo member's phone and password typed and sent. */
    private LoginActivity passwordLogin() {
        // Does not wait for the answer; each caller waits for the outcome it expects, the check
        // screen or the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, TYPED);
        type(login, R.id.et_login_pwd, Shop.PASSWORD);
        login.findViewById(R.id.btn_login_verifyCode).performClick();
        return login;
    }

    private AccountActivity openAccount() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_account).performClick();
        return Shop.follow(settings);
    }

    /** The demo member as the server keeps it. */
    private static Data.Member member() {
        // Every read of server state in these tests holds StubServer.LOCK; this returns the member
        // record itself, so changes made through it reach the server.
        synchronized (StubServer.LOCK) {
            return StubServer.state().member(1);
        }
    }

    /** Marks the device code this device sends as one the demo member has checked. */
    private void trustThisDevice() {
        synchronized (StubServer.LOCK) {
            // Adds the same value Util.getIMEI gives the app, so the device check sees this device
            // as one already checked.
            member().devices.add(Util.getIMEI(app));
        }
    }

    /**
     * Waits for the SMS code sent to the mobile for the type, as the phone would receive it, and for
     * the screen to have handled the server's answer (its toast must not come after a later one's).
     */
    private static String sentCode(String mobile, int type) throws Exception {
        // A one-element array lets the lambda pass the found code out of Shop.until.
        final String[] code = new String[1];
        Shop.until(() -> {
            synchronized (StubServer.LOCK) {
                // Returns null until the server has sent a code to that mobile for that type,
                // which keeps the wait going.
                code[0] = StubServer.state().smsCode(mobile, type);
            }
            return code[0] != null;
        });
        // The code can exist before the screen has handled the server's answer, so the helper
        // waits for the app to settle before it returns.
        Shop.quiet();
        return code[0];
    }

    private String token() {
        // An empty string means no token is stored, which the tests treat as logged out.
        return SharedPreferencesFactory.getSharedPreferences(app).getString("token", "");
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // Takes the next started intent from the queue, so a second call checks the activity
        // started after that one.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the shown text's nearest clickable container (e.g. a tab). */
    private static void click(View root, String label) {
        View v = find(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * the label, or null when none matches.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
