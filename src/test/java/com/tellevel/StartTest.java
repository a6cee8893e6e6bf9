/*
 * Drives the program's launch path under Robolectric. launch builds LoadingActivity, grants
 * whatever permissions it requested, waits for it to finish and follows the activity it started.
 * When that is the guide, launch pages to the last image and taps the go button, then waits until
 * the Home tab shows a seeded goods name. Other tests use launch as their way into MainActivity,
 * after calling Shop.fresh themselves.
 */
package com.tellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tellevel.controller.activitys.login.GuideActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The program's start: launcher → version check and settings → guide (first start only) → Home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity as a person does, granting what it asks for, and returns the screen it ends on. */
    public static MainActivity launch() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        // A null request means the launcher asked for nothing, so the grant-and-replay step is
        // skipped.
        if (request != null) {
            shadowOf(loading.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Shop.until(() -> loading.isFinishing());
        android.app.Activity next = Shop.follow(loading);
        if (next instanceof GuideActivity) {
            ViewPager pager = (ViewPager) next.findViewById(R.id.viewpager_guide);
            // The go button is only visible on the last page, which the assertion below checks
            // before clicking it.
            pager.setCurrentItem(GuideActivity.IMAGES.length - 1);
            View go = next.findViewById(R.id.btn_go);
            assertEquals(View.VISIBLE, go.getVisibility());
            go.performClick();
            next = Shop.follow(next);
        }
        final MainActivity main = (MainActivity) next;
        // Waiting for the seeded 挪威冰鲜三文鱼 ensures the Home data has loaded before the caller
        // inspects the screen.
        Shop.until(() -> Shop.texts(main.getWindow().getDecorView()).toString().contains("挪威冰鲜三文鱼"));
        return main;
    }

    @Test
    public void firstStartGoesThroughTheGuideToHomeAndASecondSkipsIt() throws Exception {
        Shop.fresh(RuntimeEnvironment.getApplication());
        MainActivity main = launch();
        assertTrue(Shop.texts(main.getWindow().getDecorView()).contains("首页"));
        // the seed's three banners, shown through the banner view
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner view wraps a ViewPager as its first child, and its adapter count is the
        // number of seeded banners.
        assertEquals(3, banners.getAdapter().getCount());
        // the guide is shown once: the next start goes straight to the Home tab
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // This second launcher gets no permission replay: the grants and the stored preferences
        // from the first start remain, and its next activity must be MainActivity, not the guide.
        Shop.until(() -> loading.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
