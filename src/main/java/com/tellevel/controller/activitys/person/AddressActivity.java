/*
 * Lists the member's shipping addresses and either returns one to the calling screen or lets the
 * user mark one as the default. A non-zero "type" intent extra selects pick mode: tapping an item
 * finishes with result code 200 and the Address as the serializable extra "address". An address
 * created in AddressManagerActivity is passed back the same way through onActivityResult. onResume
 * calls GetData, which posts a list query, marks the selected address, stores it in
 * FragmentHome.locationaddress and rebuilds the list through setData. In manage mode, tapping an
 * unselected item selects only that item and posts it to UpdateisDefault.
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
import com.tellevel.controller.adapter.AddressAdapter;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Address;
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

/***
 * 收货地址
 */
public class AddressActivity extends BaseActivity {

    private TextView tvTitle, title_tv_right;
    private LinearLayout title_backs;
    /**
     * 编辑模式
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Passed to AddressAdapter.setEditMode by setData. Pick mode uses check mode, and manage mode
     * starts in edit mode.
     */
    private static final int MYLIVE_MODE_EDIT = 1;
    /**
     * RecyclerView的编辑模式
     */
    private int mEditMode = MYLIVE_MODE_EDIT;
    private RecyclerView recy_address_list;
    private RecyclerView.LayoutManager radioLayoutManager;
    private TextView btn_address_new;
    /**
     * rl_add_address holds the list and is shown when the query returns addresses; ll_add_address
     * is the empty-state panel and is shown when it returns none.
     */
    private RelativeLayout rl_add_address;
    private LinearLayout ll_add_address;
    private Button btn_add_address;
    /**
     * 自定义适配器
     */
    private AddressAdapter AddressAdapter;

    /**
     * Replaced with a new empty list at the start of GetData and DeteleData, then filled from the
     * server response before setData hands it to the adapter.
     */
    private ArrayList<Address> data;
    /**
     * index goes up each time an unselected item is tapped in manage mode and down when a selected
     * one is tapped; isSelectAll becomes true when index equals the size of data.
     */
    private boolean isSelectAll = false;
    private int index = 0;

