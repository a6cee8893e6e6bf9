/*
 * Exercises, under Robolectric against the stub server, the app's contact points with outside
 * code: the update offer on the launcher and its download service, the location fix shown on Home
 * and the city screen, the map cloud search callbacks, the open-SDK refresh broadcast and the
 * startup statistics log. setUp resets the server, stored preferences and statics through
 * Shop.fresh, and clears the static download flag. tearDown clears the location property and
 * restores the home city statics and the flag, so the next test starts from the same values.
 * Update tests go through offer, which releases a version and waits for its dialog, then drive the
 * dialog with click and read it with message.
 */
package com.tellevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.platform.comjni.map.cloud.ICloudCenter;
import com.tellevel.controller.activitys.LocationActivity;
import com.tellevel.controller.activitys.login.GuideActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.DownloadFileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopstub.Data;
import shopstub.StubServer;

/** The parts that meet other programs: app update download, location, map cloud search, WeChat, statistics. */
@RunWith(RobolectricTestRunner.class)
public class OtherProgramsTest {
    /**
     * The application under test; getNextStartedService and getNextStartedActivity on its shadow
     * see what the update dialogs start.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shop.fresh must run before anything reads preferences or server state, and it also drops
        // request queues left by an earlier test.
        Shop.fresh(app);
        // isDownload is static and the forced-update test sets it to true, so each test must start
        // with it false.
        DownloadFileService.isDownload = false;
    }

    @After
    public void tearDown() {
        // homeAndTheCityScreenShowTheSetFix sets this property, and clearing it keeps later tests
        // from seeing that fix.
        System.clearProperty("baidu.location");
        // The location test changes these statics to 203 and 厦门市-思明区, so they go back to the
        // values Shop.fresh also sets.
        FragmentHome.CityId = 39;
        FragmentHome.CityAddress = "上海市";
        DownloadFileService.isDownload = false;
    }

    /** Releases a newer version on the server, starts the launcher granting what it asks, and waits for its offer. */
    private LoadingActivity offer(String version, boolean force) throws Exception {
        // The file path is the key under which the server holds the package; the download test
        // reads the same key, apk/haitianxia-2.2.0.apk, from StubServer.state().files to compare
        // bytes.
        Data.AppVersion v = new Data.AppVersion();
        v.version = version;
        v.versionCode = 30;
        v.forceUpdate = force;
        v.file = "apk/haitianxia-" + version + ".apk";
        // The server state is changed under StubServer.LOCK, as every other access to it in these
        // tests is.
        synchronized (StubServer.LOCK) {
            StubServer.state().release(v);
        }
        // Only create() runs here. The test then grants every requested permission and replays
        // onRequestPermissionsResult with PERMISSION_GRANTED for each, as the system would after a
        // person accepts.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The offer arrives later through the looper, so Shop.until runs it until a dialog is
        // showing.
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return loading;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the shown dialog; its click is handed on through the main looper. */
    private static void click(int which) {
        dialog().getButton(which).performClick();
        // Without this idle, the assertions after a click would still see the dialog as it was
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // This reads the platform message view, so it works for whichever AlertDialog is the
        // latest, including the follow-up 程序将在后台更新 dialog.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void upgradeNowDownloadsTheServersPackageAndTheStartGoesOn() throws Exception {
        // The offer is not forced, so both buttons show. The positive button must start
        // DownloadFileService with fileName 海天下.apk, whatever version the served path names.
        LoadingActivity loading = offer("2.2.0", false);
        // the MTA statistics start did not stop the start
        assertTrue(ShadowLog.getLogsForTag("MTA").toString().contains("MTA初始化成功"));
        assertEquals("检测到新版本v2.2.0", message());
        click(DialogInterface.BUTTON_POSITIVE);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
        assertEquals("海天下.apk", service.getStringExtra("fileName"));
        // The shadow does not run started services. buildIntentService with handleIntent runs the
        // download on this thread, so the file exists when the next lines read it.
        Robolectric.buildIntentService(DownloadFileService.class, service).create().handleIntent();
        // The package is saved in the app's external Downloads directory under the fileName extra,
        // not under the server's file name.
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "海天下.apk");
        byte[] served;
        synchronized (StubServer.LOCK) {
            served = StubServer.state().files.get("apk/haitianxia-2.2.0.apk").data;
        }
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        // After handleIntent returns, the static flag is false again, so a later offer could start
        // another download.
        assertFalse(DownloadFileService.isDownload);
        // the downloaded package is handed to the installer
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent carries a content URI, and the read-permission flag lets the
        // installer open it.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // "程序将在后台更新" → 好的: on into the app
        assertEquals("程序将在后台更新", message());
        click(DialogInterface.BUTTON_POSITIVE);
        // GuideActivity comes next because Shop.fresh cleared the stored preferences, as on a
        // first start.
        Shop.until(() -> loading.isFinishing());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateHasNoLaterAndARunningDownloadIsNotStartedAgain() throws Exception {
        LoadingActivity loading = offer("2.2.0", true);
        // A forced offer appends ，请立即升级 to the message and hides the negative button, so the
        // positive button is the only way on.
        assertEquals("检测到新版本v2.2.0，请立即升级", message());
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        DownloadFileService.isDownload = true; // a download already runs
        click(DialogInterface.BUTTON_POSITIVE);
        // With isDownload already true, the click starts no second service, yet the launcher still
        // finishes.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void laterGoesOnIntoTheApp() throws Exception {
        // No download is started when the person chooses later, and the start still goes on to
        // GuideActivity.
        LoadingActivity loading = offer("2.1.6", false);
        click(DialogInterface.BUTTON_NEGATIVE);
        Shop.until(() -> loading.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAndTheCityScreenShowTheSetFix() throws Exception {
        // The property holds latitude, longitude, province, city and district. The assertions
        // below expect the city as the label and city-district as CityAddress.
        System.setProperty("baidu.location", "24.4798,118.0894,福建省,厦门市,思明区");
        MainActivity main = StartTest.launch();
        final TextView label = (TextView) main.findViewById(R.id.tv_home_location_name);
        // CityId changing from its reset value 39 to 203 marks that the fix was applied, so the
        // label is checked only after that.
        Shop.until(() -> FragmentHome.CityId == 203);
        assertEquals("厦门市", label.getText().toString());
        assertEquals("厦门市-思明区", FragmentHome.CityAddress);

        // Tapping the label starts the city screen, and Shop.follow builds it from the started
        // intent. Its name view fills in later, hence the wait.
        label.performClick();
        final LocationActivity city = Shop.follow(main);
        final TextView name = (TextView) city.findViewById(R.id.tv_location_name);
        Shop.until(() -> "厦门市".equals(name.getText().toString()));
        assertEquals("重新定位", ((TextView) city.findViewById(R.id.tv_location_ag)).getText().toString());
    }

    @Test
    public void aCloudSearchAnswersMinus4WithAnEmptyResult() {
        final List<Object> answers = new ArrayList<Object>();
        ICloudCenter center = new com.baidu.platform.comjni.map.cloud.a();
        center.a(new CloudListener() {
            @Override
            public void onGetSearchResult(CloudSearchResult result, int error) {
                // Each callback records status/error as one string, so the order and the values
                // can be compared as a single list.
                answers.add(result.status + "/" + error);
            }

            @Override
            public void onGetDetailSearchResult(DetailSearchResult result, int error) {
                answers.add("detail " + result.status + "/" + error);
            }

            @Override
            public void onGetCloudRgcResult(CloudRgcResult result, int error) {
                answers.add("rgc " + result.status + "/" + error);
            }
        });
        // The three calls go to the stub server's sysTime path with a query. Each must return
        // false and leave status 0 with error -4, in the order search, detail, rgc. The list is
        // checked without idling the looper, so the callbacks have run inside the calls.
        String url = StubServer.url() + "/common/sysTime?q=";
        assertFalse(center.a(url + "鱼"));
        assertFalse(center.b(url + "1"));
        assertFalse(center.c(url + "23.1,113.2"));
        assertEquals(Arrays.asList("0/-4", "detail 0/-4", "rgc 0/-4"), answers);
    }

    @Test
    public void theWeChatRefreshRegistersTheApp() throws Exception {
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver before
        // the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the manifest's receiver asked the open SDK to register; with no WeChat installed, its check refuses
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString()
                .contains("register app failed for wechat app signature check failed"));
        // WeChat answers to <package>.wxapi.WXEntryActivity, which is declared open to it
        assertTrue(app.getPackageManager().getActivityInfo(
                new ComponentName(app, "com.tellevel.wxapi.WXEntryActivity"), 0).exported);
    }
}
