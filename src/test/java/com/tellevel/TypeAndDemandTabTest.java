/*
 * Walks the category and supply-and-demand tabs of MainActivity against the stub server; each test
 * starts with Shop.fresh and StartTest.launch. Screens are driven by their text: tap clicks the
 * nearest clickable ancestor of a visible TextView with exact text, row and tapRow pick list rows
 * by the text they contain, and until waits for a text anywhere in the window. The paging test
 * first adds goods to the server state and drives SwipeRefreshLayout with synthetic touches from
 * pull. tab reaches views inside a tab fragment.
 */
package com.tellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.SearchshopActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.fragments.homefragment.FragmentDemand;
import com.tellevel.controller.fragments.homefragment.FragmentType;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.utils.IntentTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import shopstub.Data;
import shopstub.Http;
import shopstub.State;
import shopstub.StubServer;

/** The category tab (分类) and the supply & demand tab (供求), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class TypeAndDemandTabTest {

    @Test
    public void categoryTabBrowsesClassesAndOpensGoodsBrandsSearchAndService() throws Exception {
        Shop.fresh(RuntimeEnvironment.getApplication());
        final MainActivity main = StartTest.launch();
        // The tab is found by its label inside mainTabLayout. The first class and its first second
        // class open by default.
        tap(main.findViewById(R.id.mainTabLayout), "分类");
        // first class 鱼类 and its first second class 冰鲜鱼
        until(main, "挪威冰鲜三文鱼");
        assertTrue(shown(main).contains("广州发货"));
        assertTrue(shown(main).contains("起发量:1条"));
        tap(main.findViewById(R.id.bar), "冻鱼");
        until(main, "舟山带鱼");
        // Choosing 冻鱼 replaces the goods list, so the salmon must be gone.
        assertFalse(shown(main).contains("挪威冰鲜三文鱼"));
        // another first class: its first second class (虾类) and goods, a row opens the goods
        tapRow((ListView) main.findViewById(R.id.list_list_type), "虾蟹");
        until(main, "厄瓜多尔白虾");
        assertTrue(shown(main).contains("阿根廷红虾"));
        // The RecyclerView row is clicked directly. The detail intent carries the row's
        // ListDetailEntity, whose commonid is 202 for 厄瓜多尔白虾.
        row((ViewGroup) main.findViewById(R.id.type_three_recyclerView), "厄瓜多尔白虾").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(202, ((ListDetailEntity) detail.getSerializableExtra("entity")).getGoodsCommonid());
        // the brand class shows the brand grid; a brand opens its page
        tapRow((ListView) main.findViewById(R.id.list_list_type), "品牌馆");
        until(main, "北海渔场");
        // The brand class hides the goods list's swipe layout while the brand grid shows.
        assertEquals(View.GONE, main.findViewById(R.id.swipeRefreshLayout).getVisibility());
        tapRow((AdapterView<?>) main.findViewById(R.id.gv_type_img), "北海渔场");
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), brand.getComponent().getClassName());
        // The brand page URL is built on the stub server's base URL with id 2, for 北海渔场.
        assertEquals(StubServer.url() + "/page/brand?id=2", brand.getStringExtra("url"));
        // search, and the service icon dials the service phone
        tab(main, FragmentType.class).findViewById(R.id.img_search).performClick();
        assertEquals(SearchshopActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The service icon needs CALL_PHONE granted first, and then it dials directly with
        // ACTION_CALL instead of opening a dialer.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tab(main, FragmentType.class).findViewById(R.id.img_kefu).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void classLinkOpensItsClassAndAClassWithoutGoodsSaysSo() throws Exception {
        Shop.fresh(RuntimeEnvironment.getApplication());
        MainActivity home = StartTest.launch();
        // The class link starts a new MainActivity, which Shop.follow builds. Its opened second
        // class has no goods, so the empty text shows and the swipe list is hidden.
        IntentTools.parseToJump(home, "htx:goods_class?3,106,0");
        final MainActivity main = Shop.follow(home);
        until(main, "该分类暂无商品");
        assertTrue(shown(main).contains("鲍鱼海参"));
        assertEquals(View.GONE, main.findViewById(R.id.swipeRefreshLayout).getVisibility());
        tap(main.findViewById(R.id.bar), "扇贝生蚝");
        // A sibling second class with goods brings the list back and drops the empty text.
        until(main, "北海道扇贝肉");
        assertTrue(shown(main).contains("湛江生蚝"));
        assertFalse(shown(main).contains("该分类暂无商品"));
    }

    @Test
    public void goodsListPagesOnPullUpStopsAtTheEndAndRefreshesOnPullDown() throws Exception {
        Shop.fresh(RuntimeEnvironment.getApplication());
        // Twelve copies plus the seeded salmon make 13 goods, so a first page of 10 leaves 3 for
        // the second page.
        addGoods(101, 12);
        final MainActivity main = StartTest.launch();
        tap(main.findViewById(R.id.mainTabLayout), "分类");
        until(main, "冰鲜鲈鱼");
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.type_three_recyclerView);
        View swipe = main.findViewById(R.id.swipeRefreshLayout);
        assertEquals(10, list.getAdapter().getItemCount());
        // a second page appends: 13 goods in 冰鲜鱼
        showEnd(list);
        pull(swipe, -600);
        Shop.until(() -> list.getAdapter().getItemCount() == 13);
        showEnd(list);
        until(main, "冰鲜鲈鱼12");
        // the last page is empty: nothing more is added
        pull(swipe, -600);
        Shop.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getItemCount());
        // pulling down loads the first page again
        list.scrollToPosition(0);
        Shop.until(() -> !list.canScrollVertically(-1));
        pull(swipe, 600);
        Shop.until(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void demandTabShowsTheSupplyAndDemandPageFromTheTabTickerAndLinks() throws Exception {
        Shop.fresh(RuntimeEnvironment.getApplication());
        // The demand page URL needs a stored member. It carries memberId 1 and the member name
        // that Shop.signIn stores, Shop.MOBILE.
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70");
        final MainActivity main = StartTest.launch();
        tap(main.findViewById(R.id.mainTabLayout), "供求");
        // The fragment exists only after its tab is first shown, hence the null check before
        // isShown.
        Shop.until(() -> tab(main, FragmentDemand.class) != null && tab(main, FragmentDemand.class).isShown());
        final WebView page = (WebView) main.findViewById(R.id.wv_demand);
        String url = StubServer.url() + "/page/my_sd?memberId=1&memberName=" + Shop.MOBILE;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the home ticker's supply/demand items (jd_text shows only those) lead to the tab
        tap(main.findViewById(R.id.mainTabLayout), "首页");
        Shop.until(() -> !page.isShown());
        ViewGroup ticker = (ViewGroup) main.findViewById(R.id.jd_text);
        // Either label shows that the ticker holds supply or demand items. Clicking its first
        // child switches to the demand tab.
        assertTrue(Shop.texts(ticker).contains("供应") || Shop.texts(ticker).contains("求购"));
        ticker.getChildAt(0).performClick();
        Shop.until(() -> page.isShown());
        // so do forseek links, without opening a web page
        tap(main.findViewById(R.id.mainTabLayout), "首页");
        Shop.until(() -> !page.isShown());
        // Earlier starts are cleared so that the loop below sees only what the forseek link
        // starts.
        shadowOf(main).clearNextStartedActivities();
        IntentTools.parseToJump(main, StubServer.url() + "/page/forseek");
        Shop.until(() -> page.isShown());
        // Every activity the link started is checked, and none may be WebViewActivity. Intents
        // without a component pass.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), WebViewActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    // ---- helpers ----

    /** Adds count goods on sale to a class (copies of the salmon), named 冰鲜鲈鱼1, 冰鲜鲈鱼2, ... */
    private static void addGoods(int classId, int count) {
        // Each copy is a deep copy of goods 201 made by a JSON round trip, so changing its ids,
        // class and skus leaves the original alone. Sku goodsId becomes goodsId*100+i, keeping
        // copies apart for i below 100; for example, i=3 turns sku 5 into 503.
        synchronized (StubServer.LOCK) {
            State s = StubServer.state();
            String salmon = Http.GSON.toJson(s.goodsCommon(201));
            for (int i = 1; i <= count; i++) {
                Data.Goods g = Http.GSON.fromJson(salmon, Data.Goods.class);
                g.commonId = 300 + i;
                g.name = "冰鲜鲈鱼" + i;
                g.sort = 10 + i;
                g.classIds.clear();
                g.classIds.add(classId);
                for (Data.Sku k : g.skus) k.goodsId = k.goodsId * 100 + i;
                s.goods.add(g);
            }
        }
    }

    /** The view of the main screen's tab of that class (null before the tab was first shown). */
    private static View tab(MainActivity main, Class<?> type) {
        // Fragments are matched by class, and the first match's view is returned; it is null
        // before that view is created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static String shown(Activity a) {
        return Shop.texts(a.getWindow().getDecorView()).toString();
    }

    private static void until(final Activity a, final String text) throws Exception {
        Shop.until(() -> shown(a).contains(text));
    }

    /** Clicks the shown text (or the nearest view above it that takes clicks). */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, so an invisible view with the same text is never chosen.
        // The first match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown row of a list whose texts contain the given text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.texts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(AdapterView<?> list, String text) {
        View row = row(list, text);
        // The child index counts only shown rows, so getFirstVisiblePosition is added. For
        // example, the third child with first visible position 4 is position 6.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void showEnd(final RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // scrollToPosition takes effect on a later layout pass, so the wait lasts until the list
        // can scroll no further down.
        Shop.until(() -> !list.canScrollVertically(1));
    }

    /** A finger pull over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void pull(View v, float dy) {
        // All events share one base time. The ten moves come 10 ms apart in equal steps of dy/10,
        // so dy=-600 moves 60 px up per step, and the up event comes at 120 ms at the full
        // distance.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
