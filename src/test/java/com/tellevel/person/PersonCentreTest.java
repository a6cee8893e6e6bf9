/*
 * Drives the personal-centre screens under Robolectric against the StubServer state, and checks
 * both what the screens show and what the server state records. Each test starts from Shop.fresh
 * or signedIn(), and reads or seeds State only inside server(), which holds StubServer.LOCK.
 * Screen updates that follow server calls are awaited with Shop.until, not assumed. Screens are
 * started with open() or followed with Shop.follow. opened() takes the intents they start one at a
 * time from the shadow queue, so those checks must come in the order the clicks were made. Results
 * go back through answer() or are read with result(), while pickType, pickArea, choosePicture and
 * picture answer the pickers, the photo dialog and the gallery.
 */
package com.tellevel.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.Shop;
import com.tellevel.StartTest;
import com.tellevel.Window.CompanyPopupWindow;
import com.tellevel.controller.activitys.AffirmOrderActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.message.MessageActivity;
import com.tellevel.controller.activitys.message.MessageDetailActivity;
import com.tellevel.controller.activitys.order.ShopTypeActivity;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.AddressManagerActivity;
import com.tellevel.controller.activitys.person.InVoiceManagerActivity;
import com.tellevel.controller.activitys.person.InvoiceActivity;
import com.tellevel.controller.activitys.person.InvoiceTypeActivity;
import com.tellevel.controller.activitys.person.SupplierActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.activitys.setting.AccountActivity;
import com.tellevel.controller.activitys.setting.PayPwActivity;
import com.tellevel.controller.activitys.setting.SettingActivity;
import com.tellevel.controller.activitys.setting.UpdatePwActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.Invoice;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.view.PickerView.OptionsPickerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Data;
import shopstub.State;
import shopstub.StubServer;

