/*
 * Drives the order screens under Robolectric against a stub shop server and checks what they show
 * and which screens they start. Each test builds orders and refunds through the server's HTTP
 * endpoints, or by editing its state, before opening an activity. It then clicks views and
 * compares texts, toasts and the intents the screens started. Test code reads and writes server
 * state only inside server() or staff(), which hold StubServer.LOCK. Screens are not chained for
 * real: next() takes the intent a screen started, follow() builds the target activity from it, and
 * answer() hands a finished screen's result back by hand.
 */
package com.tellevel.order;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.Shop;
import com.tellevel.StartTest;
import com.tellevel.Window.CopyCodePopupWindow;
import com.tellevel.Window.SaleListWindow;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.SelectOftenActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.order.AllOrderActivity;
import com.tellevel.controller.activitys.order.ApplyInvoiceActivity;
import com.tellevel.controller.activitys.order.DifferenceActivity;
import com.tellevel.controller.activitys.order.DifferenceDetailActivity;
import com.tellevel.controller.activitys.order.OrderScheduleActivity;
import com.tellevel.controller.activitys.order.OrderdetailActivity;
import com.tellevel.controller.activitys.order.SaleActivity;
import com.tellevel.controller.activitys.order.SaleDetailActivity;
import com.tellevel.controller.activitys.order.SaleHistoryActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.property.UploadTransferActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.controller.samplevideo.RecordVideoActivity;
import com.tellevel.controller.samplevideo.VideoPreviewActivity;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Transfer;
import com.tellevel.utils.AES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import shopstub.Data;
import shopstub.Http;
import shopstub.OrderCenterApi;
import shopstub.RefundApi;
import shopstub.State;
import shopstub.StubServer;

