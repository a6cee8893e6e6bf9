/*
 * Drives the payment screens and the bank-card screens through Robolectric against the in-process
 * stub server, and checks both what the screens show and what the server state holds afterwards.
 * Each test places orders over HTTP with post() and order(), opens PayActivity with pay(), taps
 * through the flow, and follows each started intent with started() or opens(). Server state is
 * read and changed only inside server(), which holds StubServer.LOCK so the test and the server
 * thread never touch State at the same time. setUp resets the app and signs in member 1 before
 * every test, so every test starts from the same balance, cards and orders.
 */
package com.tellevel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.Shop;
import com.tellevel.Window.ExplainPopupWindow;
import com.tellevel.controller.activitys.bank.BankActivity;
import com.tellevel.controller.activitys.bank.BankManagerActivity;
import com.tellevel.controller.activitys.bank.NewBankActivity;
import com.tellevel.controller.activitys.order.OrderdetailActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.controller.activitys.pay.PaySuccessActivity;
import com.tellevel.controller.activitys.pay.SelectBankActivity;
import com.tellevel.controller.activitys.pay.WxPayActivity;
import com.tellevel.controller.activitys.pay.aliPay.ZfbPayActivity;
import com.tellevel.controller.activitys.person.property.AddMoneyActivity;
import com.tellevel.controller.activitys.person.property.AddSuccessActivity;
import com.tellevel.controller.activitys.person.property.TransferSuccessActivity;
import com.tellevel.controller.activitys.person.property.UploadTransferActivity;
import com.tellevel.controller.activitys.setting.PayPwActivity;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Payreturn;
import com.tellevel.utils.AES;
import com.tellevel.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Data;
import shopstub.State;
import shopstub.StubServer;