/** The personal centre against the stub server: Me tab, addresses, invoice titles, supplier, certification, messages, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCentreTest {
    /**
     * Passed with member id "1" to every Shop.signIn call in this file, so each test signs in as
     * the same seeded member.
     */
    static final String TOKEN = "5E7D0C0DEB0A4D8E9B1F2A3C4D5E6F70";

    @Test
    public void meTabShowsTheMemberAndItsOrderCountsAndOpensItsRows() throws Exception {
        // Without signedIn(), nobody is signed in here, so the tab click below must open the login
        // screen rather than show the member.
        Shop.fresh(RuntimeEnvironment.getApplication());
        final MainActivity main = StartTest.launch();
        // Tapping the Me tab while signed out starts LoginActivity; that intent is kept so the
        // login result can be delivered against it later.
        meTab(main).performClick();
        Intent login = opened(main, LoginActivity.class);
        // Seeds the member's level and four orders in states 10, 15, 30 and 90 before the screen
        // loads them; only the state-90 order gets refundState 1.
        server(() -> {
            state().member(1).memberLevel = 2;
            for (int orderState : new int[]{10, 15, 30, 90}) {
                Data.Order o = new Data.Order();
                o.orderState = orderState;
                o.refundState = orderState == 90 ? 1 : 0;
                state().ordersOf(1).add(o);
            }
            return null;
        });
        // The token must be stored before the login result arrives, because the Me tab reloads the
        // member as soon as it gets RESULT_OK.
        Shop.signIn(main, "1", TOKEN);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("source", 4));
        // Waits for both the phone and the all-orders count, since the member and the order counts
        // may arrive at different times.
        Shop.until(() -> "13800138000".equals(text(main, R.id.tv_person_phone)) && "2".equals(text(main, R.id.tv_person_all_sum)));
        assertEquals(Arrays.asList("已认证", "1", "1"), Arrays.asList(text(main, R.id.tv_person_state),
                text(main, R.id.tv_person_receiving_sum), text(main, R.id.tv_person_sales_sum)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_person_member).getVisibility());
        click(main, R.id.rl_my_demand);
        // The demand page URL must carry the member id and the member name (the phone) as query
        // parameters.
        assertTrue(opened(main, WebViewActivity.class).getStringExtra("url").endsWith("/page/my_sd?memberId=1&memberName=13800138000"));
        click(main, R.id.rl_my_address);
        // Type 0 opens the address list for managing rather than picking.
        assertEquals(0, opened(main, AddressActivity.class).getIntExtra("type", -1));
        click(main, R.id.rl_my_invoice);
        assertEquals(0, opened(main, InvoiceActivity.class).getIntExtra("type", -1));
        // The right title icon of the Me tab leads to the message groups.
        click(main, R.id.title_img_right);
        opened(main, MessageActivity.class);
    }

    @Test
    public void addressesAreListedMadeDefaultDeletedAddedAndChanged() throws Exception {
        signedIn();
        AddressActivity a = open(AddressActivity.class, new Intent().putExtra("type", 0));
        // Waits until both seeded addresses are in the adapter and laid out, so row() can find
        // their view holders.
        RecyclerView list = rows(a, R.id.recy_address_list, 2);
        assertTrue(Shop.texts(list).containsAll(Arrays.asList("张海", "李仓", "广东省 广州市 海珠区江南大道中8号冷库")));
        // the home screen takes the default address, though another is listed after it
        assertEquals(1, FragmentHome.locationaddress.getAddressId());
        // In managing mode, tapping a row makes that address the default on the server, and the
        // old default loses the flag.
        row(list, 1).performClick();
        Shop.until(() -> server(() -> state().addresses.get(1).isDefault && !state().addresses.get(0).isDefault));
        // Deleting the first row must leave exactly one row once the list reloads.
        row(list, 0).findViewById(R.id.tv_address_delete).performClick();
        rows(a, R.id.recy_address_list, 1);
        click(a, R.id.btn_address_new);
        AddressManagerActivity m = Shop.follow(a);
        // Picker positions 1, 0, 1 are turned into the area text and the province, city and area
        // ids checked below.
        fillAddress(m, "王五", 1, 0, 1);
        // The new address is appended after the one left over, so it sits at index 1.
        Data.Address added = server(() -> state().addresses.get(1));
        assertEquals(Arrays.asList("王五", "上海 上海市 浦东新区", 9, 39, 801),
                Arrays.<Object>asList(added.buyerName, added.areaInfo, added.provinceId, added.cityId, added.areaId));
        // changing the default address keeps it the default
        RecyclerView again = rows(open(AddressActivity.class, new Intent().putExtra("type", 0)), R.id.recy_address_list, 2);
        row(again, 0).findViewById(R.id.tv_address_update).performClick();
        // The edit screen was started by the list that owns `again`, so that list is the activity
        // to follow.
        final AddressManagerActivity edit = Shop.follow((Activity) again.getContext());
        type(edit, R.id.ed_editaddress_phone, "13900139001");
        click(edit, R.id.btn_address_manager);
        Shop.until(() -> edit.isFinishing());
        // The remaining address, made default at the tap above, must keep isDefault after an edit
        // that changes only its phone.
        assertEquals(Arrays.asList("13900139001", true), server(() -> Arrays.<Object>asList(state().addresses.get(0).phone, state().addresses.get(0).isDefault)));
    }

    @Test
    public void pickedAddressesGoBackAndConfirmOrderStartsWithTheDefault() throws Exception {
        signedIn();
        // Type 1 is picking mode, where a tap hands the address back instead of changing the
        // default.
        AddressActivity pick = open(AddressActivity.class, new Intent().putExtra("type", 1));
        row(rows(pick, R.id.recy_address_list, 2), 1).performClick();
        // Picking finishes the list with result code 200 and the chosen Address under "address".
        assertEquals("李仓", ((Address) result(pick, 200).getSerializableExtra("address")).getBuyerName());
        // a new address added while picking is handed back too
        AddressActivity pick2 = open(AddressActivity.class, new Intent().putExtra("type", 1));
        rows(pick2, R.id.recy_address_list, 2);
        click(pick2, R.id.btn_address_new);
        AddressManagerActivity m = Shop.follow(pick2);
        fillAddress(m, "赵六", 0, 1, 0);
        // The manager's result goes back to the picker, which must then finish with the new
        // address as its own result.
        answer(pick2, m);
        Address picked = (Address) result(pick2, 200).getSerializableExtra("address");
        // The new address gets id 3, after the two seeded ids, and its city comes back as the
        // string "291".
        assertEquals(Arrays.asList("赵六", 3, "291"), Arrays.<Object>asList(picked.getBuyerName(), picked.getAddressId(), picked.getCity()));

        // The inner assignment sets the second address as default and yields true, so the first
        // becomes false; the callable returns that false, which is ignored.
        server(() -> state().addresses.get(0).isDefault = !(state().addresses.get(1).isDefault = true));
        // A minimal order with one shop and no goods, enough for the confirm screen to start and
        // load its address.
        OrderInfo order = new Gson().fromJson("{sumOrderMoney:'650',sumFreight:'0',shopList:[{storeId:'1',goodsList:[]}]}", OrderInfo.class);
        final AffirmOrderActivity o = open(AffirmOrderActivity.class, new Intent().putExtra("OrderType", 0).putExtra("orderInfo", order));
        // The confirm screen must start with the server's current default, the second address made
        // default just above.
        Shop.until(() -> "李仓".equals(text(o, R.id.tv_affirm_addressname)));
    }

    @Test
    public void invoiceTitlesAreAddedMadeDefaultChangedDeletedAndPicked() throws Exception {
        signedIn();
        InvoiceActivity list = open(InvoiceActivity.class, new Intent().putExtra("type", 0));
        // One invoice title is seeded, and its row shows the title with the label prefix used by
        // the list.
        assertTrue(Shop.texts(rows(list, R.id.recy_invoice_list, 1)).contains("发票抬头：广州海珍酒楼有限公司"));
        click(list, R.id.btn_invoice_new);
        InvoiceTypeActivity kind = Shop.follow(list);
        // The third invoice type needs the extra registration and bank fields, so the first submit
        // below must be refused.
        click(kind, R.id.tv_invoice_type3);
        final InVoiceManagerActivity m = Shop.follow(kind);
        type(m, R.id.ed_invoice_name, "海珍餐饮有限公司");
        type(m, R.id.ed_invoice_no, "91440101MA5CYYYY2Y");
        click(m, R.id.btn_address_manager);
        // Only a name and tax number are filled, so the screen must refuse with the toast listing
        // the four missing fields.
        Shop.until(() -> "专用发票须填写注册地址、注册电话、开户银行和银行账户".equals(toast()));
        type(m, R.id.ed_invoice_address, "天河路100号");
        type(m, R.id.ed_invoice_phone, "020-88880000");
        type(m, R.id.ed_invoice_bankname, "工商银行天河支行");
        type(m, R.id.ed_invoice_bankno, "3602000109000012345");
        click(m, R.id.btn_address_manager);
        Shop.until(() -> m.isFinishing());
        // Hands the manager's result to the type screen, which must then finish itself too.
        answer(kind, m);
        assertTrue(kind.isFinishing());
        Data.InvoiceTitle t = server(() -> state().invoices.get(1));
        // The new title is stored at index 1 with invType 3 and the typed name, tax number and
        // bank account.
        assertEquals(Arrays.asList(3, "海珍餐饮有限公司", "91440101MA5CYYYY2Y", "3602000109000012345"),
                Arrays.<Object>asList(t.invType, t.invName, t.taxNo, t.bankNo));
        // listed in the model's names; tapping one makes it the default
        RecyclerView again = rows(open(InvoiceActivity.class, new Intent().putExtra("type", 0)), R.id.recy_invoice_list, 2);
        assertTrue(Shop.texts(again).containsAll(Arrays.asList("发票类型：增值税专用发票（公司）", "开户银行：工商银行天河支行")));
        // As with addresses, tapping a row in managing mode moves the default flag to that title.
        row(again, 1).performClick();
        Shop.until(() -> server(() -> state().invoices.get(1).isDefault && !state().invoices.get(0).isDefault));
        row(again, 0).findViewById(R.id.tv_invoice_update).performClick();
        // The edit screen belongs to the reopened list, the activity that holds `again`.
        final InVoiceManagerActivity edit = Shop.follow((Activity) again.getContext());
        type(edit, R.id.ed_invoice_name, "海珍酒楼集团有限公司");
        click(edit, R.id.btn_address_manager);
        Shop.until(() -> edit.isFinishing());
        assertEquals("海珍酒楼集团有限公司", server(() -> state().invoices.get(0).invName));
        // Deleting the first title must leave a single row after the reload.
        row(again, 0).findViewById(R.id.tv_invoice_delete).performClick();
        rows((Activity) again.getContext(), R.id.recy_invoice_list, 1);
        // picking (type 1) hands the tapped title back
        InvoiceActivity pick = open(InvoiceActivity.class, new Intent().putExtra("type", 1));
        // The right title text toggles between two labels on each tap; two taps must bring back
        // the starting label.
        click(pick, R.id.title_tv_right);
        assertEquals("取消", text(pick, R.id.title_tv_right));
        click(pick, R.id.title_tv_right);
        assertEquals("管理", text(pick, R.id.title_tv_right));
        RecyclerView picks = rows(pick, R.id.recy_invoice_list, 1);
        pick.GetData(); // a tap while the list reloads, as on resume, picks the listed title
        row(picks, 0).performClick();
        // Picking finishes with result code 201 and the title under "Invoice"; the id "2" and
        // state "3" come from the title added above.
        Invoice picked = (Invoice) result(pick, 201).getSerializableExtra("Invoice");
        assertEquals(Arrays.asList("2", "海珍餐饮有限公司", "3"), Arrays.asList(picked.getInvId(), picked.getInvTitle(), picked.getInvState()));
    }

    @Test
    public void aSupplierApplicationIsSentReviewedAndSentAgainWhenRefused() throws Exception {
        signedIn();
        // An empty intent is enough; the screen loads the member's application itself.
        final SupplierActivity s = open(SupplierActivity.class, new Intent());
        final GridView grid = (GridView) s.findViewById(R.id.gv_supplier_img);
        Shop.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4); // 200022: none yet
        // The company name is checked first, so an empty form gives that toast.
        click(s, R.id.btn_supplier_submit);
        assertEquals("请填写公司名称", toast());
        type(s, R.id.ed_supplier_comname, "湛江蚝业");
        // Picks position 3 of the 4 listed types, which the server later stores as supTypeId 4.
        pickType(s, R.id.rl_supplier_type, 4, 3);
        assertEquals("养殖/捕捞", text(s, R.id.tv_supplier_type));
        type(s, R.id.ed_supplier_name, "陈生");
        type(s, R.id.ed_supplier_phone, "13700137000");
        click(s, R.id.rl_supplier_shoptype);
        final ShopTypeActivity classes = Shop.follow(s);
        // The class screen lists its classes only after loading, so the test waits for the needed
        // label before tapping it.
        Shop.until(() -> withText(classes.getWindow().getDecorView(), "扇贝生蚝") != null);
        withText(classes.getWindow().getDecorView(), "扇贝生蚝").performClick();
        click(classes, R.id.btn_shoptype_verifyCode);
        // Hands the chosen class back to the supplier screen, which started the class screen for a
        // result.
        answer(s, classes);
        // Positions 2, 0, 1 on the three wheels give the address text checked next.
        pickArea(s, R.id.rl_supplier_address, 2, 0, 1);
        assertEquals("福建省 厦门市 湖里区", text(s, R.id.tv_supplier_address));
        type(s, R.id.ed_supplier_address, "海沧渔港3号");
        type(s, R.id.ed_supplier_desc, "鲜活生蚝，日供2吨");
        String[] papers = {"资质", "营业执照", "法人身份\n证或护照"};
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) { // each paper into the slot labelled with its name
            final int slot = slot(grid, papers[i]);
            grid.performItemClick(null, slot, slot);
            choosePicture(s, papers[i]);
            // A slot still shows the add placeholder until its upload ends; after that, the grid
            // item holds the uploaded URL.
            Shop.until(() -> !"添加".equals(grid.getAdapter().getItem(slot)));
            urls[i] = (String) grid.getAdapter().getItem(slot);
        }
        click(s, R.id.btn_supplier_submit);
        Shop.until(() -> s.isFinishing());
        assertEquals("认证成功", toast());
        Data.SupplierApply a = server(() -> state().supplierApply(1));
        // Type position 3 became id 4, the three wheel positions became ids 13, 203 and 2001, and
        // the one tapped class became id 105.
        assertEquals(Arrays.asList("湛江蚝业", 4, 13, 203, 2001, Arrays.asList(105)),
                Arrays.<Object>asList(a.supName, a.supTypeId, a.provinceId, a.cityId, a.areaId, a.classIds));
        // The three stored image URLs must match what each labelled slot showed, paper by paper.
        assertEquals(Arrays.asList(urls), Arrays.asList(a.qualificationsImg, a.businessLicenceImg, a.legalPersonIDImg));
        final SupplierActivity again = open(SupplierActivity.class, new Intent());
        // A pending application turns the submit button's text into the under-review label, and
        // the saved address is shown again.
        Shop.until(() -> "审核中".equals(text(again, R.id.btn_supplier_submit)));
        assertEquals("福建省 厦门市 湖里区", text(again, R.id.tv_supplier_address));
        // refused: the reason shows and the changed application goes back to review
        server(() -> {
            state().reviewSupplier(1, false, "资质照片不清晰");
            return null;
        });
        final SupplierActivity refused = open(SupplierActivity.class, new Intent());
        Shop.until(() -> "资质照片不清晰".equals(text(refused, R.id.tv_supplier_auditdesc)));
        type(refused, R.id.ed_supplier_phone, "13700137001");
        click(refused, R.id.btn_supplier_submit);
        Shop.until(() -> refused.isFinishing());
        assertEquals("申请提交成功", toast());
        // Sending a refused application again puts approveState back to 0 and stores the changed
        // phone.
        assertEquals(Arrays.asList(0, "13700137001"), server(() -> Arrays.<Object>asList(state().supplierApply(1).approveState, state().supplierApply(1).supPhone)));
    }

    @Test
    public void aMerchantCertificationIsFilledInAndSentForReview() throws Exception {
        signedIn();
        // Setting certStatus to 0 makes the detail screen show the not-certified state and allow a
        // new submission.
        server(() -> state().member(1).certStatus = 0);
        final AccounDetailActivity d = open(AccounDetailActivity.class, new Intent());
        Shop.until(() -> "未认证".equals(text(d, R.id.tv_account_state)));
        click(d, R.id.btn_account_submit);
        // Validation runs in this order: name, then type, then area, then pictures; each toast
        // below checks the next missing field.
        assertEquals("请填写商户名称", toast());
        type(d, R.id.ed_account_name, "珠江海鲜超市");
        click(d, R.id.btn_account_submit);
        assertEquals("请选择商户类型", toast());
        // Position 2 of the 5 listed types is later stored as memberTypeId 3.
        pickType(d, R.id.rl_account_type, 5, 2);
        assertEquals("超市", text(d, R.id.tv_account_type));
        pickArea(d, R.id.ll_member_address, 0, 1, 1);
        type(d, R.id.ed_member_addressdetail, "科技园1号");
        click(d, R.id.btn_account_submit);
        assertEquals("请上传商户图片", toast());
        // an upload the server refuses (too large) leaves the picture out
        int before = files();
        // A limit of 100 makes the server refuse the upload, so no file may be added.
        server(() -> state().uploadLimit = 100);
        click(d, R.id.img_business_portal);
        choosePicture(d, "portal");
        // The upload popup with the uploading text must be created and then dismissed, which shows
        // the upload has ended.
        Shop.until(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && !p.isShowing() && withText(p.getContentView(), "上传中....") != null;
        });
        assertEquals(before, files());
        click(d, R.id.btn_account_submit);
        assertEquals("请上传商户图片", toast());
        // 1 << 20 is 1048576, high enough for the small test pictures to pass.
        server(() -> state().uploadLimit = 1 << 20);
        // Each image view opens the photo dialog; the upload has ended once the view has a
        // drawable.
        for (int id : new int[]{R.id.img_business_portal, R.id.img_business_licence}) {
            final ImageView image = (ImageView) d.findViewById(id);
            image.performClick();
            choosePicture(d, "paper " + id);
            Shop.until(() -> image.getDrawable() != null);
        }
        click(d, R.id.btn_account_submit);
        Shop.until(() -> d.isFinishing());
        assertEquals("提交认证成功", toast());
        Data.Certification c = server(() -> state().certification(1));
        // After a full submission, certStatus becomes 1, and the area wheels 0, 1, 1 are stored as
        // ids 19, 291 and 3071.
        assertEquals(Arrays.asList(1, "珠江海鲜超市", 3, 19, 291, 3071), server(() -> Arrays.<Object>asList(
                state().member(1).certStatus, c.merchantName, c.memberTypeId, c.provinceId, c.cityId, c.areaId)));
        assertTrue(c.businessPortalImg.contains("/files/upload/2/") && c.businessLicenceImg.contains("/files/upload/2/"));
        final AccounDetailActivity again = open(AccounDetailActivity.class, new Intent());
        // A pending certification shows its state label and hides the submit button, so it cannot
        // be sent twice.
        Shop.until(() -> "待认证".equals(text(again, R.id.tv_account_state)));
        assertEquals(View.GONE, again.findViewById(R.id.btn_account_submit).getVisibility());
    }

    @Test
    public void aNewAvatarIsPickedCroppedUploadedAndKept() throws Exception {
        signedIn();
        final AccounDetailActivity d = open(AccounDetailActivity.class, new Intent());
        // The seeded member is already certified, which is why this state label is awaited.
        Shop.until(() -> "已认证".equals(text(d, R.id.tv_account_state)));
        click(d, R.id.rl_account_pic);
        choosePicture(d, "face");
        // After the gallery answer, the screen must start a crop intent for a result.
        ShadowActivity.IntentForResult crop = shadowOf(d).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Writes the cropped picture where the crop intent asked for output, before the result is
        // delivered.
        picture(d, (Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "face cropped");
        shadowOf(d).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The avatar counts as kept only once the server's member record points at an uploaded
        // file.
        Shop.until(() -> server(() -> state().member(1).avatar).contains("/files/upload/2/"));
    }

    @Test
    public void aReviewWritesAMessageAndReadingItClearsTheUnreadCount() throws Exception {
        signedIn();
        server(() -> {
            state().member(1).certStatus = 1;
            // A refused certification review writes a system message for the member, next to the
            // seeded one.
            state().reviewCertification(1, false, "营业执照不清晰");
            return null;
        });
        MessageActivity groups = open(MessageActivity.class, new Intent());
        RecyclerView list = rows(groups, R.id.rect_message_list, 1);
        // The single group row shows its name, an unread count of "2" and the newest message text.
        assertTrue(Shop.texts(list).containsAll(Arrays.asList("系统消息", "2", "您的商户认证未通过审核：营业执照不清晰。请修改资料后重新提交。")));
        row(list, 0).performClick();
        MessageDetailActivity detail = Shop.follow(groups);
        // Opening the group lists three messages.
        List<String> messages = Shop.texts(rows(detail, R.id.rect_messagedetail_list, 3));
        assertTrue(messages.indexOf("商户认证未通过") < messages.indexOf("端午节配送安排")); // newest first
        RecyclerView after = rows(open(MessageActivity.class, new Intent()), R.id.rect_message_list, 1);
        // Reading the group in the detail screen clears its unread badge, so the reopened list
        // hides the count.
        assertEquals(View.GONE, row(after, 0).findViewById(R.id.tv_item_sum).getVisibility());
    }

    @Test
    public void settingsOpenHelpAboutAndAccountAndLogOut() throws Exception {
        signedIn();
        // certStatus 3 must show the failed-certification label on the account screen.
        server(() -> state().member(1).certStatus = 3);
        final MainActivity main = StartTest.launch();
        meTab(main).performClick();
        // The settings icon is in the Me tab's title, which is only found once that tab has been
        // laid out.
        Shop.until(() -> main.findViewById(R.id.title_image_left) != null);
        click(main, R.id.title_image_left);
        SettingActivity settings = Shop.follow(main);
        click(settings, R.id.rl_setting_help);
        assertTrue(opened(settings, WebViewActivity.class).getStringExtra("url").endsWith("/page/help_center"));
        click(settings, R.id.rl_setting_account);
        final AccountActivity account = Shop.follow(settings);
        Shop.until(() -> "认证失败".equals(text(account, R.id.tv_account_state)));
        click(account, R.id.rl_account_state);
        opened(account, AccounDetailActivity.class);
        click(account, R.id.rl_account_updatewp);
        // The same UpdatePwActivity serves password change (state 0) and phone change (state 1).
        assertEquals(0, opened(account, UpdatePwActivity.class).getIntExtra("state", -1));
        click(account, R.id.rl_account_paywp);
        opened(account, PayPwActivity.class);
        click(account, R.id.rl_account_updatephone);
        assertEquals(1, opened(account, UpdatePwActivity.class).getIntExtra("state", -1));
        // Logging out is done from the settings screen, which is still open under the account
        // screen.
        click(settings, R.id.tv_setting_exit);
        // The default "x" would come back if the key were gone; "" shows the token was kept but
        // emptied.
        assertEquals("", SharedPreferencesFactory.getSharedPreferences(settings).getString("token", "x"));
        // After logout, the login screen is started with source 1.
        assertEquals(1, opened(settings, LoginActivity.class).getIntExtra("source", -1));
    }

    /** A fresh server and app, the seed's demo member signed in and the camera allowed. */
    static Context signedIn() {
        // Shop.fresh resets both the server and the app before the seeded member is signed in.
        Context c = RuntimeEnvironment.getApplication();
        Shop.fresh(c);
        Shop.signIn(c, "1", TOKEN);
        // The camera permission is granted so the photo dialogs can open without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The home screen keeps its chosen address in this static, which would otherwise carry
        // over from an earlier test.
        FragmentHome.locationaddress = null;
        return c;
    }

    /**
     * Runs work while holding StubServer.LOCK, so each read or change of the shared State happens
     * inside that one monitor.
     */
    static <T> T server(Callable<T> work) throws Exception {
        synchronized (StubServer.LOCK) {
            return work.call();
        }
    }

    static State state() {
        return StubServer.state();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its first loads
        // begin before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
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

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities, so calls must
     * follow the order of the clicks that started them.
     */
    static Intent opened(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Hands the result that `to` set back to `from`, which started it for a result. */
    static void answer(Activity from, Activity to) {
        // The started activity's own intent is used as the request, so the result is matched to
        // the call that launched it.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /**
     * Checks that the activity finished with the given code and returns the data it set.
     */
    static Intent result(Activity a, int code) {
        assertTrue(a.isFinishing());
        assertEquals(code, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    static View meTab(MainActivity main) {
        // The Me tab is the fifth child (index 4) of the first child of mainTabLayout.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(0)).getChildAt(4);
    }

    static RecyclerView rows(Activity a, int id, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) a.findViewById(id);
        // Also waits for laid-out children, because findViewHolderForAdapterPosition only finds
        // rows that are bound and attached.
        Shop.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the fields with a fixed phone and street, picks the area, saves, and waits until the
     * screen finishes.
     */
    static void fillAddress(final AddressManagerActivity m, String name, int province, int city, int area) throws Exception {
        type(m, R.id.ed_editaddress_buyerName, name);
        type(m, R.id.ed_editaddress_phone, "13600136000");
        type(m, R.id.ed_editaddress_detail, "世纪大道1号");
        pickArea(m, R.id.rl_editaddress_address, province, city, area);
        click(m, R.id.btn_address_manager);
        Shop.until(() -> m.isFinishing());
    }

    /** Taps the type row, picks the item at position of the count listed in CompanyPopupWindow, and hands it back. */
    static void pickType(Activity a, int row, final int count, int position) throws Exception {
        click(a, row);
        CompanyPopupWindow types = Shop.follow(a);
        final ListView list = (ListView) types.findViewById(R.id.recy_company_type);
        // The type list fills in after loading; waiting for the given count keeps the click from
        // landing on an empty adapter.
        Shop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // No row view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
        answer(a, types);
    }

    /** Taps the area row, waits for the picker, turns its wheels to the items given and confirms. */
    static void pickArea(Activity a, int row, int province, int city, int area) throws Exception {
        click(a, row);
        final View decor = a.getWindow().getDecorView();
        Shop.until(() -> decor.findViewById(R.id.picker_submit) != null);
        // getDeclaredField looks only at the activity's own class, so the screen must declare
        // pvOptions itself.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("pvOptions");
        f.setAccessible(true);
        ((OptionsPickerView) f.get(a)).setSelectOptions(province, city, area);
        decor.findViewById(R.id.picker_submit).performClick();
    }

    /** Answers the photo dialog the screen shows with a picture chosen from the gallery. */
    static void choosePicture(Activity a, String name) {
        // The gallery entry of the latest dialog is clicked, which must start a pick intent for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xiangce).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The URI is built from the name's hash, so different picture names usually get different
        // URIs.
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(name.hashCode()));
        // The bytes are registered before the result is delivered, so the screen can read the URI
        // as soon as it gets it.
        picture(a, uri, name);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Puts a picture at uri, as the gallery or the crop screen would. */
    static void picture(Context c, Uri uri, String name) {
        Bitmap image = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // The colour comes from the name's hash with the alpha byte forced to 0xff, so pictures
        // with different names differ in content.
        image.eraseColor(name.hashCode() | 0xff000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        final byte[] png = out.toByteArray();
        // Each open gets a new stream over the same bytes, so the picture can be read more than
        // once.
        shadowOf(c.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
    }

    static int files() throws Exception {
        return server(() -> state().files.size());
    }

    /**
     * Depth-first search for a visible TextView whose trimmed text equals text; a hidden view
     * hides its whole subtree.
     */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Builds each grid item view from the adapter and matches its name label; fails the test if no
     * slot has that label.
     */
    static int slot(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) v.findViewById(R.id.item_supplier_name)).getText().toString())) return i;
        }
        throw new AssertionError("no slot " + label);
    }
}
