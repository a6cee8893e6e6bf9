package com.tellevel.person;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.tellevel.R;
import com.tellevel.Shop;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.view.PickerView.OptionsPickerView;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.State;
import shopstub.StubServer;

/** Steps the personal centre's tests share: the demo member, the server's state, pickers, pictures, results. */
final class Centre {
    static final String TOKEN = "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70";

    private Centre() {
    }

    /** A fresh server and app, the seed's demo member signed in (and allowed the camera). */
    static Context signedIn() {
        Context c = RuntimeEnvironment.getApplication();
        Shop.fresh(c);
        Shop.signIn(c, "1", TOKEN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentHome.locationaddress = null;
        return c;
    }

    /** Works on the server's state, holding its lock. */
    static <T> T server(Callable<T> work) throws Exception {
        synchronized (StubServer.LOCK) {
            return work.call();
        }
    }

    static State state() {
        return StubServer.state();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that `to` set back to `from`, which started it for a result. */
    static void answer(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the area row, waits for the picker, turns its wheels to the items given and confirms. */
    static void pickArea(Activity a, int row, int province, int city, int area) throws Exception {
        a.findViewById(row).performClick();
        final View decor = a.getWindow().getDecorView();
        Shop.until(() -> decor.findViewById(R.id.picker_submit) != null);
        java.lang.reflect.Field f = a.getClass().getDeclaredField("pvOptions");
        f.setAccessible(true);
        ((OptionsPickerView) f.get(a)).setSelectOptions(province, city, area);
        decor.findViewById(R.id.picker_submit).performClick();
    }

    /** Answers the photo dialog the screen shows with a picture chosen from the gallery. */
    static void choosePicture(Activity a, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_xiangce).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(a, name)));
    }

    /** A picture in the gallery (the media provider). */
    static Uri galleryPicture(Context c, String name) {
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(name.hashCode()));
        picture(c, uri, name);
        return uri;
    }

    /** Puts a picture at uri, as the camera, gallery or crop screen would. */
    static void picture(Context c, Uri uri, String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode() & 0xffffff);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        final byte[] png = out.toByteArray();
        shadowOf(c.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
    }

    /** Waits until the server stores one more uploaded file than it held. */
    static void untilUploaded(final int before) throws Exception {
        Shop.until(() -> server(() -> state().files.size()) > before);
    }

    static int files() throws Exception {
        return server(() -> state().files.size());
    }

    /** The shown view (under root) whose text is text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().trim().equals(text)) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