/** Payment and bank cards, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {
    /**
     * Session token handed to Shop.signIn for member 1; PropertyTest signs in with the same value.
     */
    static final String TOKEN = "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70";

    @Before
    public void setUp() {
        // Clears the app's stored state first, so the sign-in below is the only session.
        Shop.fresh(RuntimeEnvironment.getApplication());
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", TOKEN);
        // Granted up front because the upload flow in the transfer test may ask for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void thePayScreenOffersTheMethodsOnAndTellsAFrozenOrShortBalance() throws Exception {
        // The comment's ¥1600 is 10 items at ¥160, which fits inside the member's starting balance
        // of 5000 (the bank-card test shows it unchanged).
        PaySuccess order = order(2051, 10); // ¥1600
        PayActivity pay = pay(order);
        for (int row : new int[]{R.id.rl_pay_balance, R.id.rl_pay_wxpay, R.id.rl_pay_zfbpay, R.id.rl_pay_bankpay, R.id.rl_pay_zhuanzhang}) {
            assertEquals(View.VISIBLE, pay.findViewById(row).getVisibility());
        }
        assertEquals("¥1600.00", text(pay, R.id.tv_pay_money));
        // With enough balance, the available-balance line stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_pay_balance).getVisibility());
        // short of the amount: the balance shows and top-up is offered; Alipay switched off
        server(() -> {
            // 1000 is below the 1600 due, so the screen must offer a top-up instead of a balance
            // payment.
            state().member(1).balance = 1000;
            // Switching off pay type 1 must hide the Alipay row, as the assertion below checks.
            return state().payTypes.get(1).on = false;
        });
        PayActivity shortOf = pay(order);
        Shop.until(() -> shortOf.findViewById(R.id.rl_pay_recharge).getVisibility() == View.VISIBLE
                && "可用余额 ¥1000.00".equals(text(shortOf, R.id.tv_pay_balance)));
        assertEquals(View.GONE, shortOf.findViewById(R.id.rl_pay_zfbpay).getVisibility());
        click(shortOf, R.id.rl_pay_balance);
        // A short balance means tapping the balance row starts nothing.
        assertNull(shadowOf(shortOf).getNextStartedActivity());
        click(shortOf, R.id.tv_pay_recharge);
        started(shortOf, AddMoneyActivity.class);
        // frozen
        server(() -> state().member(1).frozen = 1);
        PayActivity frozen = pay(order);
        // When the member is frozen, the balance line shows the frozen text instead of an amount.
        Shop.until(() -> "可用余额 冻结中".equals(text(frozen, R.id.tv_pay_balance)));
        assertEquals(View.VISIBLE, frozen.findViewById(R.id.rl_pay_frozen).getVisibility());
    }

    @Test
    public void aBalancePaymentAsksThePayPasswordPaysTheOrderAndLowersTheBalance() throws Exception {
        PaySuccess order = order(2051, 10);
        // With no pay password stored, tapping balance shows a dialog whose confirm button leads
        // to setting one.
        server(() -> state().member(1).payPassword = null);
        PayActivity pay = pay(order);
        click(pay, R.id.rl_pay_balance);
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
        started(pay, PayPwActivity.class);
        // The stored value is the digest that the trailing comment labels; the wrong entry below
        // must be refused and leave the order at state 10 (unpaid).
        server(() -> state().member(1).payPassword = "e14fcd72fc01736928c70c08a0328de5"); // 123456
        password(pay, "654321");
        Shop.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, (int) server(() -> order(1).orderState));
        password(pay, "123456");
        PaySuccessActivity done = opens(pay, PaySuccessActivity.class);
        assertEquals(Arrays.asList("支付成功", "支付金额：¥1600.00", "支付方式：余额"),
                Arrays.asList(text(done, R.id.title), text(done, R.id.tv_paysuccess_money), text(done, R.id.tv_paysuccess_type)));
        Data.Order o = server(() -> order(1));
        // Paid means state 20, way 余额, and a balance of 5000 − 1600 = 3400; points end at 2800.
        assertEquals(Arrays.<Object>asList(20, "余额", 3400.0, 2800), server(() -> Arrays.<Object>asList(
                o.orderState, o.payWay, state().member(1).balance, state().member(1).points)));
        // the result screen: the order, or back to shopping
        click(done, R.id.btn_look_order);
        // Each result button is checked by the extra it starts its target with.
        assertEquals(String.valueOf(o.orderId), started(done, OrderdetailActivity.class).getStringExtra("orderId"));
        click(done, R.id.btn_start_shop);
        assertEquals(1, started(done, MainActivity.class).getIntExtra("type", 0));
        // a presale order: the deposit, then the balance
        PaySuccess presale = presale(2041, 1);
        assertEquals("100.00", presale.getOrderMoney());
        password(pay(presale), "123456");
        Shop.until(() -> server(() -> order(2).orderState) == 15);
        // The second payment reuses the same PaySuccess with the remaining 488.00 and takes it to
        // 20.
        presale.setOrderMoney("488.00");
        password(pay(presale), "123456");
        Shop.until(() -> server(() -> order(2).orderState) == 20);
        // 3400 − 100 − 488 = 2812 is left on the balance.
        assertEquals(2812.0, server(() -> state().member(1).balance), 0.001);
    }

    @Test
    public void aBankCardPaymentWaitsForTheBank() throws Exception {
        PaySuccess order = order(2051, 10);
        PayActivity pay = pay(order);
        click(pay, R.id.rl_pay_bankpay);
        SelectBankActivity bank = opens(pay, SelectBankActivity.class);
        // The member has exactly one card on file.
        RecyclerView cards = rows(bank, R.id.recy_bank_list, 1);
        assertEquals("张海", ((TextView) row(cards, 0).findViewById(R.id.tv_bank_name)).getText().toString());
        type(bank, R.id.ed_bank_phone, "13900000000");
        click(bank, R.id.btn_bank_codesubmit);
        // A phone number that differs from the one on the card is refused by the server with a
        // toast.
        Shop.until(() -> "手机号与银行预留手机号不符".equals(ShadowToast.getTextOfLatestToast()));
        type(bank, R.id.ed_bank_phone, "13800138000");
        click(bank, R.id.btn_bank_codesubmit);
        // The screen does not change when the code is requested, so the activity's private field
        // "sign" is read by reflection to tell that the server answered.
        Shop.until(() -> field(bank, "sign") != null); // no screen change: the bank texts a code
        type(bank, R.id.ed_bank_code, "386512");
        click(bank, R.id.btn_bank_submit);
        // Until the stub marks the payment paid, submitting leaves the order unpaid (state 10).
        Shop.until(() -> "银行未确认付款，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, (int) server(() -> order(1).orderState));
        server(() -> state().payments.get(0).paid = true); // the bank confirms
        click(bank, R.id.btn_bank_submit);
        PaySuccessActivity done = opens(bank, PaySuccessActivity.class);
        assertEquals("支付方式：网银", text(done, R.id.tv_paysuccess_type));
        // A card payment does not touch the balance, which stays at 5000.
        assertEquals(Arrays.<Object>asList(20, "网银", 5000.0), server(() -> Arrays.<Object>asList(
                order(1).orderState, order(1).payWay, state().member(1).balance)));
        // The add-card row passes the current order on, so a new card can be used for this
        // payment.
        click(bank, R.id.rl_bank_new);
        assertEquals(order.getOrderCode(), ((PaySuccess) started(bank, NewBankActivity.class).getSerializableExtra("payinfo")).getOrderCode());
    }

    @Test
    public void weChatAndAlipayRequestsLeaveTheOrderUnpaidAndShowTheFailure() throws Exception {
        PaySuccess order = order(2051, 10);
        PayActivity pay = pay(order);
        click(pay, R.id.rl_pay_wxpay);
        opens(pay, WxPayActivity.class);
        String id = String.valueOf(server(() -> order(1).orderId));
        // WxPayActivity publishes the order id in a static field once the server has created the
        // payment.
        Shop.until(() -> id.equals(WxPayActivity.orderId));
        assertEquals("wxpay", server(() -> state().payments.get(0).way));
        // The WeChat SDK callback is simulated by building the entry activity directly and handing
        // it a response.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(cancelled);
        PaySuccessActivity failed = opens(wx, PaySuccessActivity.class);
        assertEquals(Arrays.asList("支付失败", "订单未支付", "继续支付"),
                Arrays.asList(text(failed, R.id.title), text(failed, R.id.tv_paysuccess_type), text(failed, R.id.btn_start_shop)));
        click(failed, R.id.btn_start_shop);
        // The failure screen's button goes back to the pay screen with the same order and pay type
        // 1.
        Intent again = started(failed, PayActivity.class);
        assertEquals(order.getOrderCode(), ((PaySuccess) again.getSerializableExtra("paySuccess")).getOrderCode());
        assertEquals(1, again.getIntExtra("paytype", 0));
        // Alipay: the SDK answers unpaid
        PaySuccessActivity ali = opens(opens(pay(order), ZfbPayActivity.class, R.id.rl_pay_zfbpay), PaySuccessActivity.class);
        assertEquals("支付失败", text(ali, R.id.title));
        // The result screen receives the order id inside the Payreturn extra.
        assertEquals(id, ((Payreturn) ali.getIntent().getSerializableExtra("pay")).getOrderId());
        assertEquals(10, (int) server(() -> order(1).orderState));
        // a WeChat top-up that fails
        Robolectric.buildActivity(WxPayActivity.class,
                new Intent().putExtra("type", 2).putExtra("money", "500").putExtra("paytype", 2)).setup().get();
        // The stub starts with three top-ups, so the new one is the fourth, at index 3, still
        // unpaid (payState 0).
        Shop.until(() -> server(() -> state().topUps.size()) == 4);
        assertEquals(Arrays.<Object>asList("wechat", 0, 500.0), server(() -> Arrays.<Object>asList(
                state().topUps.get(3).paymentCode, state().topUps.get(3).payState, state().topUps.get(3).amount)));
        PayResp failedResp = new PayResp();
        failedResp.errCode = BaseResp.ErrCode.ERR_COMM;
        WXPayEntryActivity wx2 = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        wx2.onResp(failedResp);
        AddSuccessActivity result = opens(wx2, AddSuccessActivity.class);
        // A failed response for a top-up leads to the top-up result screen instead of the payment
        // one.
        assertEquals("充值失败！", text(result, R.id.tv_addsuccess_state));
    }

    @Test
    public void aBankTransferGivesTheAccountAndTakesTheProof() throws Exception {
        PaySuccess order = order(2051, 10);
        PayActivity pay = pay(order);
        click(pay, R.id.rl_pay_zhuanzhang);
        TransferSuccessActivity t = opens(pay, TransferSuccessActivity.class);
        Data.Transfer ticket = server(() -> order(1).transfer);
        // The screen shows the shop's receiving account and the order's own transfer code from the
        // server.
        assertEquals(Arrays.asList("订单提交成功", "¥1600.00", "广州海天下供应链有限公司", "中国工商银行广州天河支行", "3602001209200188866", ticket.transferCode),
                Arrays.asList(text(t, R.id.title), text(t, R.id.tv_transfer_money), text(t, R.id.tv_transfer_companyname),
                        text(t, R.id.tv_transfer_bankname), text(t, R.id.tv_transfer_bankno), text(t, R.id.tv_transfer_code)));
        click(t, R.id.tv_transfer_copy);
        ClipboardManager clip = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts text that includes the transfer code on the clipboard.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("汇款识别码 " + ticket.transferCode));
        click(t, R.id.ll_transfer_explain);
        started(t, ExplainPopupWindow.class);
        click(t, R.id.tv_transfer_upload);
        UploadTransferActivity up = opens(t, UploadTransferActivity.class);
        // Submitting checks the trade number first and the proof picture second, one toast per
        // missing part.
        click(up, R.id.btn_sale_submit);
        assertEquals("转账流水号不能为空", ShadowToast.getTextOfLatestToast());
        type(up, R.id.ed_upload_bank_money, "ICBC20240501123");
        click(up, R.id.btn_sale_submit);
        assertEquals("凭证不能为空", ShadowToast.getTextOfLatestToast());
        addPicture(up);
        click(up, R.id.btn_sale_submit);
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_hint1) != null);
        // The dialog's no button leaves the upload and opens the order's detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_no).performClick();
        assertEquals(String.valueOf(server(() -> order(1).orderId)), started(up, OrderdetailActivity.class).getStringExtra("orderId"));
        // The proof is recorded, the pay way becomes 转账, and the order stays at 10 because a
        // transfer still waits for confirmation.
        assertEquals(Arrays.<Object>asList(true, "ICBC20240501123", 1, "转账", 10), server(() -> Arrays.<Object>asList(
                ticket.uploaded, ticket.tradeNo, ticket.proofs.size(), order(1).payWay, order(1).orderState)));
        // The proof URL's path after /files/ is the key under which the stub stored the uploaded
        // bytes.
        assertTrue(server(() -> state().files.containsKey(ticket.proofs.get(0).replaceAll(".*/files/", ""))));
    }

    @Test
    public void bankCardsAreListedAddedMadeDefaultAndDeleted() throws Exception {
        // The controller is kept so the list screen can be paused and resumed later.
        ActivityController<BankActivity> me = Robolectric.buildActivity(BankActivity.class, new Intent()).setup();
        BankActivity list = me.get();
        rows(list, R.id.recy_bank_list, 1);
        NewBankActivity add = Robolectric.buildActivity(NewBankActivity.class, new Intent()).setup().get();
        EditText no = (EditText) add.findViewById(R.id.ed_addbank_no);
        // The card number is checked when focus leaves the field, hence focusing the number,
        // setting it, then focusing the phone field.
        no.requestFocus();
        no.setText("6000001234567890");
        add.findViewById(R.id.ed_addbank_phone).requestFocus();
        // This number's prefix is not a supported bank, so only a toast answers.
        Shop.until(() -> "暂不支持该银行的银行卡".equals(ShadowToast.getTextOfLatestToast()));
        no.requestFocus();
        no.setText("6228480012345678901");
        add.findViewById(R.id.ed_addbank_phone).requestFocus();
        // A recognized number makes the screen load the bank's logo.
        Shop.until(() -> ((ImageView) add.findViewById(R.id.img_addbank_no)).getDrawable() != null);
        type(add, R.id.ed_addbank_name, "张海");
        type(add, R.id.ed_addbank_identity, "440106198203150031");
        type(add, R.id.ed_addbank_phone, "13800138000");
        click(add, R.id.btn_addbank_submit);
        Shop.until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list shows the new card only after this pause and resume, which stands for coming
        // back from the add screen.
        me.pause().resume(); // back from adding
        RecyclerView cards = rows(list, R.id.recy_bank_list, 2);
        assertEquals(Arrays.asList("中国农业银行", "尾号8901"), Arrays.asList(
                ((TextView) row(cards, 1).findViewById(R.id.item_mybank_name)).getText().toString(),
                ((TextView) row(cards, 1).findViewById(R.id.item_mybank_no)).getText().toString()));
        row(cards, 1).performClick();
        BankManagerActivity manage = opens(list, BankManagerActivity.class);
        assertEquals("8901", text(manage, R.id.tv_bank_manager_no));
        click(manage, R.id.rl_bank_manager_select);
        // Selecting makes the new card the default and clears the flag on the old one.
        Shop.until(() -> server(() -> state().bankCards.get(1).isDefault && !state().bankCards.get(0).isDefault));
        click(manage, R.id.rl_bank_manager_exit);
        Shop.until(manage::isFinishing);
        // Deleting leaves one card, and the remaining card, now at index 0, is the default.
        assertEquals(Arrays.<Object>asList(1, true), server(() -> Arrays.<Object>asList(state().bankCards.size(), state().bankCards.get(0).isDefault)));
    }

    // ---- helpers ----

    /** Places an order of the goods at the default address, as the confirm-order screen does. */
    static PaySuccess order(int goodsId, int num) throws Exception {
        // Sends the same JSON body as the confirm-order screen: one store entry holding one goods
        // line, delivered to address key 1.
        JSONObject answer = post("/order/addOrder", "{\"addressKey\":\"1\",\"shopListInfo\":[{\"storeId\":\"" + storeOf(goodsId)
                + "\",\"message\":\"\",\"goodsListInfo\":[{\"goodsId\":\"" + goodsId + "\",\"goodsNum\":\"" + num + "\"}]}]}");
        // addOrder answers with an array and only its first entry is used; presale answers with a
        // single object.
        return paySuccess(answer.getJSONArray("info").getJSONObject(0));
    }

    /** Places a presale order, as the confirm-order screen does. */
    static PaySuccess presale(int goodsId, int num) throws Exception {
        return paySuccess(post("/order/addPreseOrder", "{\"addressKey\":\"1\",\"goodsId\":\"" + goodsId + "\",\"goodsNum\":\"" + num
                + "\",\"storeId\":\"" + storeOf(goodsId) + "\",\"goodsRemark\":\"\"}").getJSONObject("info"));
    }

    /**
     * Copies only the code, money and type, the fields that the pay screen reads from the order.
     */
    private static PaySuccess paySuccess(JSONObject info) throws Exception {
        PaySuccess p = new PaySuccess();
        p.setOrderCode(info.getString("orderCode"));
        p.setOrderMoney(info.getString("orderMoney"));
        p.setOrderType(info.getInt("orderType"));
        return p;
    }

    /**
     * Reads under the lock because the stub's catalogue lives in the shared server state.
     */
    private static int storeOf(int goodsId) throws Exception {
        return server(() -> state().goodsOfSku(goodsId).storeId);
    }

    /** Posts JSON to the stub server with the signed-in member's sign. */
    static JSONObject post(String path, String json) throws Exception {
        // The sign is encrypted from the signed-in app state and URL-encoded so that it survives
        // as a query parameter.
        String sign = URLEncoder.encode(AES.jiami(RuntimeEnvironment.getApplication()), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url() + path + "?sign=" + sign).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body as UTF-8 JSON; a non-zero code fails the test with the full answer
        // as the message.
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        return answer;
    }

    /** The n-th order of the demo member (from 1). */
    static Data.Order order(int n) {
        // Orders are listed in placement order, so 1 is the first one placed in the test.
        return state().ordersOf(1).get(n - 1);
    }

    /** Opens the pay screen for the order, as confirm order and the order screens do, once its methods came. */
    static PayActivity pay(PaySuccess order) throws Exception {
        // paytype 1 is the value that the order flows pass.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("paySuccess", order).putExtra("paytype", 1)).setup().get();
        // the balance row answers (usable), or shows it is frozen or short
        Shop.until(() -> pay.findViewById(R.id.rl_pay_balance).hasOnClickListeners()
                || pay.findViewById(R.id.rl_pay_frozen).isShown() || pay.findViewById(R.id.rl_pay_recharge).isShown());
        // Returns only once the screen has received the member's balance, so its rows are final.
        return pay;
    }

    /** Taps the balance row and enters the pay password in the dialog. */
    static void password(PayActivity pay, String password) throws Exception {
        // Resetting first makes sure that getLatestDialog can only return the dialog opened by
        // this tap.
        ShadowDialog.reset();
        click(pay, R.id.rl_pay_balance);
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ed_number) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_number)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
    }

    /** Picks a gallery picture for the upload grid and waits until it is uploaded. */
    static void addPicture(Activity a) throws Exception {
        // The last cell of the grid is the one that starts picking, so tapping it adds a picture
        // at the end.
        GridView grid = (GridView) a.findViewById(R.id.gv_sale_img);
        int before = grid.getAdapter().getCount();
        grid.performItemClick(null, before - 1, before - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xiangce).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Each call uses a different content URI (700 plus the current count), so successive
        // pictures don't share a stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + (700 + before));
        // A 90×120 solid PNG is encoded once and served for the URI as the content resolver's
        // stream.
        Bitmap image = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        // Hands the picked URI back as the gallery's answer; the count then rises by one once the
        // upload finishes.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Shop.until(() -> grid.getAdapter().getCount() == before + 1);
    }

    /**
     * Reads a private field of the object's own class; inherited fields are not found by
     * getDeclaredField.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Every read or change of stub state goes through here so that it holds StubServer.LOCK while
     * the server thread may be answering requests.
     */
    static <T> T server(Callable<T> work) throws Exception {
        synchronized (StubServer.LOCK) {
            return work.call();
        }
    }

    static State state() {
        return StubServer.state();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent of the last activity of the type `from` started (waiting for it); others are skipped. */
    static Intent started(Activity from, Class<?> type) throws Exception {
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

    /** Taps the view and answers the intent of the activity of the type it started. */
    static Intent started(Activity from, Class<?> type, int view) throws Exception {
        click(from, view);
        return started(from, type);
    }

    /** Opens the activity of the type that `from` started. */
    static <T extends Activity> T opens(Activity from, Class<T> type) throws Exception {
        // Builds the target activity with the exact intent that started it, so its extras arrive
        // as in the app.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Taps the view and opens the activity of the type it started. */
    static <T extends Activity> T opens(Activity from, Class<T> type, int view) throws Exception {
        click(from, view);
        return opens(from, type);
    }

    /**
     * Waits until the adapter holds exactly count items and, when count is above zero, until rows
     * are laid out; a count of 0 waits for an empty list with no children.
     */
    static RecyclerView rows(Activity a, int id, int count) throws Exception {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        Shop.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0 == count > 0);
        return list;
    }

    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // Scrolling may need a layout pass before the holder exists, so this waits for both the
        // holder and a finished layout.
        Shop.until(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
