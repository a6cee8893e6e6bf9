/*
 * Drives the member's property screens (balance, balance detail, top-up and its records,
 * withdrawal, points) through Robolectric against the stub server, using PayTest's helpers for
 * clicks, waiting, opening started activities and locked server access. Each test resets the app
 * and signs in member 1, whose starting balance is 5000 and whose points are 1200. Tests change
 * the stub state inside server(), such as freezing the member or confirming a top-up, and then
 * check the screen or the stored numbers. The pop-up windows here are activities, so method() and
 * the withdrawal test build them from the started intent and send their result back by hand.
 */
package com.tellevel.pay;

import static com.tellevel.pay.PayTest.addPicture;
import static com.tellevel.pay.PayTest.click;
import static com.tellevel.pay.PayTest.opens;
import static com.tellevel.pay.PayTest.row;
import static com.tellevel.pay.PayTest.rows;
import static com.tellevel.pay.PayTest.server;
import static com.tellevel.pay.PayTest.started;
import static com.tellevel.pay.PayTest.state;
import static com.tellevel.pay.PayTest.text;
import static com.tellevel.pay.PayTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.Shop;
import com.tellevel.StartTest;
import com.tellevel.Window.AddMoneyPopupWindow;
import com.tellevel.Window.SelectBankPopupWindow;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.pay.WxPayActivity;
import com.tellevel.controller.activitys.pay.aliPay.ZfbPayActivity;
import com.tellevel.controller.activitys.person.property.AddMoneyActivity;
import com.tellevel.controller.activitys.person.property.AddSuccessActivity;
import com.tellevel.controller.activitys.person.property.BalanceRecordActivity;
import com.tellevel.controller.activitys.person.property.MoneyDetailActivity;
import com.tellevel.controller.activitys.person.property.MyIntegralActivity;
import com.tellevel.controller.activitys.person.property.MyPropertyActivity;
import com.tellevel.controller.activitys.person.property.TransferSuccessActivity;
import com.tellevel.controller.activitys.person.property.UploadTransferActivity;
import com.tellevel.controller.activitys.person.property.WithdrawMoneyActivity;
import com.tellevel.controller.activitys.person.property.WithdrawRecordActivity;
import com.tellevel.view.Dialog.Freeze_Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Data;

