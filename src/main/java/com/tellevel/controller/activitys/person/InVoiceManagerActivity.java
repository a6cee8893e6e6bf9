/*
 * Creates or edits one invoice-info record for the logged-in buyer. The launching Intent sets the
 * mode. A serialized Invoice under "Invoice" fills in the form and takes the invoice kind from its
 * state; without one, the kind comes from the String extra "type". The kind ("1", "2" or anything
 * else) picks the title and which extra input fields are made visible. The save button requires a
 * name, then posts AddData for a new record or UpdateData for the loaded one. Both read the stored
 * user for buyerId and finish the screen on a code 0 reply.
 */
package com.tellevel.controller.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Invoice;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票信息管理Activity
 */

public class InVoiceManagerActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout title_backs;
    private TextView title_tv_right;
    private TextView btn_address_manager;
    private EditText ed_invoice_name;
    private EditText ed_invoice_no;
    private EditText ed_invoice_address;
    private EditText ed_invoice_phone;
    private EditText ed_invoice_bankname;
    private EditText ed_invoice_bankno;
    /**
     * Non-null only when the screen was opened to edit an existing record; the save button uses
     * this to choose between AddData and UpdateData.
     */
    private Invoice invoice;

    /**
     * Default kind. initView replaces it with the edited record's state or with the "type" extra,
     * and AddData sends it as invType.
     */
    private String type = "3";
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_invoice_manager);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        tvTitle.setText("增值税专用发票（公司）");
        title_backs.setVisibility(View.VISIBLE);

        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        btn_address_manager = (TextView) findViewById(R.id.btn_address_manager);
        ed_invoice_name = (EditText) findViewById(R.id.ed_invoice_name);
        ed_invoice_no = (EditText) findViewById(R.id.ed_invoice_no);
        ed_invoice_address = (EditText) findViewById(R.id.ed_invoice_address);
        ed_invoice_phone = (EditText) findViewById(R.id.ed_invoice_phone);
        ed_invoice_bankname = (EditText) findViewById(R.id.ed_invoice_bankname);
        ed_invoice_bankno = (EditText) findViewById(R.id.ed_invoice_bankno);


        // The record is read as a Serializable extra under "Invoice", the same key the list screen
        // uses for the record it returns with result 201.
        invoice = (Invoice) getIntent().getSerializableExtra("Invoice");
        if (invoice != null) {
            type=invoice.getInvState();
            // A null field shows as an empty input.
            ed_invoice_name.setText(textOf(invoice.getInvTitle()));
            ed_invoice_no.setText(textOf(invoice.getInvCode()));
            ed_invoice_address.setText(textOf(invoice.getInvRegAddr()));
            ed_invoice_phone.setText(textOf(invoice.getInvRegPhone()));
            ed_invoice_bankname.setText(textOf(invoice.getInvRegBname()));
            ed_invoice_bankno.setText(textOf(invoice.getInvRegBaccount()));
        }else {
            // With no record to edit, the caller must pass the kind as a String extra;
            // getStringExtra gives null when the extra is absent.
            type=getIntent().getStringExtra("type");
        }
        // Only setVisibility(VISIBLE) is called, so any field a branch does not name keeps the
        // visibility from the layout. Kind "1" changes only the name hint, "2" adds the tax
        // number, and every other value, including the default "3", also adds address, phone, bank
        // name and bank account.
        if (type.equals("1")) {
            tvTitle.setText("增值税普通发票（个人）");
            ed_invoice_name.setHint("发票抬头（姓名）");
        } else if (type.equals("2")) {
            tvTitle.setText("增值税普通发票（公司）");
            ed_invoice_no.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("增值税专用发票（公司）");
            ed_invoice_no.setVisibility(View.VISIBLE);
            ed_invoice_address.setVisibility(View.VISIBLE);
            ed_invoice_phone.setVisibility(View.VISIBLE);
            ed_invoice_bankname.setVisibility(View.VISIBLE);
            ed_invoice_bankno.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        btn_address_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required. The test is equality with the empty string, so a name
                // of spaces passes and all other fields may be blank.
                if (ed_invoice_name.getText().toString().equals("")) {
                    ToastUtil.MyToast(mActivity, "发票抬头不能为空");
                    return;
                }
                // No loaded record means create; otherwise the loaded record's invId is updated.
                if (invoice==null) {
                    AddData();
                }else {
                    UpdateData();
                }

            }
        });
    }

    /**
     * Non-string values go through String.valueOf, so a numeric value 42 appears as "42".
     */
    private static String textOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Sends every form field with type "0", keeping the loaded record's invId and isDefault
     * unchanged. The name field is sent twice, as invCompany and invName. On code 0 the screen
     * finishes without setting a result, unlike AddData.
     */
    public void UpdateData() {
        JSONObject dataObject = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            dataObject.put("bankName", "" + ed_invoice_bankname.getText().toString());
            dataObject.put("bankNo", "" + ed_invoice_bankno.getText().toString());
            // The "" + prefix turns each value into text; a null member id would be sent as the
            // string "null".
            dataObject.put("buyerId", "" + user.getMemberId());
            dataObject.put("invCompany", "" + ed_invoice_name.getText().toString());
            dataObject.put("invId", "" + invoice.getInvId());
            dataObject.put("invName", "" + ed_invoice_name.getText().toString());
            dataObject.put("isDefault", "" + invoice.getIsDefault());
            dataObject.put("regAddress", "" + ed_invoice_address.getText().toString());
            dataObject.put("regPhone", "" + ed_invoice_phone.getText().toString());
            dataObject.put("taxNo", "" + ed_invoice_no.getText().toString());
            dataObject.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        // Every request in this screen carries a sign header whose value is returned by AES.jiami.
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.UPDATE_INVOICE, headers, mActivity, dataObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String message = "数据加载失败";
                try {
                    JSONObject resultJSONObject = new JSONObject(result);
                    // Code 0 means success. Any other code shows desc, or a short fixed fallback
                    // when desc is empty.
                    if (resultJSONObject.getInt("code") == 0) {
                        finish();
                    } else {
                        message = "".equals(resultJSONObject.getString("desc")) ? "失败" : resultJSONObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String error) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a record for the current buyer, sending the kind as invType and no invId or
     * isDefault. Fields hidden for this kind are still sent with whatever text they hold.
     */
    public void AddData() {
        JSONObject dataObject = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            dataObject.put("buyerId", "" + user.getMemberId());
            dataObject.put("bankNo", "" + ed_invoice_bankno.getText().toString());
            dataObject.put("bankName", "" + ed_invoice_bankname.getText().toString());
            dataObject.put("invName", "" + ed_invoice_name.getText().toString());
            dataObject.put("taxNo", "" + ed_invoice_no.getText().toString());
            dataObject.put("invType", "" + type);
            dataObject.put("regAddress", "" + ed_invoice_address.getText().toString());
            dataObject.put("regPhone", "" + ed_invoice_phone.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ADD_INVOICE, headers, mActivity, dataObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String message = "数据加载失败";
                try {
                    JSONObject resultJSONObject = new JSONObject(result);
                    if (resultJSONObject.getInt("code") == 0) {
                        Intent intent = new Intent();
                        // Result code 200 with an empty Intent reaches a caller that used
                        // startActivityForResult, through its onActivityResult.
                        mActivity.setResult(200, intent);
                        mActivity.finish();
                    } else {
                        message = "".equals(resultJSONObject.getString("desc")) ? "失败" : resultJSONObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String error) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
