/*
 * Robolectric tests that drive the app's cart, order confirmation, payment hand-off and
 * shopping-list screens against a stub server, whose state the tests seed and read under
 * StubServer.LOCK. Each test puts cart lines, lists, addresses or member fields into that state,
 * then builds activities with Robolectric, clicks their views and checks both the text shown and
 * what the server recorded. Navigation is followed by hand: started drains the intents an activity
 * launched, opens builds the activity such an intent names, and answer hands a finished screen's
 * result back to the screen that started it. setUp signs in member 1 and fixes the city before
 * every test, and the seeding helpers use that same member id.
 */
package com.tellevel;

import static com.tellevel.HomeTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellevel.Window.DeliveryPopupWindow;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.controller.activitys.AffirmOrderActivity;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.OftenShopDetailActivity;
import com.tellevel.controller.activitys.SelectOftenActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.InvoiceActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.adapter.OfthenShopAdapter;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.controller.fragments.homefragment.FragmentShop;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import shopstub.Data;
import shopstub.State;
import shopstub.StubServer;

/** Cart, checkout and shopping lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {
    /**
     * Fixed token passed with member id "1" to Shop.signIn before every test.
     */
    static final String TOKEN = "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70";

    /**
     * Runs before every test: Shop.fresh comes first and member 1 is then signed in; cart and bill
     * below also write memberId 1, and the order checks read ordersOf(1), so the screens and the
     * seeded data concern the same member.
     */
    @Before
    public void setUp() {
        Shop.fresh(RuntimeEnvironment.getApplication());
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", TOKEN);
        // Static fields of FragmentHome, reset before each test so that a value written by an
        // earlier test or screen does not carry over.
        FragmentHome.CityId = 289;
        FragmentHome.locationaddress = null;
    }

    /**
     * Adds goods from the spec sheet, changes the spec of an out-of-stock line, and settles and
     * pays one line whose price falls at 10 bags: 9 bags make 1512.00 (168.00 each), 10 bags make
     * 1600.00 (160.00 each).
     */
    @Test
    public void specSheetAddsToCartAndTheCartSettlesAndOrders() throws Exception {
        // 加入购物车 on the goods detail: the badge follows
        MainActivity main = StartTest.launch();
        CommodityDetailActivity d = detail("205", "北海道扇贝肉");
        click(d, R.id.tv_detail_add_shopcar);
        OrderForPopupWindow sheet = Shop.follow(d);
        // The quantity is typed only once the sheet shows the stock of 150 bags.
        Shop.until(() -> screen(sheet).contains("150袋"));
        ((EditText) sheet.findViewById(R.id.tv_sum)).setText("9");
        click(sheet, R.id.btn_detail_add);
        Shop.until(sheet::isFinishing);
        // The sheet's result is handed back to the detail screen here; only after that is the
        // count beside the cart button expected to read 1.
        answer(d, sheet);
        Shop.until(() -> "1".equals(text(d, R.id.tv_detail_sum)));
        // Two more lines are seeded on the server after the sheet's add, so the cart tab opens
        // with three: two valid and one without stock.
        cart(2081, 2);
        cart(2032, 2); // out of stock

        // the cart tab; the out-of-stock line takes another spec through the spec sheet
        tab(main, 3).performClick();
        RecyclerView lines = rows(main, R.id.recy_often_detail, 2);
        assertEquals("[购物车, 2]", Shop.texts(tab(main, 3)).toString());
        // The 修改 button of the single out-of-stock row opens the spec sheet for that goods.
        row(rows(main, R.id.recy_often_stockoutdetail, 1), 0).findViewById(R.id.btn_itemofth_detail_update).performClick();
        OrderForPopupWindow change = opens(main, OrderForPopupWindow.class);
        Shop.until(() -> screen(change).contains("L1 10-20只/kg"));
        HomeTest.clickText(change.findViewById(R.id.ll_shopwindow_unit), "L1 10-20只/kg");
        click(change, R.id.btn_detail_add);
        Shop.until(change::isFinishing);
        assertEquals("[购物车, 3]", Shop.texts(tab(main, 3)).toString());
        // The line for the chosen spec holds quantity 2, the same as the out-of-stock line it was
        // picked from.
        assertEquals(2, (int) server(() -> line(2031).goodsNum));

        // tap a line: the total follows its tier price; + crosses the tier (and reloads the cart)
        row(lines, 0).performClick();
        assertEquals("¥1512.00", text(main, R.id.tv_shopcar_moneys));
        // The selection is also written to shared preferences under "stringid", as the goods id
        // followed by a comma.
        Shop.until(() -> "2051,".equals(SharedPreferencesUtils.getString(main, "stringid", "")));
        ((EditText) row(lines, 0).findViewById(R.id.ed_shopcar_desc)).setText("先写的备注");
        row(lines, 0).findViewById(R.id.img_addsum).performClick();
        // Both conditions must hold together: the total at 10 × 160.00 and the server line raised
        // from 9 to 10.
        Shop.until(() -> "¥1600.00".equals(text(main, R.id.tv_shopcar_moneys)) && server(() -> line(2051).goodsNum) == 10);
        Shop.quiet(); // the reload the server's answer starts has come: its lines hold no remark, nor does the field
        lines = rows(main, R.id.recy_often_detail, 3);
        assertEquals("", ((EditText) row(lines, 0).findViewById(R.id.ed_shopcar_desc)).getText().toString());
        ((EditText) row(lines, 0).findViewById(R.id.ed_shopcar_desc)).setText("切片包装");

        // settle → confirm order at the default address → submit → pay
        click(main, R.id.tv_shopcar_order);
        // The confirm screen is checked only once its amount label reads 应付：, the plain-order
        // wording; the presale test below waits for 需付订金： instead.
        AffirmOrderActivity affirm = opens(main, AffirmOrderActivity.class);
        Shop.until(() -> "应付：".equals(text(affirm, R.id.tv_affirm_addorder_hint)));
        // 张海 is the default address's buyer, 共1种 the single selected line, and 免运费 shows no
        // freight for it.
        assertTrue(screen(affirm).containsAll(Arrays.asList("张海", "共1种", "免运费", "¥1600.00")));
        click(affirm, R.id.tv_affirm_addorder);
        PaySuccess paid = paid(affirm);
        Data.Order o = server(() -> state().ordersOf(1).get(0));
        // The paid money equals the order total, state 10 is the state the order is created in,
        // and the goods price is the 10-bag price.
        assertEquals(Arrays.asList(o.orderCode, "1600.00", 10, 160.0, "切片包装", "天河路100号海珍酒楼"), Arrays.<Object>asList(
                paid.getOrderCode(), paid.getOrderMoney(), o.orderState, o.goods.get(0).goodsPrice, o.goods.get(0).goodsRemark, o.address.address));
        // the ordered goods left the cart and the stock
        assertEquals(Arrays.asList(3, 140), server(() -> Arrays.asList(state().cartLines.size(), state().sku(2051).storage)));
    }

    /**
     * Four lines are seeded, two of them valid; select-all gives 1682.00 = 1512.00 (9 × 168.00) +
     * 170.00 (2081 × 2), and tapping row 0 takes its 1512.00 off, leaving 170.00.
     */
    @Test
    public void deletingAndClearingLinesKeepsBadgeAndTotalRightUntilTheCartIsEmpty() throws Exception {
        cart(2051, 9);
        cart(2081, 2);
        cart(2032, 2); // stock 0
        cart(2091, 1); // off sale
        MainActivity main = StartTest.launch();
        tab(main, 3).performClick();
        RecyclerView lines = rows(main, R.id.recy_often_detail, 2);
        assertTrue(screen(main).containsAll(Arrays.asList("库存不足商品", "失效商品", "商品库存不足", "商品已经下架")));
        click(main, R.id.ll_shopcar_allcheck);
        assertEquals("¥1682.00", text(main, R.id.tv_shopcar_moneys));
        row(lines, 0).performClick();
        assertEquals("¥170.00", text(main, R.id.tv_shopcar_moneys));

        // delete the selected line: one line left, none selected
        click(main, R.id.title_tv_right);
        yes();
        rows(main, R.id.recy_often_detail, 1);
        assertEquals("[购物车, 1]", Shop.texts(tab(main, 3)).toString());
        assertEquals("¥0.00", text(main, R.id.tv_shopcar_moneys));
        row(lines, 0).performClick();
        assertEquals("¥1512.00", text(main, R.id.tv_shopcar_moneys));
        // the last valid line goes: the other sections stay, nothing is left to pay
        click(main, R.id.title_tv_right);
        yes();
        Shop.until(() -> lines.getVisibility() == View.GONE);
        assertEquals("[购物车]", Shop.texts(tab(main, 3)).toString());
        assertEquals("¥0.00", text(main, R.id.tv_shopcar_money));
        assertEquals("¥0.00", text(main, R.id.tv_shopcar_moneys));
        // Select-all on an empty list must leave the total at 0.00.
        click(main, R.id.ll_shopcar_allcheck);
        assertEquals("¥0.00", text(main, R.id.tv_shopcar_moneys));

        // The failed and the low-stock sections are cleared one after the other; the empty-cart
        // view appears only once the server holds no lines.
        click(main, R.id.tv_shopcar_clearall_fail);
        Shop.until(() -> main.findViewById(R.id.rl_shopcar_clearall_fail).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_shopcar_clearall_low).getVisibility());
        click(main, R.id.tv_shopcar_clearall_low);
        Shop.until(() -> main.findViewById(R.id.ll_add_shop_car).getVisibility() == View.VISIBLE);
        assertEquals(0, (int) server(() -> state().cartLines.size()));
        // an empty cart sends to the category tab, also from a cart the system made again
        FragmentShop remade = new FragmentShop();
        main.getSupportFragmentManager().beginTransaction().add(R.id.mHomeContent, remade).commitNow();
        Shop.until(() -> remade.getView().findViewById(R.id.ll_add_shop_car).getVisibility() == View.VISIBLE);
        remade.getView().findViewById(R.id.btn_add_shop_car).performClick();
        Shop.until(() -> screen(main).contains("商品分类") && screen(main).contains("鱼类"));
        Shop.quiet();
    }

    /**
     * Rows 0 and 1 are each raised by one with no wait between the taps; the test holds only when
     * both server quantities have risen, 2 to 3 and 1 to 2.
     */
    @Test
    public void quantitiesChangedOnTwoLinesWithinASecondBothReachTheServer() throws Exception {
        cart(2081, 2);
        cart(2011, 1);
        MainActivity main = StartTest.launch();
        tab(main, 3).performClick();
        RecyclerView lines = rows(main, R.id.recy_often_detail, 2);
        row(lines, 0).findViewById(R.id.img_addsum).performClick();
        row(lines, 1).findViewById(R.id.img_addsum).performClick();
        Shop.until(() -> server(() -> line(2081).goodsNum == 3 && line(2011).goodsNum == 2));
    }

    /**
     * One line of 10 oysters carries freight of 15 per box, 150.00 in all; with 2011 (650.00
     * alone) the total is 2300.00, so the oysters themselves come to 1500.00.
     */
    @Test
    public void confirmOrderSettlesForTheAddressAndTheDeliveryChosen() throws Exception {
        cart(2071, 10); // 湛江生蚝, freight 15/箱, Guangzhou and Shenzhen only
        cart(2011, 1);
        // A third address, in Xiamen, is added to the server so the address picker lists three
        // rows, this one at position 2.
        server(() -> state().addresses.add(new Gson().fromJson("{addressId:3,memberId:1,buyerName:'厦门仓',provinceId:13,cityId:203,"
                + "areaId:2000,areaInfo:'福建省 厦门市 思明区',address:'中山路1号',phone:'13700137000'}", Data.Address.class)));
        MainActivity main = StartTest.launch();
        tab(main, 3).performClick();
        rows(main, R.id.recy_often_detail, 2);
        click(main, R.id.ll_shopcar_allcheck);
        click(main, R.id.tv_shopcar_order);
        AffirmOrderActivity affirm = opens(main, AffirmOrderActivity.class);
        Shop.until(() -> "应付：".equals(text(affirm, R.id.tv_affirm_addorder_hint)));
        assertTrue(screen(affirm).containsAll(Arrays.asList("¥2300.00", "¥150.00")));

        // an address in Xiamen: the oysters are not delivered there and leave the sums
        click(affirm, R.id.rl_affirm_address);
        AddressActivity pick = opens(affirm, AddressActivity.class);
        // Row 2 is the Xiamen address added above.
        row(rows(pick, R.id.recy_address_list, 3), 2).performClick();
        answer(affirm, pick);
        // With the oysters undeliverable they move to the failed-goods block, and only 2011's
        // 650.00 is left, free of freight.
        Shop.until(() -> "¥650.00".equals(text(affirm, R.id.tv_affirm_allmoney)));
        assertEquals("暂不支持您选择的收货区域！", ShadowToast.getTextOfLatestToast());
        assertTrue(Shop.texts(affirm.findViewById(R.id.ll_affirm_failshop)).contains("湛江生蚝"));
        assertTrue(screen(affirm).containsAll(Arrays.asList("共1种", "免运费")));

        // back to Guangzhou; the oysters picked up by the buyer pay no freight
        click(affirm, R.id.rl_affirm_address);
        pick = opens(affirm, AddressActivity.class);
        // Row 0 is the Guangzhou address, where the oysters are delivered again.
        row(rows(pick, R.id.recy_address_list, 3), 0).performClick();
        answer(affirm, pick);
        RecyclerView goods = rows(affirm, R.id.list_affirm_shop, 2);
        Shop.until(() -> "¥2300.00".equals(text(affirm, R.id.tv_affirm_allmoney)));
        // Row 1 of the goods list is the oyster line with its 150.00 freight.
        View oysters = row(goods, 1);
        assertTrue(Shop.texts(oysters).contains("运费:¥150.00"));
        click(oysters, R.id.rl_affirm_order_freight_type);
        DeliveryPopupWindow delivery = opens(affirm, DeliveryPopupWindow.class);
        ListView ways = delivery.findViewById(R.id.list_delivery_type);
        Shop.until(() -> ways.getChildCount() == 2);
        // The second of the two delivery ways is picked; it is shown afterwards as 买家自提.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        click(delivery, R.id.btn_close);
        answer(affirm, delivery);
        // Pickup removes the freight: 2300.00 − 150.00 = 2150.00.
        assertEquals("¥2150.00", text(affirm, R.id.tv_affirm_allmoney));
        assertTrue(screen(affirm).containsAll(Arrays.asList("免运费", "买家自提")));
        // the member's invoice goes with the order
        click(affirm, R.id.rl_affirm_invoice);
        InvoiceActivity invoices = opens(affirm, InvoiceActivity.class);
        // The member has one invoice; choosing it sets invId 1 on the order.
        row(rows(invoices, R.id.recy_invoice_list, 1), 0).performClick();
        answer(affirm, invoices);
        assertEquals("广州海珍酒楼有限公司", text(affirm, R.id.tv_affirm_invoice));

        click(affirm, R.id.tv_affirm_addorder);
        assertEquals("2150.00", paid(affirm).getOrderMoney());
        Data.Order o = server(() -> state().ordersOf(1).get(0));
        assertEquals(1, o.invId);
        // The order keeps no shipping fee; its first goods line has deliveryMode 1 and the second
        // 0.
        assertEquals(Arrays.asList(0.0, 1, 0), Arrays.<Object>asList(o.shippingFee, o.goods.get(0).deliveryMode, o.goods.get(1).deliveryMode));
    }

    /**
     * certStatus decides what settling does: 0 shows 认证提示 and leads to account details, 1 shows
     * 认证审核中 and only closes, 3 shows 认证失败 and leads to account details, 2 opens the confirm
     * screen.
     */
    @Test
    public void settlingNeedsACertifiedMember() throws Exception {
        server(() -> state().member(1).certStatus = 0);
        cart(2051, 9);
        MainActivity main = StartTest.launch();
        tab(main, 3).performClick();
        row(rows(main, R.id.recy_often_detail, 1), 0).performClick();
        click(main, R.id.tv_shopcar_order);
        assertEquals("认证提示", dialogTitle());
        yes();
        started(main, AccounDetailActivity.class);

        // buy now from the spec sheet: pending, refused, then certified
        server(() -> state().member(1).certStatus = 1);
        CommodityDetailActivity d = detail("205", "北海道扇贝肉");
        click(d, R.id.tv_detail_buy_immediately);
        OrderForPopupWindow sheet = Shop.follow(d);
        Shop.until(() -> screen(sheet).contains("立即购买") && screen(sheet).contains("150袋"));
        click(sheet, R.id.btn_detail_add);
        assertEquals("认证审核中", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_verifyCode).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The pending-review dialog's button starts no screen from the sheet.
        assertEquals(null, shadowOf(sheet).getNextStartedActivity());
        server(() -> state().member(1).certStatus = 3);
        click(sheet, R.id.btn_detail_add);
        assertEquals("认证失败", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_verifyCode).performClick();
        started(sheet, AccounDetailActivity.class);
        server(() -> state().member(1).certStatus = 2);
        click(sheet, R.id.btn_detail_add);
        AffirmOrderActivity affirm = opens(sheet, AffirmOrderActivity.class);
        // 168.00 equals one bag at the price seen in the first test; opening the confirm screen
        // creates no order on the server.
        Shop.until(() -> "¥168.00".equals(text(affirm, R.id.tv_affirm_shopmoney)));
        assertEquals(0, (int) server(() -> state().ordersOf(1).size()));
    }

    /**
     * Reserves 2 boxes of presale goods: the deposit is 200.00, the balance 976.00 and the order
     * amount 1176.00 = 200.00 + 976.00, while the confirm screen's total shows the deposit written
     * with one decimal.
     */
    @Test
    public void specSheetReservesPresaleGoodsAndAddsToShoppingLists() throws Exception {
        StartTest.launch();
        CommodityDetailActivity crabs = detail("204", "阳澄湖大闸蟹礼盒");
        click(crabs, R.id.tv_detail_add_reserve);
        OrderForPopupWindow sheet = Shop.follow(crabs);
        Shop.until(() -> screen(sheet).contains("立即预定") && screen(sheet).contains("100盒"));
        ((EditText) sheet.findViewById(R.id.tv_sum)).setText("2");
        click(sheet, R.id.btn_detail_add);
        // The reserve intent carries OrderType 1 and is reused below to build a second confirm
        // screen after the failed submit.
        Intent reserve = started(sheet, AffirmOrderActivity.class);
        assertEquals(1, reserve.getIntExtra("OrderType", -1));
        AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class, reserve).setup().get();
        Shop.until(() -> "需付订金：".equals(text(affirm, R.id.tv_affirm_addorder_hint)));
        assertEquals(Arrays.asList("¥200.00", "¥976.00", "¥200.0"), Arrays.asList(text(affirm, R.id.tv_affirm_shopearnest),
                text(affirm, R.id.tv_affirm_difference), text(affirm, R.id.tv_affirm_allmoney)));

        // sold out meanwhile: 200009 sends back
        server(() -> state().sku(2041).storage = 1);
        click(affirm, R.id.tv_affirm_addorder);
        Shop.until(affirm::isFinishing);
        assertEquals(400, shadowOf(affirm).getResultCode());
        assertEquals("阳澄湖大闸蟹礼盒库存不足", ShadowToast.getTextOfLatestToast());
        // With storage restored, a confirm screen built again from the same intent submits and
        // pays the deposit.
        server(() -> state().sku(2041).storage = 100);
        AffirmOrderActivity again = Robolectric.buildActivity(AffirmOrderActivity.class, reserve).setup().get();
        Shop.until(() -> "需付订金：".equals(text(again, R.id.tv_affirm_addorder_hint)));
        click(again, R.id.tv_affirm_addorder);
        PaySuccess paid = paid(again);
        Data.Order o = server(() -> state().ordersOf(1).get(0));
        assertEquals(Arrays.asList("200.00", 1, 1, 10, 200.0, 976.0, 1176.0), Arrays.<Object>asList(paid.getOrderMoney(),
                paid.getOrderType(), o.orderType, o.orderState, o.bookDownPayment, o.bookFinalPayment, o.orderAmount));

        // 加入常购单: the sheet hands the SKU to the list picker, where a new list is made and ticked
        CommodityDetailActivity d = detail("205", "北海道扇贝肉");
        // The same sheet in 加入常购单 mode passes the chosen SKU and quantity 5 to the list picker.
        click(d, R.id.rl_detail_ofthenshop);
        OrderForPopupWindow toList = Shop.follow(d);
        Shop.until(() -> screen(toList).contains("加入常购单") && screen(toList).contains("150袋"));
        ((EditText) toList.findViewById(R.id.tv_sum)).setText("5");
        click(toList, R.id.btn_detail_add);
        SelectOftenActivity pick = opens(toList, SelectOftenActivity.class);
        Shop.until(() -> ((RecyclerView) pick.findViewById(R.id.recy_select_often_list)).getAdapter() != null);
        // A new list is named through the name dialog, then its row is ticked and confirmed; the
        // picker finishes with result code 301.
        click(pick, R.id.rl_selectshop_add);
        name("周一进货");
        row(rows(pick, R.id.recy_select_often_list, 1), 0).performClick();
        click(pick, R.id.btn_select_often_new);
        Shop.until(pick::isFinishing);
        assertEquals(301, shadowOf(pick).getResultCode());
        Data.Bill b = server(() -> state().bills.get(0));
        assertEquals(Arrays.asList("周一进货", 2051, 5), Arrays.<Object>asList(b.billName, b.lines.get(0).goodsId, b.lines.get(0).goodsNum));
    }

    /**
     * Works through the lists screen's actions in order: add, rename, copy, delete, set address
     * and settle; the seeded list of 9 + 2 items shows as 共2种11件.
     */
    @Test
    public void shoppingListsAreMadeRenamedCopiedAddressedSettledAndDeleted() throws Exception {
        // The remark on the first line is checked at the end on the placed order.
        bill("常规进货", 2051, 9, 2081, 2).lines.get(0).goodsRemark = "刺身用";
        MainActivity main = StartTest.launch();
        tab(main, 4).performClick();
        Shop.until(() -> main.findViewById(R.id.rl_my_other_order) != null);
        click(main, R.id.rl_my_other_order);
        OftenShopActivity lists = opens(main, OftenShopActivity.class);
        RecyclerView rows = rows(lists, R.id.recy_often_shop, 1);
        assertTrue(Shop.texts(row(rows, 0)).containsAll(Arrays.asList("常规进货", "共2种11件")));

        // The title button adds a second list, 周末备货, after the seeded one.
        click(lists, R.id.title_tv_right);
        name("周末备货");
        rows = rows(lists, R.id.recy_often_shop, 2);
        more(lists, rows, 0, R.id.ll_more_agname);
        name("日常进货");
        Shop.until(() -> "日常进货".equals(server(() -> state().bills.get(0).billName)));
        // Copying row 0 appends 日常进货二 at position 2 with the same goods and counts.
        more(lists, rows(lists, R.id.recy_often_shop, 2), 0, R.id.ll_more_copy);
        name("日常进货二");
        rows = rows(lists, R.id.recy_often_shop, 3);
        assertTrue(Shop.texts(row(rows, 2)).containsAll(Arrays.asList("日常进货二", "共2种11件")));
        // Row 1, 周末备货, is deleted, leaving the renamed list and its copy on the server.
        more(lists, rows, 1, R.id.ll_more_delete);
        yes();
        rows = rows(lists, R.id.recy_often_shop, 2);
        assertEquals(Arrays.asList("日常进货", "日常进货二"), server(() -> Arrays.asList(state().bills.get(0).billName, state().bills.get(1).billName)));

        // the list's address: picked in AddressActivity
        more(lists, rows, 0, R.id.ll_more_address);
        AddressActivity pick = opens(lists, AddressActivity.class);
        // Row 1 of the two addresses is address 2, whose buyer is 李仓.
        row(rows(pick, R.id.recy_address_list, 2), 1).performClick();
        answer(lists, pick);
        // settle the list (reloaded with its address): both goods, to its address
        Shop.until(() -> ((OfthenShopAdapter) ((RecyclerView) lists.findViewById(R.id.recy_often_shop))
                .getAdapter()).GetData().get(0).getAddressId() == 2);
        rows = rows(lists, R.id.recy_often_shop, 2);
        row(rows, 0).findViewById(R.id.tv_often_add_order).performClick();
        Intent settle = started(lists, AffirmOrderActivity.class);
        assertEquals(2, settle.getIntExtra("address", 0));
        AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class, settle).setup().get();
        Shop.until(() -> "应付：".equals(text(affirm, R.id.tv_affirm_addorder_hint)));
        // Both lines are settled: 1512.00 + 170.00 = 1682.00.
        assertEquals("¥1682.00", text(affirm, R.id.tv_affirm_allmoney));
        assertEquals("李仓", text(affirm, R.id.tv_affirm_addressname));
        click(affirm, R.id.tv_affirm_addorder);
        started(affirm, PayActivity.class);
        assertEquals("刺身用", server(() -> state().ordersOf(1).get(0).goods.get(0).goodsRemark));
    }

    /**
     * A list whose own address is 1 must settle there even though address 2 is now the default.
     */
    @Test
    public void aListSettlesToItsAddressThoughTheDefaultIsListedAfterIt() throws Exception {
        // the default address (李仓) is listed after the list's own (张海)
        server(() -> {
            state().addresses.get(0).isDefault = false;
            return state().addresses.get(1).isDefault = true;
        });
        bill("常规进货", 2081, 2).addressId = 1;
        MainActivity main = StartTest.launch();
        tab(main, 4).performClick();
        Shop.until(() -> main.findViewById(R.id.rl_my_other_order) != null);
        click(main, R.id.rl_my_other_order);
        OftenShopActivity lists = opens(main, OftenShopActivity.class);
        row(rows(lists, R.id.recy_often_shop, 1), 0).findViewById(R.id.tv_often_add_order).performClick();
        AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class, started(lists, AffirmOrderActivity.class)).setup().get();
        Shop.until(() -> "应付：".equals(text(affirm, R.id.tv_affirm_addorder_hint)));
        assertEquals("张海", text(affirm, R.id.tv_affirm_addressname));
        click(affirm, R.id.tv_affirm_addorder);
        started(affirm, PayActivity.class);
        assertEquals("天河路100号海珍酒楼", server(() -> state().ordersOf(1).get(0).address.address));
    }

    @Test
    public void shoppingListDetailChangesClearsAndSettlesItsGoods() throws Exception {
        Data.Bill b = bill("周一进货", 2051, 9, 2081, 1, 2032, 2, 2091, 1);
        StartTest.launch();
        OftenShopDetailActivity d = Robolectric.buildActivity(OftenShopDetailActivity.class,
                new Intent().putExtra("billId", "" + b.billId)).setup().get();
        RecyclerView goods = rows(d, R.id.recy_often_detail, 2);
        assertEquals("周一进货", text(d, R.id.title));
        assertTrue(screen(d).containsAll(Arrays.asList("商品库存不足", "商品已经下架")));
        row(goods, 0).performClick();
        assertEquals("¥1512.00", text(d, R.id.tv_often_detail_money));
        // 10 bags reach the next tier
        row(goods, 0).findViewById(R.id.img_addsum).performClick();
        Shop.until(() -> server(() -> b.lines.get(0).goodsNum) == 10);
        assertEquals("¥1600.00", text(d, R.id.tv_often_detail_money));
        EditText remark = row(goods, 0).findViewById(R.id.ed_oftendetail_remark);
        // The remark is set while the field holds focus and sent to the server once focus is
        // cleared.
        remark.requestFocus();
        remark.setText("要大颗");
        remark.clearFocus();
        Shop.until(() -> "要大颗".equals(server(() -> b.lines.get(0).goodsRemark)));

        // one bag of 鱿鱼干 alone is below the start price
        row(goods, 0).performClick();
        row(goods, 1).performClick();
        click(d, R.id.btn_detail_place);
        AffirmOrderActivity affirm = opens(d, AffirmOrderActivity.class);
        Shop.until(() -> affirm.findViewById(R.id.tv_affirm_moneys).getVisibility() == View.VISIBLE);
        assertEquals("起送价：¥100.00", text(affirm, R.id.tv_affirm_moneys));
        // Below the start price of 100.00 the submit label has no click listener.
        assertFalse(affirm.findViewById(R.id.tv_affirm_addorder).hasOnClickListeners());

        // delete it; clear the out-of-stock and the failed goods
        click(d, R.id.title_tv_right);
        yes();
        rows(d, R.id.recy_often_detail, 1);
        click(d, R.id.tv_delete_all_fail);
        yes();
        Shop.until(() -> d.findViewById(R.id.ll_often_stockoutdetail).getVisibility() == View.GONE);
        click(d, R.id.tv_delete_all_lose);
        yes();
        Shop.until(() -> d.findViewById(R.id.ll_often_losedetail).getVisibility() == View.GONE);
        assertEquals(1, (int) server(() -> b.lines.size()));

        // 修改 opens the spec sheet for this list; what it adds comes back to the list
        row(rows(d, R.id.recy_often_detail, 1), 0).findViewById(R.id.btn_itemofth_detail_update).performClick();
        OrderForPopupWindow sheet = Shop.follow(d);
        Shop.until(() -> screen(sheet).contains("1kg/袋 31-35粒"));
        HomeTest.clickText(sheet.findViewById(R.id.ll_shopwindow_unit), "1kg/袋 31-35粒");
        click(sheet, R.id.btn_detail_add);
        Shop.until(sheet::isFinishing);
        answer(d, sheet);
        Shop.until(() -> screen(d).contains("11"));
        // The sheet's add comes back to the list and raises its single line from 10 to 11.
        assertEquals(11, (int) server(() -> b.lines.get(0).goodsNum));

        // 添加商品: the list is remembered and the category tab opens
        click(d, R.id.btn_detail_add);
        // The list's id is kept in a static field of OftenShopActivity, and MainActivity is
        // started with type 1.
        assertEquals("" + b.billId, OftenShopActivity.add_billId);
        assertEquals(1, started(d, MainActivity.class).getIntExtra("type", 0));
    }

    /**
     * Sixteen lists are seeded; the first holds 6 goods and 1+1+1+1+9+2 = 15 items, shown as
     * 共6种15件.
     */
    @Test
    public void aListShowsAllItsGoodsAfterScrollingBack() throws Exception {
        bill("大单", 2011, 1, 2012, 1, 2021, 1, 2022, 1, 2051, 9, 2081, 2);
        for (int i = 1; i <= 15; i++) bill("清单" + i, 2061, i);
        OftenShopActivity lists = Robolectric.buildActivity(OftenShopActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) lists.findViewById(R.id.recy_often_shop);
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 16);
        Shop.quiet(); // the screen loads the lists twice (initData, onResume): each load sets a new adapter
        assertTrue(Shop.texts(row(rows, 0)).contains("共6种15件"));
        // Scrolling to the end until position 0 has no view holder makes its row get rebound on
        // the way back; the rebound row must show all 6 goods images again.
        rows.scrollToPosition(15);
        Shop.until(() -> rows.findViewHolderForAdapterPosition(0) == null);
        rows.scrollToPosition(0);
        assertTrue(Shop.texts(row(rows, 0)).contains("共6种15件"));
        assertEquals(6, ((ViewGroup) row(rows, 0).findViewById(R.id.ll_itemofth_shop_imglist)).getChildCount());
    }

    // ---- helpers ----

    static <T> T server(Callable<T> work) throws Exception {
        synchronized (StubServer.LOCK) {
            return work.call();
        }
    }

    /**
     * Each call in this class is made inside a server(...) call.
     */
    static State state() {
        return StubServer.state();
    }

    /** Puts a line in the demo member's cart, as the spec sheet does. */
    static void cart(int goodsId, int num) throws Exception {
        // Gson parses the unquoted names leniently; cart(2081, 2) yields a line for member 1 with
        // goodsId 2081, goodsNum 2 and the next "cart" id.
        server(() -> state().cartLines.add(new Gson().fromJson("{memberId:1,cartId:" + state().nextId("cart", 1)
                + ",goodsId:" + goodsId + ",goodsNum:" + num + "}", Data.CartLine.class)));
    }

    /**
     * Returns the first cart line with that goods id, or null when none matches.
     */
    static Data.CartLine line(int goodsId) {
        for (Data.CartLine c : state().cartLines) if (c.goodsId == goodsId) return c;
        return null;
    }

    /**
     * Child 0 of the tab layout holds the tabs; these tests use index 3 for the cart tab and 4 for
     * the tab that has the shopping-list entry.
     */
    static View tab(MainActivity main, int i) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(0)).getChildAt(i);
    }

    /** Makes a shopping list of the demo member: goods id, quantity, goods id, quantity, ... */
    static Data.Bill bill(String name, int... goods) throws Exception {
        return server(() -> {
            Data.Bill b = new Data.Bill();
            b.billId = state().nextId("bill", 1);
            b.memberId = 1;
            b.billName = name;
            for (int i = 0; i < goods.length; i += 2) {
                Data.BillLine l = new Data.BillLine();
                l.goodsId = goods[i];
                l.goodsNum = goods[i + 1];
                b.lines.add(l);
            }
            state().bills.add(b);
            return b;
        });
    }

    /** Opens a list row's 更多 menu (MorePopWindow) and taps an item of it. */
    static void more(OftenShopActivity lists, RecyclerView rows, int position, int item) throws Exception {
        // The 更多 button shows the menu, which is read from the private morePopwindow field by
        // reflection because the screen exposes it no other way.
        row(rows, position).findViewById(R.id.tv_itemofth_shop_order).performClick();
        java.lang.reflect.Field f = OftenShopActivity.class.getDeclaredField("morePopwindow");
        f.setAccessible(true);
        PopupWindow menu = (PopupWindow) f.get(lists);
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
    }

    /** Waits for `from` to start an activity of the type, skips any other, and opens it. */
    static <T extends Activity> T opens(Activity from, Class<T> type) throws Exception {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits for `from` to start an activity of the type and answers its intent. */
    static Intent started(Activity from, Class<?> type) throws Exception {
        // The lambda cannot assign a local, so the match is kept in a one-element array. Each pass
        // drains the whole queue of started intents, ignores those without a component, and keeps
        // the last one naming the wanted class.
        Intent[] found = new Intent[1];
        Shop.until(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static CommodityDetailActivity detail(String commonId, String name) throws Exception {
        // The goods is chosen by the "id" extra, and the screen counts as loaded once its name
        // shows.
        CommodityDetailActivity d = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("id", commonId)).setup().get();
        Shop.until(() -> screen(d).contains(name));
        return d;
    }

    /** The title of the tis_Dialog shown last, once it shows. */
    static String dialogTitle() throws Exception {
        // The title view is looked for as well as visibility, so a dialog of another layout shown
        // last is not read.
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_name) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_name)).getText().toString();
    }

    /** Types a name into the UpdateText_Dialog shown last and confirms it. */
    static void name(String name) {
        // The latest dialog is used as is, with no wait; yes() then presses its confirm button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ed_number)).setText(name);
        yes();
    }

    /** What the confirm screen hands the payment screen it opens. */
    static PaySuccess paid(Activity affirm) throws Exception {
        return (PaySuccess) started(affirm, PayActivity.class).getSerializableExtra("paySuccess");
    }

    static void click(Object where, int id) {
        (where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id)).performClick();
    }

    /** Confirms the YesOrNos_Dialog shown last. */
    static void yes() {
        // Takes no wait, so the dialog must already be the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void answer(Activity from, Activity to) {
        // The finished screen's own intent is passed as the request intent, so Robolectric matches
        // it to the request that started it and delivers its result code and data.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    static RecyclerView rows(Activity a, int id, int count) throws Exception {
        Shop.until(() -> {
            RecyclerView list = (RecyclerView) a.findViewById(id);
            // Both counts must match: the adapter's items and the views laid out, so every row can
            // be fetched at once.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return (RecyclerView) a.findViewById(id);
    }

    static View row(RecyclerView list, int position) throws Exception {
        // Waits until the position has a view holder and no layout is pending, so the returned row
        // reflects its current data.
        Shop.until(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
