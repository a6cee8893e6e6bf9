/*
 * Drives the search screen, the goods detail screen and its spec sheet against a stub server,
 * checking what each shows and what it records or sends on. Each test starts from a reset shop
 * with the home fragment's static city set to 289 and 广州市-天河区, because those fields are static and
 * would otherwise carry over between tests. View helpers such as screen and clickText come from
 * HomeTest. The detail helper opens the detail activity the way a link does and waits for the
 * goods name. After each action a test waits on a condition and then inspects views, started
 * intents, toasts, dialogs, or the stub server's recorded state under its lock.
 */
package com.tellevel;

import static com.tellevel.HomeTest.clickText;
import static com.tellevel.HomeTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.Window.DeliveryPopupWindow;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.Window.QualityPopupWindow;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.SearchshopActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.utils.SharedPreferencesUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopstub.Data;
import shopstub.StubServer;

/** Search, goods detail and the spec sheet. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Before
    public void setUp() {
        Shop.fresh(RuntimeEnvironment.getApplication());
        // The city fields are static, so each test sets them itself; locationaddress is cleared so
        // no located address from an earlier test is carried over.
        FragmentHome.CityId = 289;
        FragmentHome.CityAddress = "广州市-天河区";
        FragmentHome.locationaddress = null;
    }

    /**
     * This is a substring match over the printed list of texts, so it also hits a text that only
     * contains the phrase; checks that need a whole text use screen(...).contains.
     */
    private static boolean shows(Activity a, String text) {
        return screen(a).toString().contains(text);
    }

    /** The goods detail as links open it, loaded. */
    private static CommodityDetailActivity detail(String id, String goodid, String name) throws Exception {
        // When goodid is null no extra is put, so the screen opens with only the common id to go
        // on.
        Intent intent = new Intent().putExtra("id", id);
        if (goodid != null) intent.putExtra("goodid", goodid);
        CommodityDetailActivity d = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        // The condition uses list contains, so it holds only once a text equal to the whole name
        // is on screen and later assertions see loaded data.
        Shop.until(() -> screen(d).contains(name));
        return d;
    }

    @Test
    public void searchFindsGoodsByNameAndKeepsHistory() throws Exception {
        // The search bar on the home tab opens the search screen, which Shop.follow then builds
        // from the started intent.
        MainActivity main = StartTest.launch();
        main.findViewById(R.id.rl_fragment_home_search).performClick();
        SearchshopActivity search = Shop.follow(main);
        EditText field = search.findViewById(R.id.filter_edit);
        // Five hot-keyword tags show the search page has loaded. Before any search the field is
        // prefilled with 三文鱼 and the empty-result hint is visible.
        Shop.until(() -> ((TagFlowLayout) search.findViewById(R.id.tab_search_now)).getChildCount() == 5);
        assertEquals("三文鱼", field.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_null).getVisibility());

        field.setText("虾");
        search.findViewById(R.id.tv_search_btn).performClick();
        Shop.until(() -> search.findViewById(R.id.search_recyclerView).getVisibility() == View.VISIBLE
                && shows(search, "阿根廷红虾"));
        assertTrue(shows(search, "厄瓜多尔白虾"));
        assertFalse(shows(search, "三文鱼"));
        // History is stored in shared preferences as comma-terminated keywords in search order.
        // After one search for 虾 it reads "虾,".
        assertEquals("虾,", SharedPreferencesUtils.getString(search, "history", ""));
        // Tapping a result starts the detail screen with that result's ListDetailEntity under
        // "entity"; for 厄瓜多尔白虾 the common id is 202.
        clickText(search.findViewById(R.id.search_recyclerView), "南美捕捞厄瓜多尔白虾");
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(202, ((ListDetailEntity) opened.getSerializableExtra("entity")).getGoodsCommonid());

        // no match: the empty hint; a hot keyword searches at once
        field.setText("龙虾");
        // A search with no match still goes into history: 龙虾 is appended, giving "虾,龙虾,".
        search.findViewById(R.id.tv_search_btn).performClick();
        Shop.until(() -> search.findViewById(R.id.ll_search_check_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.search_recyclerView).getVisibility());
        assertEquals("虾,龙虾,", SharedPreferencesUtils.getString(search, "history", ""));
        // The field is cleared first so that the tapped tag supplies the keyword; the results must
        // then hold 舟山带鱼 and no longer any 白虾.
        field.setText("");
        clickText(search.findViewById(R.id.tab_search_now), "带鱼");
        Shop.until(() -> search.findViewById(R.id.search_recyclerView).getVisibility() == View.VISIBLE
                && shows(search, "舟山带鱼") && !shows(search, "白虾"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void goodsDetailShowsTheGoodsForTheCity() throws Exception {
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70");
        // the SKU a link names (the cart badge shows the member's cart, empty here)
        CommodityDetailActivity d = detail("202", "2023", "厄瓜多尔白虾");
        // Waiting for 免运费 as well as the name means the fee part of the screen has also been
        // filled before the checks below.
        Shop.until(() -> screen(d).contains("免运费"));
        for (String s : new String[]{"¥200.00/箱", "正品保证", "进口检疫", "冷冻18个月", "可开发票", "加工方式", "单冻包冰", "南美捕捞"}) {
            assertTrue(s + " in " + screen(d), screen(d).contains(s));
        }
        // The pack-unit tags open with the first unit selected, index 0.
        assertEquals("[0]", ((TagFlowLayout) d.findViewById(R.id.ll_detail_unitlist).findViewById(R.id.ll_detail_packunit))
                .getSelectedList().toString());

        // the areas the goods ships to, in the picker
        d.findViewById(R.id.rl_detail_address).performClick();
        // The picker's submit button appears only once the picker is shown, so the test waits for
        // it before clicking.
        Shop.until(() -> d.findViewById(R.id.picker_submit) != null);
        d.findViewById(R.id.picker_submit).performClick();
        // The address label joins province, city and district with single spaces.
        assertEquals("广东省 广州市 天河区", ((TextView) d.findViewById(R.id.tv_detail_address)).getText().toString());

        // services explained
        d.findViewById(R.id.ll_detail_qualityAssurance).performClick();
        QualityPopupWindow quality = Shop.follow(d);
        ListView rows = quality.findViewById(R.id.list_quality_type);
        Shop.until(() -> rows.getAdapter() != null);
        List<String> services = new ArrayList<String>();
        // Each row is built through the adapter's getView with no convert view, and all of its
        // texts are gathered, so service titles and their descriptions end up in one list.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) services.addAll(Shop.texts(rows.getAdapter().getView(i, null, rows)));
        assertTrue(services.toString(), services.contains("进口商品均附入境货物检验检疫证明。"));
        assertTrue(services.contains("冷链配送"));
        // 坏品包赔 must be absent, so only the services this goods carries are listed.
        assertFalse(services.contains("坏品包赔"));

        // delivery: self pickup in the city it ships from
        d.findViewById(R.id.rl_detail_delivery).performClick();
        // The intent is only peeked, so Shop.follow can still take it to build the popup while
        // this copy stays available for receiveResult below.
        Intent toDelivery = shadowOf(d).peekNextStartedActivityForResult().intent;
        DeliveryPopupWindow delivery = Shop.follow(d);
        ListView ways = delivery.findViewById(R.id.list_delivery_type);
        assertEquals(2, ways.getAdapter().getCount());
        Shop.until(() -> ways.getChildCount() == 2);
        // Rows are clicked by position and id, and the row views must exist first, which the wait
        // on the child count makes sure of.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        delivery.findViewById(R.id.btn_close).performClick();
        // Robolectric does not pass results between activities, so the popup's result code and
        // data are handed back to the detail screen by hand.
        shadowOf(d).receiveResult(toDelivery, shadowOf(delivery).getResultCode(), shadowOf(delivery).getResultIntent());
        assertEquals("自提", ((TextView) d.findViewById(R.id.tv_detail_delivery_name)).getText().toString());

        // share through the share board
        System.setProperty("umeng.installed.WEIXIN", "true");
        try {
            d.findViewById(R.id.img_commdityDetail_share).performClick();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(board).clickOnItem(2);
            assertEquals("成功了", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("umeng.installed.WEIXIN");
        }

        // a city the goods is not sold in: no delivery
        FragmentHome.CityId = 203;
        CommodityDetailActivity far = detail("203", null, "阿根廷红虾");
        Shop.until(() -> screen(far).contains("该地区暂不支持配送"));
        // picking a city it ships to quotes the fee again, once, and the body scrolled to stays
        far.initdetail();
        int body = ((ViewGroup) far.findViewById(R.id.ll_detail_img_txt)).getChildCount();
        assertTrue(body > 0);
        int shown = ((ViewGroup) far.findViewById(R.id.ll_detail_qualityAssurance)).getChildCount();
        far.findViewById(R.id.rl_detail_address).performClick();
        Shop.until(() -> far.findViewById(R.id.picker_submit) != null);
        far.findViewById(R.id.picker_submit).performClick();
        // The fee text appears only after a new quote for the picked area, and the no-delivery
        // notice must then be gone.
        Shop.until(() -> screen(far).contains("运费:¥10.00元/箱"));
        assertFalse(screen(far).contains("该地区暂不支持配送"));
        assertEquals("广东省 广州市 天河区", ((TextView) far.findViewById(R.id.tv_detail_address)).getText().toString());
        // An equal count of service tags shows the new quote did not append them a second time.
        assertEquals(shown, ((ViewGroup) far.findViewById(R.id.ll_detail_qualityAssurance)).getChildCount());
        far.initdetail();
        // A second initdetail leaves the image-text body at the same size.
        assertEquals(body, ((ViewGroup) far.findViewById(R.id.ll_detail_img_txt)).getChildCount());
    }

    @Test
    public void specSheetPricesByTierWithinStockAndMoq() throws Exception {
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70");
        CommodityDetailActivity d = detail("205", null, "北海道扇贝肉");
        d.findViewById(R.id.rl_detail_unit).performClick();
        OrderForPopupWindow sheet = Shop.follow(d);
        TextView sum = sheet.findViewById(R.id.tv_sum);
        TextView unitPrice = sheet.findViewById(R.id.tv_shopwindow_lowmoney);
        // The stock figure 150袋 shows that the sheet has been filled from the server.
        Shop.until(() -> shows(sheet, "150袋"));
        assertTrue(screen(sheet).contains("· 10-49袋 ¥160.00/元"));
        assertTrue(screen(sheet).contains("· 50袋以上 ¥152.00/元"));
        // At quantity 1 the price is ¥168.00 per bag, and the hint says nine more reach the 10-49
        // tier.
        assertEquals("¥168.00/袋", unitPrice.getText().toString());
        assertEquals("再购9件更优惠", ((TextView) sheet.findViewById(R.id.tv_shopwindow_level_sum)).getText().toString());
        // Nine taps raise 1 to 10, which enters the 10-49 tier, so the unit price drops to
        // ¥160.00.
        for (int i = 0; i < 9; i++) sheet.findViewById(R.id.img_addsum).performClick();
        assertEquals("10", sum.getText().toString());
        assertEquals("¥160.00/袋", unitPrice.getText().toString());
        assertEquals("¥80.00", ((TextView) sheet.findViewById(R.id.tv_shopwindow_money)).getText().toString());

        // 阿根廷红虾 L1: MOQ 2, stock 60
        CommodityDetailActivity shrimp = detail("203", "2031", "阿根廷红虾");
        shrimp.findViewById(R.id.rl_detail_unit).performClick();
        OrderForPopupWindow limits = Shop.follow(shrimp);
        TextView qty = limits.findViewById(R.id.tv_sum);
        View add = limits.findViewById(R.id.btn_detail_add);
        Shop.until(() -> shows(limits, "60箱"));
        // The quantity opens at the minimum order of 2, and the minus button will not go below it.
        assertEquals("2", qty.getText().toString());
        limits.findViewById(R.id.img_removesum).performClick();
        assertEquals("2", qty.getText().toString());
        qty.setText("60");
        // The plus button stops at the stock of 60.
        limits.findViewById(R.id.img_addsum).performClick();
        assertEquals("60", qty.getText().toString());
        // Typed values bypass the plus and minus buttons, so the add button's own checks must
        // reject 61 as over stock and 1 as under the minimum, each with its own toast.
        qty.setText("61");
        add.performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        qty.setText("1");
        add.performClick();
        assertEquals("购买量低于起订量", ShadowToast.getTextOfLatestToast());

        // L2 is out of stock: ask to be told when it arrives
        clickText(limits.findViewById(R.id.ll_shopwindow_unit), "L2 21-30只/kg");
        // Choosing the out-of-stock spec turns the add button into the arrival-notice button.
        assertEquals("到货通知", ((TextView) add).getText().toString());
        add.performClick();
        // The notice dialog is the latest dialog shown; a phone number is typed into it before
        // confirming.
        Dialog notice = ShadowDialog.getLatestDialog();
        ((EditText) notice.findViewById(R.id.ed_number)).setText("13800138000");
        notice.findViewById(R.id.btn_exit_yes).performClick();
        Shop.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server's state is read while holding StubServer.LOCK, as the other tests do.
        synchronized (StubServer.LOCK) {
            Data.ArrivalNotice n = StubServer.state().arrivalNotices.get(0);
            // 2032 is the goods id the test expects for the L2 spec, and the member is 1, the one
            // signed in at the start.
            assertEquals(2032, n.goodsId);
            assertEquals("13800138000", n.mobile);
            assertEquals(1, n.memberId);
        }
    }
}