    /*type判断经过本activity 然后返回信息*/
    private int type = 0;
    /*地址id*/
    private int addressid;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address);
        tvTitle = (TextView) findViewById(R.id.title);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        recy_address_list = (RecyclerView) findViewById(R.id.recy_address_list);
        btn_address_new = (TextView) findViewById(R.id.btn_address_new);
        rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);

        btn_add_address = (Button) findViewById(R.id.btn_add_address);

        // Both extras default to 0. An "address" of 0 makes GetData select the address the server
        // flags as default rather than one matched by id.
        type = getIntent().getIntExtra("type", 0);
        addressid = getIntent().getIntExtra("address", 0);
        // A non-zero "type" means the caller expects an address back, so the list opens in check
        // mode. The right-hand title button is hidden in both branches.
        if (getIntent().getIntExtra("type", 0) != 0) {
            tvTitle.setText("选择收货地址");
            mEditMode = MYLIVE_MODE_CHECK;
            title_tv_right.setVisibility(View.GONE);
        } else {
            mEditMode = MYLIVE_MODE_EDIT;
            tvTitle.setText("收货地址管理");
            title_tv_right.setVisibility(View.GONE);
        }
        title_tv_right.setText("管理");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without setting a result.
                mActivity.finish();
            }
        });
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // In pick mode the manager screen is started for a result with request code 300, and
        // "type" is forwarded so a new address can come back through onActivityResult. Otherwise
        // it is a plain start, and the list reloads through onResume on return.
        btn_address_new.setOnClickListener(new BaseActivity.NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                if (type != 0) {
                    Intent intent = new Intent(AddressActivity.this, AddressManagerActivity.class);
                    intent.putExtra("type", type);
                    AddressActivity.this.startActivityForResult(intent, 300);
                } else {
                    AddressActivity.this.startActivity(new Intent(AddressActivity.this, AddressManagerActivity.class));
                }

            }
        });

        title_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataEditMode();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers both the first display and every return from
        // AddressManagerActivity.
        GetData();
    }

    /**
     * 根据编辑模式的改变,刷新RecyclerView
     */
    private void updataEditMode() {
        // Toggles between the two modes and rebuilds the adapter so the items redraw in the new
        // mode. The label reads 管理 after switching to check mode and 取消 after switching to edit
        // mode.
        if (mEditMode == MYLIVE_MODE_EDIT) {
            title_tv_right.setText("管理");
            mEditMode = MYLIVE_MODE_CHECK;

        } else {
            mEditMode = MYLIVE_MODE_EDIT;
            title_tv_right.setText("取消");
        }
        setData();
    }


    /***
     * 加载新的数据到列表
     */
    public void setData() {
        // Each call builds a new adapter and layout manager instead of updating the old ones, so
        // the whole list is re-rendered from data with the current mEditMode.
        AddressAdapter = new AddressAdapter(this);
        AddressAdapter.setEditMode(mEditMode);
        radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_address_list.setLayoutManager(radioLayoutManager);
        recy_address_list.setAdapter(AddressAdapter);
        AddressAdapter.notifyAdapter(data, false);
        AddressAdapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<Address> f) {
                // The position indexes the adapter's own list from getaddress(), not the
                // activity's data field.
                Address data = AddressAdapter.getaddress().get(position);
                // Pick mode: hand the tapped address back with result 200 and close.
                if (type != 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", data);
                    intent.putExtras(bundle);
                    AddressActivity.this.setResult(200, intent);
                    AddressActivity.this.finish();
                } else {
                    /**
                     * 判断是否选择
                     */
                    if (!data.isSelect()) {
                        // Every item's flag is cleared first, so at most one address is selected
                        // at a time. Tapping an already selected item only deselects it locally,
                        // and no request is sent.
                        int size = AddressAdapter.getaddress().size();
                        for (int i = 0; i < size; i++) {
                            AddressAdapter.getaddress().get(i).setSelect(false);
                        }
                        // Example: with 2 addresses, tapping two different unselected items raises
                        // index to 2, which equals data.size(), so isSelectAll becomes true even
                        // though only one item is selected.
                        index = index + 1;
                        data.setSelect(true);
                        if (index == AddressActivity.this.data.size()) {
                            isSelectAll = true;
                        }
                        UpdateisDefault(data.getAddressId());
                    } else {
                        data.setSelect(false);
                        index = index - 1;
                        isSelectAll = false;
                    }
                    // Redraws both the cleared flags and the new one.
                    AddressAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 300 is acted on, and requestCode is not checked. In pick mode the
        // Address from the manager screen is forwarded to this activity's caller with result 200,
        // so it reaches the original caller in one step.
        if (resultCode == 300) {
            if (type != 0) {
                Address address = (Address) data.getSerializableExtra("address");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                intent.putExtras(bundle);
                setResult(200, intent);
                finish();
            }
        }
    }

    /***
     * 获取地址数据
     */
    public void GetData() {
        data = new ArrayList<Address>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The member id and the paging values "1" and "100" are all sent as strings.
            jsonObject.put("buyerId", ((User) Util.readUserInfot(mActivity)).getMemberId() + "");
            jsonObject.put("fromNum", "1");
            jsonObject.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> tokens = new HashMap<>();
        // Each request in this class carries a "sign" token from AES.jiami in its token map.
        tokens.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_ADDRESS_LIST, tokens, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String res, int bz) {
                String toastTxt = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    // A code of 0 means success. Any other code shows "desc", or 失败 when "desc" is
                    // empty.
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("listInfo");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is read back as a JSON string and mapped onto
                            // Address by Gson.
                            Address f = new Gson().fromJson(jsonArray.getString(i), Address.class);
                            // Selection rule: with no "address" extra, the item whose isDefault is
                            // 1 is selected; otherwise only the item whose id matches is selected.
                            // Example: with addressid 7, address 7 is selected even if another
                            // address is the default.
                            if (addressid == 0) {
                                if (f.getIsDefault() == 1) {
                                    f.setSelect(true);
                                }
                            } else {
                                if (f.getAddressId() == addressid) {
                                    f.setSelect(true);
                                }
                            }
                            // The home fragment takes the selected address. With none selected,
                            // or an empty list, it stays unchanged.
                            if (f.isSelect()) {
                                FragmentHome.locationaddress = f;
                            }
                            data.add(f);
                        }
                        // With an empty list, the empty-state button is wired to behave exactly
                        // like btn_address_new.
                        if (data.size() == 0) {
                            rl_add_address.setVisibility(View.GONE);
                            ll_add_address.setVisibility(View.VISIBLE);
                            btn_add_address.setOnClickListener(new BaseActivity.NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    if (type != 0) {
                                        Intent intent = new Intent(AddressActivity.this, AddressManagerActivity.class);
                                        intent.putExtra("type", type);
                                        AddressActivity.this.startActivityForResult(intent, 300);
                                    } else {
                                        AddressActivity.this.startActivity(new Intent(AddressActivity.this, AddressManagerActivity.class));
                                    }

                                }
                            });

                        } else {
                            rl_add_address.setVisibility(View.VISIBLE);
                            ll_add_address.setVisibility(View.GONE);
                        }

                        // Runs for an empty list too, so the adapter is always rebuilt from the
                        // fresh data.
                        setData();
                    } else {
                        toastTxt = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    // Parse failures, such as a missing "code" or malformed JSON, show the default
                    // text 数据加载失败.
                    Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every success-callback path, including those that already dismissed
                    // the popup.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String res) {
                // Network or transport failure: dismiss the popup and show a connectivity toast,
                // leaving data as the empty list set before the request.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***
     * 删除地址
     *
     * @param addressId
     */
    public void DeteleData(String addressId) {
        // Posts the address id and member id to DELETE_ADDRESS. On code 0 the list is reloaded
        // through GetData, which re-renders it asynchronously after the success toast has been
        // shown.
        data = new ArrayList<Address>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", addressId + "");
            jsonObject.put("buyerId", ((User) Util.readUserInfot(mActivity)).getMemberId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> tokens = new HashMap<>();
        tokens.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.DELETE_ADDRESS, tokens, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String res, int bz) {
                String toastTxt = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        GetData();
                        Toast.makeText(mActivity, "清空成功", Toast.LENGTH_SHORT).show();
                    } else {
                        toastTxt = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String res) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***
     * 更新默认地址
     *
     * @param addressID
     */
    public void UpdateisDefault(int addressID) {
        // Posts the tapped address as default, with type "0" and isDefault "true", to
        // UPDATE_ADDRESS. The list is not reloaded, so the local selection set by the click
        // handler stays whether the server accepts the change or not.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", addressID + "");
            jsonObject.put("buyerId", ((User) Util.readUserInfot(mActivity)).getMemberId() + "");
            jsonObject.put("type", "0");
            jsonObject.put("isDefault", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> tokens = new HashMap<>();
        tokens.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.UPDATE_ADDRESS, tokens, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String res, int bz) {
                String toastTxt = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    // Only toasts are shown here; no popup is dismissed in these callbacks.
                    if (code == 0) {
                        Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
                    } else {
                        toastTxt = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String res) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
