/*
 * Backs a screen that creates or edits a buyer's shipping address and can hand the saved address
 * back to the screen that opened it. initView reads the "type" and "address" extras; an incoming
 * address switches to edit mode, prefills the fields and keeps its region ids. Tapping the region
 * row loads the flat area list once through GetAllData, and setData builds a three-column
 * province/city/district picker from it whose selection sets province, citie and district. The
 * save button checks the fields, then calls UpdateDatas when editing or AddDatas otherwise, and it
 * stays detached until the request's callback reattaches it.
 */
package com.tellevel.controller.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.ProvinceEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.view.PickerView.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup helpers, myVolley and mActivity used below come from BaseActivity; every network
 * callback here ends by dismissing the popup or finishing the screen.
 */
public class AddressManagerActivity extends BaseActivity {
    private TextView btn_address_manager;
    private RelativeLayout rl_editaddress_address;
    private LinearLayout title_backs;
    private TextView tvTitle;
    private TextView tv_editaddress_address;
    private EditText ed_editaddress_detail;
    private EditText ed_editaddress_buyerName;
    private EditText ed_editaddress_phone;
    /**
     * Flat list of every area the server returns; setData groups it by area_deep (1 province, 2
     * city, 3 district) and area_parent_id.
     */
    private ArrayList<ProvinceEntity> entities;
    /**
     * province, citie and district are set in two places: from the incoming address in edit mode,
     * holding only an area id, or from the picker selection. Saving reads only getArea_id() from
     * them.
     */
    private ProvinceEntity province;
    private ProvinceEntity citie;
    private ProvinceEntity district;
    /**
     * Defaults to 0 when the extra is absent; any other value relabels the button and makes a
     * successful add return the address as the result.
     */
    int type;
    /**
     * Entity tree that runs parallel to the name lists:
     * provinceBeanList[i].getItemcity()[j].getItemcity()[k] is the entity behind the name at
     * mdistrictList[i][j][k], because both are built in the same loop.
     */
    ArrayList<ProvinceEntity> provinceBeanList = new ArrayList<>();
    /**
     * cities and districtlist are scratch lists that setData replaces for each province and city,
     * so each entity keeps its own child list.
     */
    ArrayList<ProvinceEntity> cities = new ArrayList<>();
    ArrayList<ProvinceEntity> districtlist = new ArrayList<>();

    /**
     * Picker columns: mcityList[i] holds the city names of province i, and mdistrictList[i][j]
     * holds the district names of city j in province i.
     */
    ArrayList<String> mprovinceBeanList = new ArrayList<>();
    ArrayList<List<String>> mcityList = new ArrayList<>();
    ArrayList<String> mcities;
    ArrayList<String> mdistrict;
    ArrayList<List<String>> mdistricts;

