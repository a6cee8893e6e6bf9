/*
 * Launches every activity the app's manifest declares under Robolectric and requires that each one
 * gets through setup without throwing. A reset, signed-in shop state comes first. A map from
 * activity class name to a prefilled Intent then supplies the extras those screens read, and
 * screens not in the map get an empty Intent. Failures are collected across the whole loop instead
 * of stopping at the first, so one run reports every screen that breaks. The gson helper builds
 * the model objects for those extras from short JSON literals.
 */
package com.tellevel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.BankEntity;
import com.tellevel.server.model.Delivery;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Payreturn;
import com.tellevel.server.model.ServiceContent;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.transportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Every activity the manifest declares opens, with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // The reset runs before sign-in, so the screens open with member "1" signed in on top of
        // an otherwise fresh state.
        Shop.fresh(RuntimeEnvironment.getApplication());
        Shop.signIn(RuntimeEnvironment.getApplication(), "1", "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70");
        // Keys are fully qualified class names and are matched exactly against ActivityInfo.name
        // in the loop, so a misspelled key silently falls back to an empty Intent.
        Map<String, Intent> extras = new HashMap<String, Intent>();
        // Popup windows are listed here too because they are declared in the manifest as
        // activities and are launched and cast to Activity like any other screen.
        extras.put("com.tellevel.Window.DeliveryPopupWindow", new Intent()
                .putExtra("transportInfo", gson("{transportId:1,transportTitle:'广州配送',priceInfoDesc:''}", transportInfo.class))
                .putExtra("delivery", gson("{title:'送货上门',type:1,snum:'1',sprice:'10',xnum:'1',xprice:'5'}", Delivery.class))
                .putExtra("address", "广东省广州市天河区").putExtra("index", 0));
        extras.put("com.tellevel.Window.OrderForPopupWindow", new Intent().putExtra("type", 0)
                .putExtra("entity", gson("{goodsCommonid:201,goodsId:2011,goodsName:'挪威冰鲜三文鱼',goodsImage:'',goodsPrice:'650'}", ListDetailEntity.class))
                .putExtra("unitsize", new String[]{"条"}));
        extras.put("com.tellevel.Window.QualityPopupWindow", new Intent()
                .putExtra("ServiceContent", new ArrayList<>(Arrays.asList(gson("{id:1,name:'正品保证',image:''}", ServiceContent.class)))));
        extras.put("com.tellevel.controller.activitys.AffirmOrderActivity", new Intent().putExtra("OrderType", 0)
                .putExtra("orderInfo", gson("{sumOrderMoney:'650',sumFreight:'0',startPricing:'0',shopList:[{storeId:'1',shopFreight:'0',goodsList:[]}]}", OrderInfo.class)));
        extras.put("com.tellevel.controller.activitys.CommodityDetailActivity", new Intent().putExtra("id", "201").putExtra("goodid", "2011"));
        extras.put("com.tellevel.controller.activitys.bank.BankManagerActivity", new Intent()
                .putExtra("Bank", gson("{cardId:'1',cardNo:'6222020200001234',bankName:'工商银行',bankImage:'',isDefault:'1'}", BankEntity.class)));
        // One AllOrder is shared by the two order screens that both read the "order" extra.
        AllOrder order = gson("{orderId:'1',orderSn:'1001',orderState:'10',orderAmount:'650',invoiceAmount:'650',listGood:[]}", AllOrder.class);
        extras.put("com.tellevel.controller.activitys.order.OrderScheduleActivity", new Intent().putExtra("order", order));
        extras.put("com.tellevel.controller.activitys.order.ApplyInvoiceActivity", new Intent().putExtra("order", order));
        extras.put("com.tellevel.controller.activitys.order.AllOrderActivity", new Intent().putExtra("type", "0"));
        extras.put("com.tellevel.controller.activitys.order.SaleActivity", new Intent().putExtra("orderid", "1")
                .putExtra("entity", gson("{goodsName:'挪威冰鲜三文鱼',goodsid:2011,goodsImage:'',goodsNum:1,goodsPrice:650.0,specDesc:''}", GoodList.class)));
        // The same PaySuccess feeds PayActivity under "paySuccess" and SelectBankActivity under
        // "payinfo".
        PaySuccess pay = gson("{orderCode:'1001',orderMoney:'650.00',orderType:0}", PaySuccess.class);
        extras.put("com.tellevel.controller.activitys.pay.PayActivity", new Intent().putExtra("paytype", 1).putExtra("paySuccess", pay));
        extras.put("com.tellevel.controller.activitys.pay.SelectBankActivity", new Intent().putExtra("payinfo", pay));
        extras.put("com.tellevel.controller.activitys.pay.PaySuccessActivity", new Intent().putExtra("type", 0).putExtra("paytype", "余额支付")
                .putExtra("pay", gson("{orderId:'1',orderCode:'1001',orderMoney:'650.00',orderType:0,payWay:'余额支付'}", Payreturn.class)));
        extras.put("com.tellevel.controller.activitys.person.InVoiceManagerActivity", new Intent().putExtra("type", "1"));
        extras.put("com.tellevel.controller.activitys.person.property.AddSuccessActivity", new Intent()
                .putExtra("money", "100").putExtra("type", 0).putExtra("paytype", "微信支付"));
        // One Transfer serves both the upload screen and the success screen, each with type 1.
        Transfer transfer = gson("{orderId:1,fillNo:'1001',companyName:'平台',bankName:'工商银行',bankNo:'6222',transferMoney:'650',transferCode:'A1B2'}", Transfer.class);
        extras.put("com.tellevel.controller.activitys.person.property.UploadTransferActivity",
                new Intent().putExtra("type", 1).putExtra("transfer", transfer));
        extras.put("com.tellevel.controller.activitys.person.property.TransferSuccessActivity",
                new Intent().putExtra("type", 1).putExtra("transfer", transfer).putExtra("money", "650"));
        // GET_ACTIVITIES makes the package info carry one ActivityInfo per activity entry in the
        // manifest Robolectric loaded.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.tellevel", PackageManager.GET_ACTIVITIES).activities;
        // A floor on the count keeps the test from passing trivially when the manifest yields few
        // or no activities.
        assertTrue(activities.length > 70);
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo info : activities) {
            // The map's Intent object itself is used, so setClassName below writes the component
            // into the stored Intent.
            Intent intent = extras.containsKey(info.name) ? extras.get(info.name) : new Intent();
            intent.setClassName("com.tellevel", info.name);
            try {
                // The cast is unchecked, so a class that is not an Activity is not rejected at
                // this point.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                // setup() drives create, start, post-create and resume and makes the window
                // visible, so an error in any of those steps counts as a failure.
                Robolectric.buildActivity(type, intent).setup();
            } catch (Throwable e) {
                failed.append(info.name).append(": ").append(e).append('\n');
                e.printStackTrace();
            }
        }
        // The message lists each failed activity with its exception, one per line; the test fails
        // when at least one was recorded.
        assertTrue(failed.toString(), failed.length() == 0);
    }

    /**
     * A new Gson per call. The literals use unquoted keys and single-quoted strings, which Gson's
     * default string parsing accepts.
     */
    private static <T> T gson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
