/*
 * Lists the logged-in buyer's invoice-info records and lets the user either pick one for a caller
 * or mark one in the list. The int extra "type" sets the starting mode: 0 opens in edit mode with
 * the right title button hidden, and any other value opens in check mode for picking. Each
 * onResume calls GetData, which reloads the list from the server and, if the list is not empty,
 * calls setData to build a new adapter with the current mode. In that adapter's click handler,
 * edit mode posts UpdateData for the tapped record. Check mode with a non-zero type returns the
 * record with result code 201 and closes.
 */
package com.tellevel.controller.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.InvoiceAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Invoice;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开票信息
 */

public class InvoiceActivity extends BaseActivity {

    private RecyclerView recy_Invoice_list;
    private RecyclerView.LayoutManager radioLayoutManager;


    private TextView tvTitle;
    private TextView title_tv_right;
    private LinearLayout title_backs;
    private TextView btn_Invoice_new;
    private InvoiceAdapter invoiceadapter;
    /**
     * GetData and DeteleData replace this with a new empty list, and the list reply fills it.
     * setData hands it to a new adapter.
     */
    private ArrayList<Invoice> data;
    private LinearLayout ll_add_invoice;
    private RelativeLayout rl_add_invoice;
    private Button btn_add_invoice;

    private static final int MYLIVE_MODE_CHECK = 0;//选择
    private static final int MYLIVE_MODE_EDIT = 1;//编辑模式
    /**
     * setData passes this to the adapter, and the click handler reads it to decide between
     * updating a record and returning a pick.
     */
    private int mEditMode = MYLIVE_MODE_EDIT;
    /**
     * Set when the selection counter reaches the list size and cleared on any deselect; no code in
     * this class reads it.
     */
    private boolean isSelectAll = false;