/** Orders after checkout: the list by tab, the detail, progress, invoices, presale balances, refunds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {

    /**
     * Runs before each test: it resets the shop and signs in member 1, whose orders last() reads.
     * It grants the call and camera permissions so dialling and recording screens can start. It
     * also sets FragmentHome's static fields again, since statics outlive a single test.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Shop.fresh(app);
        Shop.signIn(app, "1", "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        FragmentHome.CityId = 289;
        FragmentHome.locationaddress = null;
    }

    @Test
    public void meOpensTheOrdersByTabWithTheButtonsOfEachStateAndTheirActions() throws Exception {
        // One order per list state. Each one is checked by its own card, so the order in which
        // they are created only fixes their server ids.
        Data.Order closed = cancelled(order(2, 2051, 1));
        Data.Order unpaid = order(2, 2051, 1);
        Data.Order transfer = order(1, 2081, 2);
        // Changes the server's own order object directly, so the transfer order lists the
        // change-payment and upload-proof buttons instead of pay.
        server(() -> transfer.payWay = "转账");
        // The transfer code set here is what UploadTransferActivity must receive, checked further
        // down.
        server(() -> (transfer.transfer = new Data.Transfer()).transferCode = "ZZ8801");
        Data.Order deposit = presale(2041, 1);
        // A presale moved to state 15 shows as 待付尾款, while a fresh presale shows 待付订金.
        Data.Order balance = move(presale(2042, 1), 15);
        Data.Order paid = move(order(3, 2061, 1), 20);
        Data.Order shipped = shipped(order(3, 2062, 1));
        Data.Order received = shipped(order(2, 2021, 1, 2071, 1));
        // Marks the order received through the same endpoint the app uses, so it reaches state 40
        // (已收货) with its invoice button.
        post("/member/center/orderState", "orderId", received.orderId, "orderState", "40");

        MainActivity main = me();
        click(main, R.id.rl_my_order);
        AllOrderActivity list = follow(main, AllOrderActivity.class);
        // All eight orders show on the default tab. card() reports only the state text and the
        // buttons that are visible.
        RecyclerView rows = rows(list, 8);
        assertEquals("[交易关闭, 订单进度, 再次购买][待付款, 去支付][待付款, 更改支付方式, 上传转账凭证][待付订金, 去付订金][待付尾款, 去付尾款]"
                + "[待发货, 订单进度][待收货, 订单进度][已收货, 订单进度, 申请开票, 再次购买]",
                card(rows, closed) + card(rows, unpaid) + card(rows, transfer) + card(rows, deposit) + card(rows, balance)
                + card(rows, paid) + card(rows, shipped) + card(rows, received));

        // 待付款: pay, pay the deposit, or send the transfer proof
        click(list, R.id.rl_allorder_obligation);
        // The pending tab holds four orders: unpaid, transfer, deposit and balance.
        rows = rows(list, 4);
        press(rows, unpaid, R.id.btn_allorder_btn2);
        // Paying goes to PayActivity with the order's full amount, here 168.00 for one unit of
        // goods 2051, and paytype 1.
        assertEquals(asList(unpaid.orderSn, "168.00", 1), pay(list));
        press(rows, deposit, R.id.btn_allorder_btn2);
        // The deposit button pays only the deposit, 100.00 for one unit of 2041.
        assertEquals(asList(deposit.orderSn, "100.00", 1), pay(list));
        press(rows, transfer, R.id.btn_allorder_btn2);
        Intent upload = next(list, UploadTransferActivity.class);
        assertEquals(asList("ZZ8801", 1), asList(((Transfer) upload.getSerializableExtra("transfer")).getTransferCode(), upload.getIntExtra("type", 0)));
        // 待收货: progress; 已完成: a card opens its detail, an invoice for the goods that allow one
        click(list, R.id.rl_allorder_receiving);
        // Switching tabs rebinds the list, so rows() waits for the new count before a card is
        // looked up.
        press(rows(list, 2), shipped, R.id.btn_allorder_btn2);
        assertEquals(shipped.orderSn, ((AllOrder) next(list, OrderScheduleActivity.class).getSerializableExtra("order")).getOrderSn());
        click(list, R.id.rl_allorder_success);
        cardOf(rows(list, 1), received).performClick();
        assertEquals(String.valueOf(received.orderId), next(list, OrderdetailActivity.class).getStringExtra("orderId"));
        // rows was fetched on an earlier tab, but it is the same RecyclerView found by id.
        // cardOf() scans whatever that view's adapter now holds.
        press(rows, received, R.id.btn_allorder_btn1);
        ApplyInvoiceActivity apply = follow(list, ApplyInvoiceActivity.class);
        // The amount is the order's total, 380.00 for one unit each of 2021 and 2071.
        Shop.until(() -> texts(apply, R.id.tv_apply_addressname, R.id.tv_apply_money, R.id.tv_apply_Invoice)
                .equals("[张海, 订单金额：¥380.00, 广州海珍酒楼有限公司]"));
        click(apply, R.id.rl_apply_address);
        AddressActivity pick = follow(apply, AddressActivity.class);
        // Picks the second address. answer() then returns AddressActivity's result to the invoice
        // form, which would otherwise never see it.
        list(pick, R.id.recy_address_list, 2).getChildAt(1).performClick();
        answer(apply, pick);
        assertEquals("[李仓]", texts(apply, R.id.tv_apply_addressname));
        click(apply, R.id.tv_apply_submit);
        Shop.until(apply::isFinishing);
        // The server records invoice 1 against the order, together with the address id that was
        // chosen.
        assertEquals(asList(1, 2), server(() -> asList(received.invId, received.invoiceAddressId)));
        // A freshly built list shows the applied invoice on the card in place of the apply button.
        AllOrderActivity after = open(AllOrderActivity.class, new Intent().putExtra("type", "9"));
        assertEquals("[已收货, 订单进度, 已申请开票, 再次购买]", card(rows(after, 1), received));
    }

    @Test
    public void anUnpaidOrderIsCancelledAndBoughtAgainUnlessAGoodsIsOutOfStock() throws Exception {
        Data.Order two = order(2, 2021, 1, 2051, 2);
        OrderdetailActivity d = detail(two);
        // An unpaid order's detail offers cancel and pay.
        assertEquals("[待付款, 取消订单, 去支付]", visible(d, R.id.tv_order_detail_state, R.id.tv_order_btn1, R.id.tv_order_btn2));
        click(d, R.id.tv_order_btn1);
        Shop.until(d::isFinishing);
        // Cancelling sets the order to state 0, and the server's stock of 2051 reads 150
        // afterwards.
        assertEquals(asList(0, 150), server(() -> asList(two.orderState, state().sku(2051).storage)));
        Data.Order gone = cancelled(order(1, 2081, 2));
        // With 2081 out of stock, buying the cancelled order again only raises a toast and the
        // cart stays empty.
        server(() -> state().sku(2081).storage = 0);
        AllOrderActivity list = open(AllOrderActivity.class, new Intent().putExtra("type", "0"));
        RecyclerView rows = rows(list, 2);
        press(rows, gone, R.id.btn_allorder_btn2);
        Shop.until(() -> "有商品缺货或者无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", cart());
        press(rows, two, R.id.btn_allorder_btn2);
        // Buying again opens MainActivity with type 3 and fills the cart with the order's lines
        // and counts: 2021x1 and 2051x2.
        assertEquals(3, next(list, MainActivity.class).getIntExtra("type", 0));
        assertEquals("[2021x1, 2051x2]", cart());
    }

    @Test
    public void theDetailShowsParcelsAndWeighingConfirmsThemAndBuysAgain() throws Exception {
        Data.Order o = move(order(2, 2021, 1, 2051, 2), 20);
        server(() -> {
            // Records two weighings of goods 2021, 4.8 and 4.9, then ships only 2021 as the first
            // parcel.
            OrderCenterApi.weigh(o, 2021, 4.8, 4.9);
            return OrderCenterApi.ship(state(), o, "顺丰冷运", "SF1001", 2021);
        });
        StartTest.launch();
        OrderdetailActivity d = detail(o);
        // The detail of a paid order (state 20) shows 未发货 even though one parcel has already
        // shipped.
        assertEquals("[未发货, ¥716.00, 免运费, 广东省广州市天河区天河路100号海珍酒楼]", texts(d, R.id.tv_order_detail_state,
                R.id.tv_order_shopmoney, R.id.tv_order_shopfreight, R.id.tv_order_addressdetail));
        ViewGroup shop = (ViewGroup) d.findViewById(R.id.ll_order_detail_shop);
        // The shop section lists the weighed total, 4.8 + 4.9 = 9.7斤.
        Shop.until(() -> Shop.texts(shop).contains("北海道扇贝肉") && Shop.texts(shop).contains("9.7斤"));
        List<String> parcel = Shop.texts(shop.getChildAt(0));
        // The first parcel lists the ordered 10斤, the 0.3斤 short (10 − 9.7) with its ¥11.40, and
        // 未退.
        assertTrue(parcel.toString(), parcel.containsAll(asList("包裹1", "配送：顺丰冷运", "运单号：SF1001", "已发货", "10斤", "0.3斤", "¥11.40", "未退")));
        // the weighing codes, the goods' page, the invoice rules, the service phone
        click(shop.getChildAt(0), R.id.tv_order_money_detail);
        CopyCodePopupWindow codes = follow(d, CopyCodePopupWindow.class);
        list(codes, R.id.recy_copy_code_list, 2);
        // Each weighing code is "CM", the order number, the goods id and the weighing's index.
        assertTrue(Shop.texts(codes.getWindow().getDecorView()).containsAll(asList("实重[斤]", "CM" + o.orderSn + "-2021-1", "4.8")));
        ((RecyclerView) shop.getChildAt(1).findViewById(R.id.recy_order_shop)).getChildAt(0).performClick();
        assertEquals("205", next(d, CommodityDetailActivity.class).getStringExtra("id"));
        click(d, R.id.tv_order_btn1);
        OrderScheduleActivity progress = follow(d, OrderScheduleActivity.class);
        RecyclerView logs = list(progress, R.id.recy_all_orderschedule, 2);
        assertEquals("[未发货]", texts(progress, R.id.tv_schedule_state));
        // The progress log lists the newest entry first: the shipment, then the submission.
        assertEquals(asList("包裹1已发货：顺丰冷运 SF1001", "您提交了订单，请等待系统确认"), asList(Shop.texts(logs.getChildAt(0)).get(0), Shop.texts(logs.getChildAt(1)).get(0)));
        click(d, R.id.tv_order_detail_invoice);
        assertTrue(next(d, WebViewActivity.class).getStringExtra("url").endsWith("/page/invoice_rule"));
        click(d, R.id.title_img_right);
        // The phone button starts a dial intent with the service number.
        assertEquals("tel:400-800-1234", shadowOf(d).getNextStartedActivity().getDataString());

        // a confirmed parcel leaves the order waiting for the rest; the last one receives it
        server(() -> OrderCenterApi.ship(state(), o, "顺丰冷运", "SF1002"));
        click(shop.getChildAt(0), R.id.item_tv_order_btn0);
        // Confirming parcel 1 sets its status to 30. The order stays at 30 while parcel 2 is still
        // out.
        Shop.until(() -> Shop.texts(shop).contains("包裹2") && server(() -> o.parcels.get(0).status) == 30);
        assertEquals(30, (int) server(() -> o.orderState));
        click(shop.getChildAt(1), R.id.item_tv_order_btn0);
        Shop.until(() -> texts(d, R.id.tv_order_detail_state).equals("[已收货]"));
        // Confirming the last parcel moves the order to 40 and leaves member 1's balance at
        // 5011.4.
        assertEquals(asList(40, 5011.4), server(() -> asList(o.orderState, state().member(1).balance)));
        assertEquals("[订单进度, 申请开票, 再次购买, 加入常购清单]", visible(d, R.id.tv_order_btn0, R.id.tv_order_btn1, R.id.tv_order_btn2, R.id.tv_order_btn3));
        click(d, R.id.tv_order_btn3);
        Intent often = next(d, SelectOftenActivity.class);
        // The frequent-list screen gets both goods lines and type 1.
        assertEquals(asList(2, 1), asList(((List<?>) often.getSerializableExtra("AddOfthe")).size(), often.getIntExtra("type", 0)));
        click(d, R.id.tv_order_btn2);
        assertEquals(3, next(d, MainActivity.class).getIntExtra("type", 0));
        assertEquals("[2021x1, 2051x2]", cart());
    }

    @Test
    public void presaleBalancesAreListedFromMeAndPaid() throws Exception {
        // The balance order is 2042x2 at state 15. The second presale, at 20, shows as 未到货. The
        // third stays unpaid and is not listed, so the list holds two rows.
        Data.Order due = move(presale(2042, 2), 15);
        Data.Order waiting = move(presale(2041, 1), 20);
        presale(2041, 1);
        MainActivity main = me();
        click(main, R.id.rl_my_difference);
        DifferenceActivity list = follow(main, DifferenceActivity.class);
        RecyclerView rows = list(list, R.id.recy_difference_list, 2);
        assertTrue(Shop.texts(rows.getChildAt(0)).containsAll(asList("订单编号：" + waiting.orderSn, "未到货")));
        // The balance shown, 1276.0, is the total 1576.00 less the 300.00 deposit shown in the
        // detail.
        assertTrue(Shop.texts(rows.getChildAt(1)).containsAll(asList("订单编号：" + due.orderSn, "待付尾款", "¥1576.00", "¥1276.0")));
        click(rows.getChildAt(1), R.id.btn_difference_money);
        // The row pays the amount as formatted in the list ("1276.0"), while the detail below pays
        // "1276.00".
        assertEquals(asList(due.orderSn, "1276.0", 1), pay(list));
        rows.getChildAt(1).performClick();
        DifferenceDetailActivity d = follow(list, DifferenceDetailActivity.class);
        Shop.until(() -> texts(d, R.id.tv_difference_detail_allmoney).equals("[¥1276.00]"));
        assertEquals("[¥1576.00, ¥300.00]", texts(d, R.id.tv_difference_detail_all_money, R.id.tv_difference_detail_presell));
        click(d, R.id.btn_difference_detail);
        assertEquals(asList(due.orderSn, "1276.00", 1), pay(d));
    }

    @Test
    public void aRefundIsAskedForFromAnOrdersGoodsWithAReasonPicturesAndAVideo() throws Exception {
        // A paid order of three units of 2051, from which a refund is asked for.
        Data.Order o = move(order(2, 2051, 3), 20);
        OrderdetailActivity d = detail(o);
        View goods = ((RecyclerView) d.findViewById(R.id.ll_order_detail_shop).findViewById(R.id.recy_order_shop)).getChildAt(0);
        click(goods, R.id.btn_login_sale);
        Intent asked = next(d, SaleActivity.class);
        GoodList entity = (GoodList) asked.getSerializableExtra("entity");
        // The refund form gets the order id and the goods line, with the 3 units bought as its
        // limit.
        assertEquals(asList(String.valueOf(o.orderId), 2051, 3), asList(asked.getStringExtra("orderid"), entity.getGoodsId(), entity.getGoodsNum()));
        SaleActivity sale = open(SaleActivity.class, asked);
        // the count stays between 1 and what was bought
        click(sale, R.id.img_removesum);
        assertEquals("[1]", texts(sale, R.id.tv_sum));
        // From 1, the first two adds reach 3 and the third is refused with a toast, so the count
        // stays 3.
        for (int i = 0; i < 3; i++) click(sale, R.id.img_addsum);
        assertEquals("[3]选择数量不能大于购买数量", texts(sale, R.id.tv_sum) + ShadowToast.getTextOfLatestToast());
        // Back to 2, the count the refund is asked for.
        click(sale, R.id.img_removesum);
        click(sale, R.id.btn_sale_submit);
        // Submitting without a reason is refused.
        assertEquals("请选择售后原因", ShadowToast.getTextOfLatestToast());
        click(sale, R.id.rl_sale_window);
        // Reason row 1 is 发错货, and it is stored as reasonId 2.
        reason(sale, 1);
        assertEquals("[发错货]", texts(sale, R.id.tv_sale_window_type));
        // a picture from the gallery, then a video
        GridView grid = (GridView) sale.findViewById(R.id.gv_sale_img);
        // Cell 0 opens the picture dialog; its gallery choice starts a pick for result.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xiangce).performClick();
        Intent pick = shadowOf(sale).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/77");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver serves a real 120×90 PNG for the picked URI, so the form can read
        // the image.
        shadowOf(sale.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(sale).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Adding the picture grows the grid from one cell to two.
        Shop.until(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video).performClick();
        Intent record = shadowOf(sale).getNextStartedActivityForResult().intent;
        File video = File.createTempFile("clip", ".mp4");
        // A 16-byte file beginning with an MP4 ftyp box gives the form a video path to upload.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
        // the uploaded video's first frame, read back from the URL the server gives it, is its thumbnail
        ShadowMediaMetadataRetriever.addFrame(server(() -> state().fileUrl("upload/3/2.mp4")), new HashMap<String, String>(), 1,
                Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        // Returns the recorder's result with its custom result code and the file's path.
        shadowOf(sale).receiveResult(record, RecordVideoActivity.RESULT_VIDEO, new Intent().putExtra("path", video.getPath()));
        Shop.until(() -> grid.getAdapter().getCount() == 3);
        ((EditText) sale.findViewById(R.id.ed_sale_rename)).setText("外箱破损");
        click(sale, R.id.btn_sale_submit);
        Shop.until(sale::isFinishing);
        Data.Refund f = server(() -> state().refunds.get(0));
        assertEquals(String.valueOf(f.refundId), next(sale, SaleDetailActivity.class).getStringExtra("refundId"));
        // The refund holds type 1, 2 units, reason 2 and money 336.0 (2 × 168.00) with the remark,
        // at state 10. The order's refundState becomes 1.
        assertEquals(asList(1, 2, 2, 336.0, "外箱破损", 10, 1), asList(f.refundType, f.goodsNum, f.reasonId, f.money, f.message,
                f.state, server(() -> o.refundState)));
        // The upload stores the image under the member's upload folder and keeps the video's .mp4
        // name.
        assertTrue(f.pictures.size() == 2 && f.pictures.get(0).contains("/files/upload/3/") && f.pictures.get(1).endsWith(".mp4"));
    }

    @Test
    public void theBuyerAcceptsAnApprovedRefundAndChangesOrCancelsARefusedOne() throws Exception {
        // A shipped order with two goods lines, so that two refunds can be asked for.
        Data.Order o = shipped(order(2, 2051, 3, 2021, 2));
        // Picture URLs go as one comma-joined string with a trailing comma: an image, then a
        // video.
        String pictures = StubServer.url() + "/files/a.jpg," + StubServer.url() + "/files/b.mp4,";
        Data.Refund a = refund(o, 2051, 2, pictures);
        SaleDetailActivity d = sale(a);
        Shop.until(() -> ((GridView) d.findViewById(R.id.gv_sale_detail_img)).getAdapter() != null);
        assertEquals("[退货退款：待卖家审核, 售后原因：商品质量问题, 售后商品数量：2, 备注说明：有异味]", texts(d, R.id.tv_sale_detail_state,
                R.id.tv_sale_detail_store_hint2, R.id.tv_sale_detail_store_hint3, R.id.tv_sale_detail_store_hint4));
        ((GridView) d.findViewById(R.id.gv_sale_detail_img)).performItemClick(null, 1, 1);
        assertTrue(next(d, VideoPreviewActivity.class).getStringExtra("path").endsWith("/files/b.mp4"));
        // approved: the buyer accepts the money
        staff(() -> RefundApi.review(state(), a.refundId, true, 320.0, "扣除包装损耗"));
        SaleDetailActivity approved = sale(a);
        assertEquals("[退货退款：审核通过待确认, 退款金额：¥320.00, 退款金额：320.00]",
                texts(approved, R.id.tv_sale_detail_state, R.id.tv_sale_detail_money, R.id.tv_sale_detail_store_hint1));
        // Accepting the approved amount moves the refund to state 40.
        click(approved, R.id.btn_sale_detail_btn0);
        Shop.until(approved::isFinishing);
        assertEquals(40, (int) server(() -> a.state));

        // refused: changed from the detail, which sends it back to review, for up to the goods asked for
        Data.Refund b = refund(o, 2021, 2, "");
        // A refund with no pictures, refused with a reason that the detail then shows.
        staff(() -> RefundApi.review(state(), b.refundId, false, 0, "请补充照片"));
        SaleDetailActivity refused = sale(b);
        assertEquals("[退货退款：审核不通过, 驳回原因：请补充照片]", texts(refused, R.id.tv_sale_detail_state, R.id.tv_sale_detail_store_hint1));
        click(refused, R.id.btn_sale_detail_btn3);
        Intent change = next(refused, SaleActivity.class);
        assertEquals(b.refundId, change.getIntExtra("refundId", 0));
        SaleActivity form = open(SaleActivity.class, change);
        click(form, R.id.rl_sale_window);
        // Reason row 3 is stored as reasonId 4, and the history shows it as 数量不足.
        reason(form, 3);
        click(form, R.id.rl_sale_reimburse_h);
        click(form, R.id.img_addsum);
        // The change form is capped at the 2 units first asked for, so the second add is refused.
        click(form, R.id.img_addsum);
        assertEquals("选择数量不能大于购买数量", ShadowToast.getTextOfLatestToast());
        click(form, R.id.btn_sale_submit);
        Shop.until(form::isFinishing);
        next(form, SaleDetailActivity.class);
        // The changed refund goes back to review (state 10) with the new reason, type 2 and 2
        // units.
        assertEquals(asList(10, 4, 2, 2), server(() -> asList(b.state, b.reasonId, b.refundType, b.goodsNum)));
        // the history holds every step, the buyer's as 自己, the seller's as 商铺
        SaleDetailActivity again = sale(b);
        click(again, R.id.rl_sale_detail_history);
        SaleHistoryActivity history = follow(again, SaleHistoryActivity.class);
        // Three history entries: the buyer's request, the seller's refusal and the buyer's change.
        assertTrue(Shop.texts(list(history, R.id.recy_sale_history_list, 3)).containsAll(asList("自己", "商铺", "您修改了退货退款申请", "售后原因：数量不足")));

        // refused again, it is cancelled from the after-sale tab
        staff(() -> RefundApi.review(state(), b.refundId, false, 0, "数量无误"));
        // The list with type "10" shows the after-sale rows: the two refunds.
        AllOrderActivity list = open(AllOrderActivity.class, new Intent().putExtra("type", "10"));
        RecyclerView rows = rows(list, 2);
        assertTrue(Shop.texts(rows.getChildAt(0)).containsAll(asList("退货退款：", "审核不通过", "重新申请", "撤销申请")));
        click(rows.getChildAt(0), R.id.btn_sale_btn1);
        Shop.until(list::isFinishing);
        // Cancelling sets b to state 0. The accepted refund a stays at 40 and the order's
        // refundState stays 1.
        assertEquals(asList(0, 40, 1), server(() -> asList(b.state, a.state, o.refundState)));
    }

    // ---- helpers ----

    static <T> T server(Callable<T> work) throws Exception {
        // Runs work while holding StubServer.LOCK and returns what it gives. Every direct read or
        // write of stub state in this class goes through here.
        synchronized (StubServer.LOCK) {
            return work.call();
        }
    }

    /**
     * The same lock for work that returns nothing, standing for the shop staff's actions.
     */
    static void staff(Runnable work) throws Exception {
        server(() -> {
            work.run();
            return null;
        });
    }

    static State state() {
        return StubServer.state();
    }

    /** Posts JSON signed as the app signs; the answer must be code 0. */
    static void post(String path, Object... keyValues) throws Exception {
        // The sign query parameter is AES.jiami's value for the app, URL-encoded.
        String sign = URLEncoder.encode(AES.jiami(RuntimeEnvironment.getApplication()), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url() + path + "?sign=" + sign).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(Http.obj(keyValues).toString().getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The body is the assertion message, so a failed call shows the server's whole answer.
        assertEquals(body, 0, JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt());
    }

    /** Orders a store's goods (goodsId, count, ...) as the confirm screen does. */
    static Data.Order order(int storeId, int... goods) throws Exception {
        // goods holds pairs of goodsId and count, so it needs an even length. order(2, 2021, 1,
        // 2051, 2) gives two lines: 2021x1 and 2051x2.
        JsonArray lines = new JsonArray();
        // Every line is sent with deliveryMode 1.
        for (int i = 0; i < goods.length; i += 2) lines.add(Http.obj("goodsId", goods[i], "goodsNum", goods[i + 1], "deliveryMode", 1));
        JsonArray shops = new JsonArray();
        shops.add(Http.obj("storeId", storeId, "goodsListInfo", lines));
        // One store per order, sent to address key "1".
        post("/order/addOrder", "addressKey", "1", "shopListInfo", shops);
        return last();
    }

    /**
     * A presale of one goods line, always from store 3.
     */
    static Data.Order presale(int goodsId, int num) throws Exception {
        post("/order/addPreseOrder", "addressKey", "1", "goodsId", goodsId, "goodsNum", num, "storeId", 3);
        return last();
    }

    static Data.Order last() throws Exception {
        // Member 1's newest order, which is the one just posted. It needs at least one order.
        return server(() -> state().ordersOf(1).get(state().ordersOf(1).size() - 1));
    }

    static Data.Order cancelled(Data.Order o) throws Exception {
        // Cancels through the app's own state endpoint, so the server applies its cancel rules.
        post("/member/center/orderState", "orderId", o.orderId, "orderState", "0");
        return o;
    }

    /** What a payment does to the order (the payment area's work). */
    static Data.Order move(Data.Order o, int orderState) throws Exception {
        // Sets the state on the server with no payment made.
        server(() -> o.orderState = orderState);
        return o;
    }

    /** Paid, and every goods shipped by the shop in one parcel. */
    static Data.Order shipped(Data.Order o) throws Exception {
        // Moves the order to state 20, then ships it as one parcel; no goods ids are passed to
        // ship.
        move(o, 20);
        server(() -> OrderCenterApi.ship(state(), o, "顺丰冷运", "SF1001"));
        return o;
    }

    static String cart() throws Exception {
        return server(() -> {
            List<String> lines = new ArrayList<String>();
            // Renders each cart line as goodsId "x" count, giving for example "[2021x1, 2051x2]".
            for (Data.CartLine c : state().cartLines) lines.add(c.goodsId + "x" + c.goodsNum);
            return lines.toString();
        });
    }

    /** The app from its start, on the Me tab. */
    static MainActivity me() throws Exception {
        // Starts the app, then clicks the fifth tab of the bottom bar and waits until the Me page
        // shows its order entry.
        MainActivity main = StartTest.launch();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(0)).getChildAt(4).performClick();
        Shop.until(() -> main.findViewById(R.id.rl_my_order) != null);
        return main;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // Builds the activity from the intent `from` started, after checking it targets `type`.
        return open(type, next(from, type));
    }

    static OrderdetailActivity detail(Data.Order o) throws Exception {
        // The detail loads asynchronously, and the order number appearing means the server's
        // answer has been shown.
        OrderdetailActivity d = open(OrderdetailActivity.class, new Intent().putExtra("orderId", String.valueOf(o.orderId)));
        Shop.until(() -> texts(d, R.id.tv_order_detail_no).equals("[" + o.orderSn + "]"));
        return d;
    }

    /** The next activity `from` started (not a permission request), of the type. */
    static Intent next(Activity from, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        // Each check takes one started intent off the queue, so a permission request taken by one
        // check is passed over when the check runs again.
        Shop.until(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(found[0].getAction()));
        // Fails if the next real intent is for another screen.
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** The PayActivity `from` started: what it pays and the paytype. */
    static List<?> pay(Activity from) throws Exception {
        Intent i = next(from, PayActivity.class);
        PaySuccess p = (PaySuccess) i.getSerializableExtra("paySuccess");
        // The order code, the amount string and the paytype, in that order.
        return asList(p.getOrderCode(), p.getOrderMoney(), i.getIntExtra("paytype", 0));
    }

    static String texts(Activity a, int... ids) {
        List<String> out = new ArrayList<String>();
        // Reads each id as a TextView and joins the texts as a list string such as "[a, b]".
        for (int id : ids) out.add(((TextView) a.findViewById(id)).getText().toString());
        return out.toString();
    }

    /** The texts of the views shown among ids. */
    static String visible(View root, int... ids) {
        List<String> out = new ArrayList<String>();
        // Only views that are VISIBLE count; INVISIBLE and GONE ones are left out.
        for (int id : ids) if (root.findViewById(id).getVisibility() == View.VISIBLE) out.add(((TextView) root.findViewById(id)).getText().toString());
        return out.toString();
    }

    static String visible(Activity a, int... ids) {
        return visible(a.getWindow().getDecorView(), ids);
    }

    static RecyclerView rows(Activity a, int count) throws Exception {
        return list(a, R.id.recy_all_order, count);
    }

    static RecyclerView list(Activity a, int id, int count) throws Exception {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        // Waits for the adapter, the expected item count and no pending layout, so the rows are
        // bound before they are read.
        Shop.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && !list.isLayoutRequested());
        return list;
    }

    static void answer(Activity from, Activity to) {
        // Gives `from` the result `to` set, keyed by `to`'s starting intent, as if `to` had
        // finished.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The order's state and buttons shown. */
    static String card(RecyclerView list, Data.Order o) throws Exception {
        // The card's state text and whichever of its three buttons are visible.
        return visible(cardOf(list, o), R.id.tv_allorder_state, R.id.btn_allorder_btn0, R.id.btn_allorder_btn1, R.id.btn_allorder_btn2);
    }

    static void press(RecyclerView list, Data.Order o, int id) throws Exception {
        cardOf(list, o).findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    static View cardOf(RecyclerView list, Data.Order o) throws Exception {
        // Scrolls to each position in turn, because RecyclerView binds only the rows on screen. A
        // card is matched by its order-number text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int at = i;
            list.scrollToPosition(at);
            Shop.until(() -> list.findViewHolderForAdapterPosition(at) != null && !list.isLayoutRequested());
            View card = list.findViewHolderForAdapterPosition(at).itemView;
            if (((TextView) card.findViewById(R.id.tv_allorder_on)).getText().toString().equals("订单编号：" + o.orderSn)) return card;
        }
        // Fails when no card in the list shows the order.
        throw new AssertionError("no card of " + o.orderSn);
    }

    static void reason(SaleActivity sale, int position) throws Exception {
        SaleListWindow reasons = follow(sale, SaleListWindow.class);
        LinearLayout rows = (LinearLayout) reasons.findViewById(R.id.window_ll_sale_list);
        // The reason window lists five rows; position picks one, and answer() returns the choice
        // to the form.
        Shop.until(() -> rows.getChildCount() == 5);
        rows.getChildAt(position).performClick();
        answer(sale, reasons);
    }

    /** Asks for a return and refund as SaleActivity does. */
    static Data.Refund refund(Data.Order o, int goodsId, int num, String pictures) throws Exception {
        // Always a return-and-refund (type 2) with reason 1 and the same remark, posted as
        // SaleActivity would.
        post("/refund/addRefund", "orderId", o.orderId, "goodsId", goodsId, "goodsNum", num, "refundType", 2, "refundReasonId", 1,
                "refundMessage", "有异味", "picInfo", pictures);
        // The refund just added is the last one in the server's list.
        return server(() -> state().refunds.get(state().refunds.size() - 1));
    }

    static SaleDetailActivity sale(Data.Refund f) throws Exception {
        SaleDetailActivity d = open(SaleDetailActivity.class, new Intent().putExtra("refundId", String.valueOf(f.refundId))
                .putExtra("orderid", String.valueOf(f.orderId)));
        // The refund code appearing means the detail has loaded from the server.
        Shop.until(() -> texts(d, R.id.tv_sale_detail_no).equals("[售后编号：" + f.refundCode + "]"));
        return d;
    }
}