/** Property: balance, its detail, top-up and its records, withdrawal, points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PropertyTest {

    @Before
    public void setUp() {
        Shop.fresh(RuntimeEnvironment.getApplication());
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", PayTest.TOKEN);
        // CALL_PHONE is granted because a frozen member's top-up dialog starts a direct call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void myAssetsShowBalanceAndPointsAndAFrozenBalanceOffersTheServiceCall() throws Exception {
        MainActivity main = StartTest.launch();
        // The fifth tab of the main tab bar is the one that holds the property row.
        View me = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(0)).getChildAt(4);
        me.performClick();
        Shop.until(() -> main.findViewById(R.id.rl_my_property) != null && main.findViewById(R.id.rl_my_property).isShown());
        MyPropertyActivity p = opens(main, MyPropertyActivity.class, R.id.rl_my_property);
        // Waits for the balance to arrive from the server, showing the starting 5000.
        Shop.until(() -> "¥5000.00".equals(text(p, R.id.tv_property_money)));
        click(p, R.id.btn_recharge);
        started(p, AddMoneyActivity.class);
        click(p, R.id.rl_property_title1);
        Shop.until(() -> "1200分".equals(text(p, R.id.tv_points_sum)));
        // The points tab lists all seven points entries.
        rows(p, R.id.recy_integral_list, 7);
        click(p, R.id.ll_property_integral_h5);
        assertTrue(started(p, WebViewActivity.class).getStringExtra("url").endsWith("/page/point_rule"));
        // frozen: the note shows and top-up answers with the call to the service
        server(() -> state().member(1).frozen = 1);
        click(p, R.id.rl_property_title);
        // Re-tapping the balance tab reloads it, now showing the frozen note in place of the
        // amount.
        Shop.until(() -> p.findViewById(R.id.ll_my_property_freeze).isShown());
        assertEquals(View.GONE, p.findViewById(R.id.ll_my_property_money).getVisibility());
        click(p, R.id.btn_recharge);
        // When frozen, top-up shows Freeze_Dialog instead of starting the top-up screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Freeze_Dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
        Intent call = shadowOf(p).getNextStartedActivity();
        // Confirming the dialog places a direct call to the service number.
        assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:400-800-1234"), Arrays.asList(call.getAction(), call.getDataString()));
    }

    @Test
    public void balanceDetailListsEntriesByTypePageByPage() throws Exception {
        MoneyDetailActivity d = Robolectric.buildActivity(MoneyDetailActivity.class, new Intent()).setup().get();
        // The first page holds 10 entries.
        RecyclerView list = rows(d, R.id.recy_money_list, 10);
        assertEquals(Arrays.asList("订单支付", "单号: ZF20240422000007", "-120.00", "2024-04-22 12:00:00"), Shop.texts(row(list, 0)));
        list.scrollToPosition(9);
        // Scrolls to the bottom first, so that the upward pull below loads the next page instead
        // of refreshing.
        Shop.until(() -> !list.canScrollVertically(1));
        pull(d.findViewById(R.id.swipeRefreshLayout), -600);
        // The next page brings the eleventh entry.
        Shop.until(() -> list.getAdapter().getItemCount() == 11);
        click(d, R.id.rl_money_detail_input);
        // The income filter shows 4 entries and the expense filter below shows 7, which together
        // make the 11 entries.
        Shop.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("+2000.00", "+120.00", "+2000.00", "+3000.00"), money(list, R.id.item_money_money));
        click(d, R.id.rl_money_detail_out);
        Shop.until(() -> list.getAdapter().getItemCount() == 7);
        click(d, R.id.title_tv_right);
        started(d, BalanceRecordActivity.class);
    }

    @Test
    public void aTransferTopUpStaysInTheRecordsUntilProvenAndConfirmed() throws Exception {
        AddMoneyActivity add = Robolectric.buildActivity(AddMoneyActivity.class, new Intent()).setup().get();
        click(add, R.id.btn_recharge);
        // Checks run in order: the amount first, then the method.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_addmoney_money, "2000");
        click(add, R.id.btn_recharge);
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        method(add, R.id.rl_addmoney_zz);
        assertEquals("银行转账", text(add, R.id.tv_addmoney_bankname));
        TransferSuccessActivity t = opens(add, TransferSuccessActivity.class, R.id.btn_recharge);
        assertEquals(Arrays.asList("充值提交成功", "¥2000.00"), Arrays.asList(text(t, R.id.title), text(t, R.id.tv_transfer_money)));
        // The stub starts with three top-ups, so the new one sits at index 3 as an unpaid transfer
        // with no proof.
        Data.TopUp topUp = server(() -> state().topUps.get(3));
        assertEquals(Arrays.<Object>asList("transfer", 0, false), Arrays.<Object>asList(topUp.paymentCode, topUp.payState, topUp.transfer.uploaded));
        // the records: waiting for the transfer, with the proof to upload
        BalanceRecordActivity records = Robolectric.buildActivity(BalanceRecordActivity.class, new Intent()).setup().get();
        // The records list the newest top-up first among the four.
        View first = row(rows(records, R.id.recy_balance_list, 4), 0);
        assertTrue(Shop.texts(first).containsAll(Arrays.asList(topUp.fillNo, "待转账", "充值金额：¥2000.00", "支付识别码：" + topUp.transfer.transferCode)));
        first.findViewById(R.id.tv_blance_upload).performClick();
        UploadTransferActivity up = opens(records, UploadTransferActivity.class);
        assertEquals("充值单号：" + topUp.fillNo, text(up, R.id.tv_upload_no));
        type(up, R.id.ed_upload_bank_money, "ICBC20240502001");
        addPicture(up);
        click(up, R.id.btn_sale_submit);
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_hint1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_no).performClick();
        // Leaving the upload dialog returns to a fresh records screen, where the top-up now waits
        // for handling.
        BalanceRecordActivity after = opens(up, BalanceRecordActivity.class);
        assertTrue(Shop.texts(row(rows(after, R.id.recy_balance_list, 4), 0)).contains("待处理"));
        // the shop finds the money: the balance gets it
        server(() -> {
            // Confirming stands for the shop finding the transfer, and it credits the amount: 5000
            // + 2000 = 7000.
            state().confirmTopUp(1, topUp.fillId);
            return null;
        });
        assertEquals(7000.0, server(() -> state().member(1).balance), 0);
        BalanceRecordActivity done = Robolectric.buildActivity(BalanceRecordActivity.class, new Intent()).setup().get();
        assertTrue(Shop.texts(row(rows(done, R.id.recy_balance_list, 4), 0)).contains("已完成"));
    }

    @Test
    public void alipayAndWeChatTopUpsGoToTheirPayScreensAndStayUnpaid() throws Exception {
        AddMoneyActivity add = Robolectric.buildActivity(AddMoneyActivity.class, new Intent()).setup().get();
        type(add, R.id.ed_addmoney_money, "500");
        method(add, R.id.rl_addmoney_wx);
        Intent wx = started(add, WxPayActivity.class, R.id.btn_recharge);
        // A WeChat top-up starts WxPayActivity with the amount as a string and with type and
        // paytype both 2.
        assertEquals(Arrays.asList("500", 2, 2), Arrays.<Object>asList(wx.getStringExtra("money"), wx.getIntExtra("type", 0), wx.getIntExtra("paytype", 0)));
        method(add, R.id.rl_addmoney_zfb);
        assertEquals("支付宝", text(add, R.id.tv_addmoney_bankname));
        // The SDK answers unpaid, so the result screen reports failure and the balance stays at
        // 5000.
        AddSuccessActivity result = opens(opens(add, ZfbPayActivity.class, R.id.btn_recharge), AddSuccessActivity.class);
        assertEquals(Arrays.asList("充值失败！", "¥500.00", "支付方式 支付宝"), Arrays.asList(text(result, R.id.tv_addsuccess_state),
                text(result, R.id.tv_addsuccess_money), text(result, R.id.tv_addsuccess_type)));
        assertEquals(Arrays.<Object>asList("alipay", 0, 5000.0), server(() -> Arrays.<Object>asList(
                state().topUps.get(3).paymentCode, state().topUps.get(3).payState, state().member(1).balance)));
        click(result, R.id.tv_addsuccess_my);
        started(result, MyPropertyActivity.class);
    }

    @Test
    public void aWithdrawalChecksTheAmountLowersTheBalanceAndIsRecorded() throws Exception {
        WithdrawMoneyActivity w = Robolectric.buildActivity(WithdrawMoneyActivity.class, new Intent()).setup().get();
        Shop.until(() -> "提现金额 ¥5000.00".equals(text(w, R.id.tv_withdraw_allmoney)));
        type(w, R.id.ed_withdraw_money, "3000");
        click(w, R.id.btn_recharge);
        assertEquals("请选择提现银行卡", ShadowToast.getTextOfLatestToast());
        click(w, R.id.rl_withdraw_type);
        // The card picker is a pop-up activity built from the intent that the withdrawal screen
        // started for a result.
        SelectBankPopupWindow cards = Robolectric.buildActivity(SelectBankPopupWindow.class,
                shadowOf(w).getNextStartedActivityForResult().intent).setup().get();
        row(rows(cards, R.id.recy_bank_list, 1), 0).performClick();
        // Hands the picker's result back, as the system would on return.
        shadowOf(w).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("中国工商银行", text(w, R.id.tv_withdraw_bankname));
        // Each case is refused before any request: below the minimum of 3000, above the 5000
        // balance, and no number at all.
        for (String[] refused : new String[][]{{"2999", "提现金额不能低于3000"}, {"5000.01", "提现金额不能大于余额"}, {".", "请输入提现金额"}}) {
            type(w, R.id.ed_withdraw_money, refused[0]);
            click(w, R.id.btn_recharge);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }
        // The withdraw-all button fills in the whole balance.
        click(w, R.id.tv_withdraw_input);
        assertEquals("5000.00", text(w, R.id.ed_withdraw_money));
        // frozen: the server refuses
        server(() -> state().member(1).frozen = 1);
        type(w, R.id.ed_withdraw_money, "3000");
        click(w, R.id.btn_recharge);
        // A frozen member passes the local checks but is refused by the server.
        Shop.until(() -> "余额已冻结，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        server(() -> state().member(1).frozen = 0);
        click(w, R.id.btn_recharge);
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // After a successful request, the dialog's no button finishes the screen; 5000 − 3000
        // leaves 2000.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_no).performClick();
        assertTrue(w.isFinishing());
        assertEquals(2000.0, server(() -> state().member(1).balance), 0);
        WithdrawRecordActivity record = opens(w, WithdrawRecordActivity.class, R.id.title_tv_right);
        View first = row(rows(record, R.id.recy_balance_list, 1), 0);
        assertEquals(Arrays.asList("¥3000.00", "待审核"), Shop.texts(first).subList(0, 2));
        // The withdrawal records the bank name together with the card's last four digits.
        assertEquals("中国工商银行(尾号3445)", server(() -> state().withdrawals.get(0).bankCard));
    }

    @Test
    public void pointsAreListedEarnedAndSpent() throws Exception {
        MyIntegralActivity i = Robolectric.buildActivity(MyIntegralActivity.class, new Intent()).setup().get();
        // All seven points entries, the newest first.
        RecyclerView list = rows(i, R.id.recy_integral_list, 7);
        assertEquals(Arrays.asList("下单支付", "订单号20240420000126", "+180"), Shop.texts(row(list, 0)).subList(0, 3));
        click(i, R.id.rl_integral_detail_out);
        // The spent filter leaves the single refund entry, and the earned filter below leaves the
        // other six.
        list = rows(i, R.id.recy_integral_list, 1);
        assertEquals(Arrays.asList("退款", "订单号20240326000111", "-120"), Shop.texts(row(list, 0)).subList(0, 3));
        click(i, R.id.rl_integral_detail_input);
        rows(i, R.id.recy_integral_list, 6);
    }

    // ---- helpers ----

    /** Chooses a top-up method in the popup and hands its answer back. */
    private static void method(AddMoneyActivity add, int choice) throws Exception {
        click(add, R.id.rl_addmoney_type);
        AddMoneyPopupWindow popup = Robolectric.buildActivity(AddMoneyPopupWindow.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.GONE, popup.findViewById(R.id.rl_addmoney_newbank).getVisibility());
        popup.findViewById(choice).performClick();
        shadowOf(add).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    /**
     * Collects the first text under the given view in every row, scrolling each row into view
     * first.
     */
    private static List<String> money(RecyclerView list, int id) throws Exception {
        List<String> out = new ArrayList<String>();
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) out.add(Shop.texts(row(list, k).findViewById(id)).get(0));
        return out;
    }

    /** A finger pull over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void pull(View v, float dy) {
        // Sends a down event at the view's centre, ten moves 10 ms apart that each cover a tenth
        // of dy, and an up event at 120 ms; with dy = −600 the finger rises 60 px per step.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
