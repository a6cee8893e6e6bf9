/*
 * Exercises the home tab, the city picker and the in-app web page against a stub server, and holds
 * view helpers that GoodsTest also imports. find walks a view tree depth first for the first
 * TextView whose trimmed text equals the target. clickText climbs from that view to the nearest
 * ancestor with a click listener and clicks it. screen collects all texts under an activity's
 * decor view. Each test starts from a reset shop with the static home city set to 39 and 上海市.
 * Because Robolectric does not launch started activities, the tests take each started intent and
 * build or check the next screen themselves.
 */
package com.tellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.LocationActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.person.property.MyIntegralActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.model.ListDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import shopstub.StubServer;

/** Home tab, service city and the web pages its links open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // The city statics are reset every time; the first test then waits for the app to replace
        // 39 with the located city.
        Shop.fresh(RuntimeEnvironment.getApplication());
        FragmentHome.CityId = 39;
        FragmentHome.CityAddress = "上海市";
        FragmentHome.locationaddress = null;
    }

    /** Clicks the nearest clickable view holding a TextView with exactly this text. */
    static void clickText(View root, String text) {
        // On a miss the error lists every text under root, so the failure shows what was on
        // screen.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Shop.texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View view, String text) {
        // Text is trimmed before the equality check, so labels with padding spaces still match;
        // children are searched in order and the first hit wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> screen(Activity a) {
        // Texts are collected from the decor view, so fragment views inside the activity's window
        // are included.
        return Shop.texts(a.getWindow().getDecorView());
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // intent started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheCityCatalogueAndItsTapsLead() throws Exception {
        MainActivity main = StartTest.launch();
        // the located city's goods: 湛江生蚝 is sold in 广州, not in the default city (上海)
        Shop.until(() -> FragmentHome.CityId == 289 && screen(main).contains("平台优选湛江生蚝"));
        List<String> texts = screen(main);
        assertTrue(texts.contains("广州市"));
        assertTrue(texts.toString(), texts.contains("五月海鲜行情：三文鱼价格小幅回落"));
        GridView brands = main.findViewById(R.id.gv_home_brand);
        GridView navigation = main.findViewById(R.id.gv_home_img);
        assertEquals(4, brands.getAdapter().getCount());
        assertEquals(8, navigation.getAdapter().getCount());
        // the grid is as high as its rows need, from its first showing
        assertEquals(8, navigation.getChildCount());
        // One pending started intent is discarded so that each later next(main) returns the intent
        // from the tap just made.
        next(main);

        clickText(main.getWindow().getDecorView(), "平台优选湛江生蚝");
        Intent detail = next(main);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(207, ((ListDetailEntity) detail.getSerializableExtra("entity")).getGoodsCommonid());

        // links: a goods ad, a navigation to a tab, one to a screen, a brand page, a promotion row
        ((LinearLayout) main.findViewById(R.id.ll_home_now_advertising)).getChildAt(0).performClick();
        assertEquals("208", next(main).getStringExtra("id"));
        // The item clicks pass a null view, so the handlers must work from position and id alone.
        navigation.performItemClick(null, 4, 4);
        assertEquals(2, next(main).getIntExtra("type", 0));
        navigation.performItemClick(null, 7, 7);
        assertEquals(MyIntegralActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rl_home_now).performClick();
        Intent promotion = next(main);
        assertEquals("17", promotion.getStringExtra("firstClassId"));
        assertEquals("124", promotion.getStringExtra("secondClassId"));
        brands.performItemClick(null, 1, 1);
        Intent brand = next(main);
        assertEquals(WebViewActivity.class.getName(), brand.getComponent().getClassName());

        // the web page the brand link names, loaded from the stub server
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, brand).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The brand at position 1 leads to the stub server's brand page with id 2.
        assertEquals(StubServer.url() + "/page/brand?id=2", url);
        assertTrue(screen(web).contains("北海渔场"));
        // a phone link on the page goes to the system's dialler
        WebView view = web.findViewById(R.id.webview);
        // The WebViewClient is called directly, as the page would call it for a tel: link, and the
        // started intent carries the number as its data.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000");
        assertEquals("tel:4000000000", next(web).getDataString());
        // The same URL is fetched from the stub server over a plain connection to check the served
        // page itself.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("北海渔场") && page.contains("挪威冰鲜三文鱼"));
        }
    }

    @Test
    public void aPickedCityIsTheCityOfTheGoods() throws Exception {
        // The controller is kept so the main screen can be paused, stopped, restarted and resumed
        // around the picker in the order Android uses.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView label = main.findViewById(R.id.tv_home_location_name);
        Shop.until(() -> FragmentHome.CityId == 289 && label.getText().toString().equals("广州市"));
        label.performClick();
        ShadowActivity.IntentForResult toPick = shadowOf(main).getNextStartedActivityForResult();
        controller.pause().stop();

        LocationActivity pick = Robolectric.buildActivity(LocationActivity.class, toPick.intent).setup().get();
        Shop.until(() -> screen(pick).contains("深圳市") && screen(pick).contains("广州市"));
        List<String> cities = screen(pick);
        // Each province heading comes before its cities, and 青岛市 is not in the served list.
        assertTrue(cities.indexOf("广东省") < cities.indexOf("深圳市"));
        assertFalse(cities.contains("青岛市"));
        clickText(pick.findViewById(R.id.ll_city_list), "深圳市");
        // Choosing a city finishes the picker with a result.
        assertTrue(pick.isFinishing());

        controller.restart();
        // The result is delivered by hand between restart and resume, the point at which Android
        // calls onActivityResult.
        shadowOf(main).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        controller.resume();
        // 291 together with the shrimp gone from the screen marks the new city's catalogue as
        // loaded.
        Shop.until(() -> FragmentHome.CityId == 291 && !screen(main).contains("南美捕捞阿根廷红虾"));
        // Twenty more calls with an always-true condition repeat whatever Shop.until runs on each
        // call before the label is read.
        for (int i = 0; i < 20; i++) Shop.until(() -> true);
        assertEquals("深圳市", label.getText().toString());
        assertEquals(291, FragmentHome.CityId);

        // the goods opened now are priced for the picked city
        clickText(main.getWindow().getDecorView(), "平台优选湛江生蚝");
        CommodityDetailActivity detail = Shop.follow(main);
        // The ¥15.00 fee is the one quoted for the picked city.
        Shop.until(() -> screen(detail).contains("运费:¥15.00元/箱"));
        assertTrue(screen(detail).contains("深圳市"));
    }

    @Test
    public void aCityNotServedCanBeAskedFor() throws Exception {
        // The property supplies a fixed location in 青岛市 and is cleared in finally so later tests
        // see the default.
        System.setProperty("baidu.location", "36.0671,120.3826,山东省,青岛市,市南区");
        try {
            LocationActivity pick = Robolectric.buildActivity(LocationActivity.class).setup().get();
            Shop.until(() -> ((TextView) pick.findViewById(R.id.tv_location_name)).getText().toString().equals("青岛市"));
            pick.findViewById(R.id.rl_location_my).performClick();
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(Shop.texts(tip.getWindow().getDecorView()).contains("很遗憾，该城市尚未开通服务"));
            tip.findViewById(R.id.btn_exit_yes).performClick();
            // The condition reads the stub server's hoped-for cities under its lock until 青岛市 has
            // been recorded.
            Shop.until(() -> {
                synchronized (StubServer.LOCK) {
                    return StubServer.state().hopeCities.contains("青岛市");
                }
            });
            // Confirming both sends the request and dismisses the dialog.
            assertFalse(tip.isShowing());
        } finally {
            System.clearProperty("baidu.location");
        }
    }
}
