package com.tellevel.person;

import static com.tellevel.person.Centre.server;
import static com.tellevel.person.Centre.state;
import static com.tellevel.person.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Shop;
import com.tellevel.Window.CompanyPopupWindow;
import com.tellevel.controller.activitys.order.ShopTypeActivity;
import com.tellevel.controller.activitys.person.SupplierActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopstub.Data;

/** The supplier application: a first one (code 200022), its review state, and a refused one changed and sent again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierTest {

    @Test
    public void anApplicationIsSentReviewedAndSentAgainWhenRefused() throws Exception {
        Centre.signedIn();
        final SupplierActivity s = Centre.open(SupplierActivity.class, new Intent());
        final GridView grid = (GridView) s.findViewById(R.id.gv_supplier_img);
        // no application yet: the form starts empty, with four picture slots
        Shop.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        s.findViewById(R.id.btn_supplier_submit).performClick();
        assertEquals("请填写公司名称", Centre.toast());

        Centre.type(s, R.id.ed_supplier_comname, "湛江蚝业");
        s.findViewById(R.id.rl_supplier_type).performClick();
        final CompanyPopupWindow types = Shop.follow(s);
        final ListView list = (ListView) types.findViewById(R.id.recy_company_type);
        Shop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 3);
        Centre.answer(s, types);
        assertEquals("养殖/捕捞", text(s, R.id.tv_supplier_type));
        Centre.type(s, R.id.ed_supplier_name, "陈生");
        Centre.type(s, R.id.ed_supplier_phone, "13700137000");
        s.findViewById(R.id.btn_supplier_submit).performClick();
        assertEquals("请选择联系地址", Centre.toast());

        s.findViewById(R.id.rl_supplier_shoptype).performClick();
        final ShopTypeActivity classes = Shop.follow(s);
        Shop.until(() -> Centre.withText(classes.getWindow().getDecorView(), "扇贝生蚝") != null);
        Centre.withText(classes.getWindow().getDecorView(), "扇贝生蚝").performClick();
        classes.findViewById(R.id.btn_shoptype_verifyCode).performClick();
        Centre.answer(s, classes);
        assertEquals("扇贝生蚝", text(s, R.id.tv_supplier_shoptype).trim());

        // the third province of the picker: 福建省 厦门市 湖里区
        Centre.pickArea(s, R.id.rl_supplier_address, 2, 0, 1);
        assertEquals("福建省 厦门市 湖里区", text(s, R.id.tv_supplier_address));
        Centre.type(s, R.id.ed_supplier_address, "海沧渔港3号");
        Centre.type(s, R.id.ed_supplier_desc, "鲜活生蚝，日供2吨");

        // the three papers, each into the slot labelled with its name
        String[] papers = {"资质", "营业执照", "法人身份\n证或护照"};
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            final int slot = slot(grid, papers[i]);
            int before = Centre.files();
            grid.performItemClick(null, slot, slot);
            Centre.choosePicture(s, papers[i]);
            Centre.untilUploaded(before);
            Shop.until(() -> !"添加".equals(grid.getAdapter().getItem(slot)));
            urls[i] = (String) grid.getAdapter().getItem(slot);
        }
        s.findViewById(R.id.btn_supplier_submit).performClick();
        Shop.until(() -> s.isFinishing());
        assertEquals("认证成功", Centre.toast());
        Data.SupplierApply a = server(() -> state().supplierApply(1));
        assertEquals("湛江蚝业", a.supName);
        assertEquals(4, a.supTypeId);
        assertEquals(Arrays.asList(13, 203, 2001), Arrays.asList(a.provinceId, a.cityId, a.areaId));
        assertEquals(Arrays.asList(105), a.classIds);
        assertEquals(Arrays.asList(urls), Arrays.asList(a.qualificationsImg, a.businessLicenceImg, a.legalPersonIDImg));
        assertTrue(a.businessLicenceImg.contains("/files/upload/1/"));

        // read back: under review, nothing to change
        SupplierActivity again = Centre.open(SupplierActivity.class, new Intent());
        Shop.until(() -> "审核中".equals(text(again, R.id.btn_supplier_submit)));
        assertEquals("湛江蚝业", text(again, R.id.ed_supplier_comname));
        assertEquals("福建省 厦门市 湖里区", text(again, R.id.tv_supplier_address));

        // refused: the reason shows and the changed application goes back to review
        server(() -> {
            state().reviewSupplier(1, false, "资质照片不清晰");
            return null;
        });
        final SupplierActivity refused = Centre.open(SupplierActivity.class, new Intent());
        Shop.until(() -> "资质照片不清晰".equals(text(refused, R.id.tv_supplier_auditdesc)));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_supplier_auditdesc).getVisibility());
        Centre.type(refused, R.id.ed_supplier_phone, "13700137001");
        refused.findViewById(R.id.btn_supplier_submit).performClick();
        Shop.until(() -> refused.isFinishing());
        assertEquals("申请提交成功", Centre.toast());
        assertEquals(0, (int) server(() -> state().supplierApply(1).approveState));
        assertEquals("13700137001", server(() -> state().supplierApply(1).supPhone));
        assertTrue(server(() -> state().messages.get(state().messages.size() - 1).title).contains("供应商申请已重新提交"));
    }

    /** The grid slot whose label is label. */
    private static int slot(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) v.findViewById(R.id.item_supplier_name)).getText().toString())) return i;
        }
        throw new AssertionError("no slot " + label);
    }
}