    /**
     * 0 when the screen manages records; any other value when a caller wants one record returned.
     */
    private int type;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_invoice);
        tvTitle = (TextView) findViewById(R.id.title);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        recy_Invoice_list = (RecyclerView) findViewById(R.id.recy_invoice_list);
        btn_Invoice_new = (TextView) findViewById(R.id.btn_invoice_new);
        ll_add_invoice = (LinearLayout) findViewById(R.id.ll_add_invoice);
        rl_add_invoice = (RelativeLayout) findViewById(R.id.rl_add_invoice);
        btn_add_invoice = (Button) findViewById(R.id.btn_add_invoice);

        // A missing extra defaults to 0, the management mode.
        type = getIntent().getIntExtra("type",0);
        if (type == 0){
            tvTitle.setText("开票信息管理");
            mEditMode = MYLIVE_MODE_EDIT;
            title_tv_right.setVisibility(View.GONE);
        }else {
            mEditMode = MYLIVE_MODE_CHECK;
            tvTitle.setText("选择开票信息");
            title_tv_right.setVisibility(View.VISIBLE);
        }
        title_tv_right.setText("管理");
        title_backs.setVisibility(View.VISIBLE);

        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        super.initView();
    }

    @Override
    protected void onResume() {
        // Fetching before super.onResume reloads the list on first start and on every return to
        // the foreground, for example after the InvoiceTypeActivity started below closes.
        GetData();
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        btn_Invoice_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started with startActivity, not for a result; any new record appears through the
                // reload in onResume.
                Intent InvoiceTypeIntent = new Intent(InvoiceActivity.this, InvoiceTypeActivity.class);
                startActivity(InvoiceTypeIntent);
            }
        });

        title_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataEditMode();
            }
        });
    }

    /**
     * A new adapter is built on every call so the current mEditMode takes effect. Selection marks
     * live on the Invoice objects in data, so they carry over to the new adapter.
     */
    public void setData() {
        invoiceadapter = new InvoiceAdapter(this);
        invoiceadapter.setEditMode(mEditMode);
        radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_Invoice_list.setLayoutManager(radioLayoutManager);
        invoiceadapter.setOnItemClickListener(new InvoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<Invoice> data) {
                // Reads the adapter's own list, which a reload in progress has not emptied.
                Invoice invoice = data.get(position);

                // Tapping an unselected item first clears every selection, so at most one item is
                // selected afterwards. A pick takes this path too, so the preselected default can
                // be picked.
                if (!invoice.isSelect() || (mEditMode == MYLIVE_MODE_CHECK && type != 0)) {
                    // The clearing pass walks the adapter's list rather than data, so it clears
                    // the rows being shown.
                    int size = invoiceadapter.getInvoice().size();
                    for (int i = 0; i < size; i++) {
                        invoiceadapter.getInvoice().get(i).setSelect(false);
                    }
                    index++;
                    invoice.setSelect(true);
                    if (mEditMode == MYLIVE_MODE_EDIT) {
                        UpdateData(invoice);
                    } else {
                        // In check mode with type 0, a tap only changes the selection on screen;
                        // nothing is sent or returned.
                        if (type != 0){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Invoice", invoice);
                            intent.putExtras(bundle);
                            // The picked record goes back under the "Invoice" key with result code
                            // 201.
                            InvoiceActivity.this.setResult(201,intent);
                            InvoiceActivity.this.finish();
                        }
                    }
                    // setData does not reset index. With 3 records, three selecting taps bring it
                    // to 3 and set isSelectAll, even though the clearing pass leaves only one item
                    // selected.
                    if (index == InvoiceActivity.this.data.size()) {
                        isSelectAll = true;
                    }
                } else {

                    // Reached when the tapped item is already selected outside a pick, that is in
                    // edit mode, or in check mode with type 0. The item is unselected on screen
                    // only, and no request is sent.
                    invoice.setSelect(false);
                    index--;
                    isSelectAll = false;
                }
                // Redraws the whole list so that the marks cleared on other rows also disappear.
                invoiceadapter.notifyDataSetChanged();
            }
        });
        recy_Invoice_list.setAdapter(invoiceadapter);
        invoiceadapter.notifyAdapter(data, false);
    }

    /**
     * Count of selecting taps minus deselecting taps since the activity was created.
     */
    private int index = 0;

    /**
     * From EDIT, the label becomes 管理 and the mode CHECK. From CHECK, the label becomes 取消 and the
     * mode EDIT. The adapter is then rebuilt to apply the mode.
     */
    private void updataEditMode() {
        if (mEditMode == MYLIVE_MODE_EDIT) {
            title_tv_right.setText("管理");
            mEditMode = MYLIVE_MODE_CHECK;
        } else {
            title_tv_right.setText("取消");
            mEditMode = MYLIVE_MODE_EDIT;
        }
        setData();
    }

    /**
     * Sends fromNum "1" and pageNum "100" once; no later page is requested.
     */
    public void GetData() {
        // Emptied before the request, so after the reply data holds only the records parsed from
        // it.
        data = new ArrayList<>();
        JSONObject dataObject = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            dataObject.put("buyerId", "" + user.getMemberId());
            dataObject.put("fromNum", "1");
            dataObject.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_INVOICE_LIST, headers, mActivity, dataObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String message = "数据加载失败";
                try {
                    JSONObject resultJSONObject = new JSONObject(result);
                    if (resultJSONObject.getInt("code") == 0) {

                        JSONArray jSONArray = resultJSONObject.getJSONArray("listInfo");
                        for (int i = 0; i < jSONArray.length(); i++) {
                            Gson gson = new Gson();
                            // Each array element is read back as a JSON string and mapped to
                            // Invoice by a new Gson instance.
                            Invoice invoice = gson.fromJson(jSONArray.getString(i), Invoice.class);
                            // Records with isDefault "1" start selected. The select flag of other
                            // records is left as Gson produced it.
                            if (invoice.getIsDefault().equals("1")) {
                                invoice.setSelect(true);
                            }

                            data.add(invoice);
                        }
                        // An empty list shows ll_add_invoice with its own add button and hides
                        // rl_add_invoice. setData is skipped, so the previous adapter stays
                        // attached to the RecyclerView.
                        if (data.size() != 0) {
                            setData();
                            ll_add_invoice.setVisibility(View.GONE);
                            rl_add_invoice.setVisibility(View.VISIBLE);
                        } else {
                            ll_add_invoice.setVisibility(View.VISIBLE);
                            rl_add_invoice.setVisibility(View.GONE);

                            // The listener is set again on each empty reply; each call replaces
                            // the earlier listener.
                            btn_add_invoice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent InvoiceTypeIntent = new Intent(InvoiceActivity.this, InvoiceTypeActivity.class);
                                    startActivity(InvoiceTypeIntent);
                                }
                            });
                        }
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
     * Deletes one record by invId for the current buyer. On code 0 it calls GetData, so the list
     * and the two layouts are rebuilt from the server.
     */
    public void DeteleData(String invId) {
        data = new ArrayList<>();
        JSONObject dataObject = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            dataObject.put("buyerId", "" + user.getMemberId());
            dataObject.put("invId", "" + invId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.DELETE_INVOICE, headers, mActivity, dataObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String message = "数据加载失败";
                try {
                    JSONObject resultJSONObject = new JSONObject(result);
                    if (resultJSONObject.getInt("code") == 0) {
                        GetData();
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
     * Sends only invId, the record's title as invName, and type "1". The form screen's update
     * instead sends type "0" with every field.
     */
    public void UpdateData(Invoice invoice) {
        JSONObject dataObject = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            dataObject.put("buyerId", "" + user.getMemberId());
            dataObject.put("invId", "" + invoice.getInvId());
            dataObject.put("invName", "" + invoice.getInvTitle());
            dataObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.UPDATE_INVOICE, headers, mActivity, dataObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String message = "数据加载失败";
                try {
                    JSONObject resultJSONObject = new JSONObject(result);
                    // Nothing more is needed on success, because the tapped item was marked
                    // selected before the request.
                    if (resultJSONObject.getInt("code") == 0) {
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