    ArrayList<List<List<String>>> mdistrictList = new ArrayList<>();
    OptionsPickerView pvOptions;
    private Address address;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_address_manager);
        // Created once and reconfigured by every setData call.
        pvOptions = new OptionsPickerView(this);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("新增收货地址");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        //地址
        rl_editaddress_address = (RelativeLayout) findViewById(R.id.rl_editaddress_address);
        tv_editaddress_address = (TextView) findViewById(R.id.tv_editaddress_address);

        //保存按钮
        btn_address_manager = (TextView) findViewById(R.id.btn_address_manager);
        ed_editaddress_buyerName = (EditText) findViewById(R.id.ed_editaddress_buyerName);
        ed_editaddress_phone = (EditText) findViewById(R.id.ed_editaddress_phone);
        ed_editaddress_detail = (EditText) findViewById(R.id.ed_editaddress_detail);
        type = getIntent().getIntExtra("type", 0);
        address = (Address) getIntent().getSerializableExtra("address");
        if (type != 0) {
            btn_address_manager.setText("保存并使用");
        }

        // Edit mode. The "" + concatenation turns each getter's value into a String for setText.
        if (address != null) {
            tvTitle.setText("编辑收货地址");
            ed_editaddress_detail.setText("" + address.getAddress());
            ed_editaddress_buyerName.setText("" + address.getBuyerName());
            ed_editaddress_phone.setText("" + address.getTelPhone());
            tv_editaddress_address.setText("" + address.getAreaInfo());
            // Placeholder entities carrying only the stored ids, so a save sends the old region
            // unchanged unless the picker replaces them. Integer.parseInt throws
            // NumberFormatException if a stored id is not numeric.
            district = new ProvinceEntity();
            citie = new ProvinceEntity();
            province = new ProvinceEntity();
            district.setArea_id(Integer.parseInt(address.getArea()));
            citie.setArea_id(Integer.parseInt(address.getCity()));
            province.setArea_id(Integer.parseInt(address.getProvinces()));
        }
        //设置选择地址的点击事件
        rl_editaddress_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty list means nothing is loaded yet or the last load failed, so the
                // areas are fetched. Otherwise the picker is rebuilt from the cached list without
                // a request.
                if (entities == null || entities.size() == 0) {
                    hideKeyboard();
                    // Shown before the request. Each of GetAllData's callback paths dismisses it.
                    showPopupWindow(rl_editaddress_address);
                    GetAllData();

                } else {
                    setData();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //保存按钮的点击事件
        btn_address_manager.setOnClickListener(new myOnclick());
    }

    /**
     * Builds a string-valued JSON body from the form fields and the selected region ids, signs it
     * with the header from AES.jiami, and posts it. buyerId comes from the stored User object.
     */
    public void AddDatas() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", "" + ed_editaddress_detail.getText().toString());
            jsonObject.put("area", "" + district.getArea_id());
            jsonObject.put("areaInfo", "" + tv_editaddress_address.getText().toString());
            jsonObject.put("buyerName", "" + ed_editaddress_buyerName.getText().toString());
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            jsonObject.put("city", "" + citie.getArea_id());
            jsonObject.put("phone", "" + ed_editaddress_phone.getText().toString());
            jsonObject.put("provinces", "" + province.getArea_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        header.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ADD_ADDRESS, header, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String toast = "数据加载失败";
                // Reinstalled first, so the save button works again after any reply, whichever
                // branch follows.
                btn_address_manager.setOnClickListener(new myOnclick());
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("code");
                    // Code 0 means success, and "info" holds the new address id that goes into the
                    // returned Address.
                    if (code == 0) {
                        if (type != 0) {
                            Address address = new Address();
                            address.setAddressId(jo.getInt("info"));
                            address.setAddress("" + ed_editaddress_detail.getText().toString());
                            address.setAreaInfo("" + tv_editaddress_address.getText().toString());
                            address.setArea("" + district.getArea_id());
                            address.setBuyerId(((User) Util.readUserInfot(mActivity)).getMemberId());
                            address.setCity("" + citie.getArea_id());
                            address.setProvinces("" + province.getArea_id());
                            address.setTelPhone("" + ed_editaddress_phone.getText().toString());
                            address.setBuyerName("" + ed_editaddress_buyerName.getText().toString());
                            address.setSelect(false);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("address", address);
                            //要回调的值
                            intent.putExtras(bundle);
                            // Result code 300 carries the newly built Address under the key
                            // "address", marked as not selected.
                            setResult(300, intent);
                        } else {
                            Toast.makeText(mActivity, "添加成功", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        disMissPopupWindow();
                        // An empty "desc" is shown as "失败". A missing "desc" makes getString
                        // throw, which lands in the catch with the default message.
                        toast = "".equals(jo.getString("desc")) ? "失败" : jo.getString("desc");
                        Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String reason) {
                btn_address_manager.setOnClickListener(new myOnclick());
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //修改数据
    public void UpdateDatas() {
        // Same body as AddDatas plus addressId, a fixed "type" of "1" and the original address's
        // isDefault, so the default flag survives the edit.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", "" + address.getAddressId());
            jsonObject.put("address", "" + ed_editaddress_detail.getText().toString());
            jsonObject.put("area", "" + district.getArea_id());
            jsonObject.put("areaInfo", tv_editaddress_address.getText().toString());
            jsonObject.put("buyerName", "" + ed_editaddress_buyerName.getText().toString());
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            jsonObject.put("city", "" + citie.getArea_id());
            jsonObject.put("phone", "" + ed_editaddress_phone.getText().toString());
            jsonObject.put("provinces", "" + province.getArea_id());
            jsonObject.put("type", "1");
            jsonObject.put("isDefault", "" + address.getIsDefault());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        header.put("sign", AES.jiami(mActivity));
        // On success this path always shows a toast and finishes; unlike AddDatas it never sets a
        // result, even when type is nonzero.
        myVolley.post(Config.UPDATE_ADDRESS, header, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String toast = "数据加载失败";
                btn_address_manager.setOnClickListener(new myOnclick());
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mActivity, "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        toast = "".equals(jo.getString("desc")) ? "失败" : jo.getString("desc");
                        disMissPopupWindow();
                        Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String reason) {
                btn_address_manager.setOnClickListener(new myOnclick());
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void GetAllData() {
        // Reset before the request, so a failed or rejected load leaves the list empty and the
        // next tap on the region row retries.
        entities = new ArrayList<ProvinceEntity>();
        Map<String, String> param = new MyHashMap();
        // setData expects this single response to hold all three depths, since it builds the whole
        // tree from this one list.
        param.put("areaParentId", "0");
        param.put("areaDeep", "0");
        myVolley.sendRequest(Config.AREA, param, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String toast = "数据加载失败";
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("code");
                    if (code == 0) {
                        JSONArray ja = jo.getJSONArray("info");
                        // Each item's six fields are copied into a new ProvinceEntity. A missing
                        // key throws and drops into the catch, leaving a partly filled list.
                        for (int i = 0; i < ja.length(); i++) {
                            ProvinceEntity province = new ProvinceEntity();
                            JSONObject object = ja.getJSONObject(i);
                            province.setArea_id(object.getInt("areaId"));
                            province.setArea_deep(object.getInt("areaDeep"));
                            province.setArea_name(object.getString("areaName"));
                            province.setArea_parent_id(object.getInt("areaParentId"));
                            province.setArea_sort(object.getInt("areaSort"));
                            province.setArea_region(object.getString("areaRegion"));
                            entities.add(province);
                        }
                        // Builds and shows the picker only after every item has parsed.
                        setData();
                    } else {
                        toast = "".equals(jo.getString("desc")) ? "失败" : jo.getString("desc");
                        Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, including success, so the popup shown by the row's click
                    // listener always closes here.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String reason) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    //填充地址
    public void setData() {
        // Every list is replaced rather than cleared, so a repeat call does not append duplicates.
        // The nested scans cost about (provinces + cities) × entities comparisons.
        provinceBeanList = new ArrayList<ProvinceEntity>();
        mprovinceBeanList = new ArrayList<>();
        mcityList = new ArrayList<>();
        mdistrictList = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            ProvinceEntity entity = entities.get(i);
            if (entity.getArea_deep() == 1) {
                mprovinceBeanList.add(entity.getArea_name());
                // New lists for each province. Example: province A (id 1) with city B (id 10,
                // districts X and Y) and city C (id 11, none) gives mprovinceBeanList [A],
                // mcityList [[B, C]] and mdistrictList [[[X, Y], []]].
                mcities = new ArrayList<>();
                mdistricts = new ArrayList<>();
                cities = new ArrayList<>();
                for (int j = 0; j < entities.size(); j++) {
                    ProvinceEntity city = entities.get(j);
                    if (city.getArea_deep() == 2 && city.getArea_parent_id() == entity.getArea_id()) {
                        mcities.add(city.getArea_name());
                        mdistrict = new ArrayList<>();
                        districtlist = new ArrayList<>();
                        for (int k = 0; k < entities.size(); k++) {
                            ProvinceEntity district = entities.get(k);
                            if (district.getArea_deep() ==3 && district.getArea_parent_id() == city.getArea_id()){
                                districtlist.add(district);
                                mdistrict.add(district.getArea_name());
                            }
                        }
                        mdistricts.add(mdistrict);
                        city.setItemcity(districtlist);
                        cities.add(city);

                    }
                }
                mdistrictList.add(mdistricts);
                mcityList.add(mcities);
                entity.setItemcity(cities);
                provinceBeanList.add(entity);

            }
        }
        pvOptions.setPicker(mprovinceBeanList, mcityList, mdistrictList,true);
        pvOptions.setCyclic(false, false, false);
        //设置选中的item位置
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(15);
        //监听确定选择按钮
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                if (mdistrictList.get(options1).get(option2).isEmpty()) {
                    ToastUtil.MyToast(mActivity, "该地区暂无区县，请重新选择");
                    return;
                }
                String tx = mprovinceBeanList.get(options1);
                //直辖市只取市区
                if ("北京市".equals(tx) || "上海市".equals(tx) || "天津市".equals(tx) || "重庆市".equals(tx) ||
                        "澳门".equals(tx) || "香港".equals(tx)) {
                    tx =  mprovinceBeanList.get(options1) + " "  + mdistrictList.get(options1).get(option2)
                            .get(options3);
                } else {
                    tx =  mprovinceBeanList.get(options1) + " " + mcityList.get(options1).get(option2) + " " + mdistrictList.get(
                            options1).get(option2).get(options3);
                }
                tv_editaddress_address.setText(tx + "");
                // Looked up with the same three indices in the entity tree; these replace any
                // placeholder ids from edit mode.
                province = provinceBeanList.get(options1);
                citie = provinceBeanList.get(options1).getItemcity().get(option2);
                district = provinceBeanList.get(options1).getItemcity().get(option2).getItemcity().get(options3);
            }
        });
        pvOptions.show();
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Acts only when an input method is active and a focused view has a window token;
        // otherwise nothing is hidden.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //监听点击事件
    class myOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the save button's id is handled; any other view falls to default and does
            // nothing.
            switch (v.getId()) {
                //新增收货按钮的点击事件
                case R.id.btn_address_manager:
                    // Checks run in order and stop at the first failure with a toast, leaving the
                    // listener attached so the user can fix the field and tap again.
                    if (ed_editaddress_buyerName.getText().toString().equals("")) {
                        ToastUtil.MyToast(mActivity, "收货人姓名不能为空");
                        return;
                    }
                    if (ed_editaddress_phone.getText().toString().equals("")) {
                        ToastUtil.MyToast(mActivity, "手机号码不能为空");
                        return;
                    }
                    // "省、市、区" is taken to mean no region has been chosen; in edit mode the label
                    // holds the stored areaInfo and passes this check.
                    if (tv_editaddress_address.getText().toString().equals("省、市、区")) {
                        ToastUtil.MyToast(mActivity, "收货人地址不能为空");
                        return;
                    }
                    if (ed_editaddress_detail.getText().toString().equals("")) {
                        ToastUtil.MyToast(mActivity, "地址详情不能为空");
                        return;
                    }
                    // Only the edit path shows the popup before its request; both request methods
                    // dismiss it on failure.
                    if (address != null) {
                        showPopupWindow(btn_address_manager);
                        UpdateDatas();
                    } else {
                        AddDatas();
                    }
                    // blocks repeated submits until the request returns
                    btn_address_manager.setOnClickListener(null);
                    break;
                default:
                    break;
            }
        }
    }
}
