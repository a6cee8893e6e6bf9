/*
 * Lets the user pick a province, city and district from a three-level picker and hands the choice
 * back to the calling screen. initData chooses one of two area requests; each success callback
 * turns the server's flat list of area records into ProvinceEntity objects in entities and then
 * calls setData. setData links those records by parent id into nested province, city and district
 * beans plus matching name lists for the picker, then shows it. The selection listener builds an
 * address string from the chosen names and returns it with the three chosen beans under result
 * code 200.
 */
package com.tellevel.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.ProvinceEntity;
import com.tellevel.utils.AES;
import com.tellevel.view.PickerView.OptionsPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityActivity extends BaseActivity{

    ArrayList<ProvinceEntity> provinceBeanList = new ArrayList<>();
    ArrayList<ProvinceEntity> cities = new ArrayList<>();
    ArrayList<ProvinceEntity> district = new ArrayList<>();
    /**
     * Name lists fed to the picker: index i of mprovinceBeanList, mcityList and mdistrictList
     * matches index i of provinceBeanList, and the inner indices match each bean's getItemcity()
     * lists, which the selection listener relies on when it reads both by the same positions.
     */
    ArrayList<String> mprovinceBeanList = new ArrayList<>();
    ArrayList<List<String>> mcityList = new ArrayList<>();
    ArrayList<List<List<String>>> mdistrictList = new ArrayList<>();
    /**
     * Scratch lists that setData reassigns for the province or city it is currently building, so
     * each level starts from an empty list.
     */
    ArrayList<String> mcities;
    ArrayList<String> mdistrict;
    ArrayList<List<String>> mdistricts;
    OptionsPickerView pvOptions;
    private ArrayList<ProvinceEntity> entities;
    private TextView tv_city_list;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_city);

        pvOptions = new OptionsPickerView(this);
        tv_city_list = (TextView) findViewById(R.id.tv_city_list);
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing CommonId yields 0, which loads the full area list; any other value loads only
        // the areas tied to that goods id.
        int Cid = intent.getIntExtra("CommonId", 0);
        if (Cid == 0) {
            GetAllData();
        } else {
            GetData(Cid);
        }
        super.initData(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup opened here against tv_city_list is closed again by disMissPopupWindow in both
        // the success and failure callbacks of the request.
        showPopupWindow(tv_city_list);
    }

    /**
     * Builds the tree with three nested scans of entities, so the cost grows with the cube of the
     * record count. Example: records A (id 1, deep 1), B (id 10, deep 2, parent 1), C and D (deep
     * 3, parent 10) give mprovinceBeanList ["A"], mcityList [["B"]] and mdistrictList
     * [[["C","D"]]], and bean A's item list holds B, whose item list holds C and D.
     */
    public void setData() {
        provinceBeanList = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            ProvinceEntity provinceBean = entities.get(i);
            // Area depth 1, 2 and 3 mark the three picker levels; a record joins a level only when
            // its parent id equals the enclosing record's area id, so records with unmatched
            // parents are left out.
            if (provinceBean.getArea_deep() == 1) {
                mprovinceBeanList.add(provinceBean.getArea_name());
                mcities = new ArrayList<>();
                mdistricts = new ArrayList<>();
                cities =new ArrayList<>();
                for (int j = 0; j < entities.size(); j++) {
                    ProvinceEntity cityBean = entities.get(j);
                    if (cityBean.getArea_deep() == 2 && cityBean.getArea_parent_id() == provinceBean.getArea_id()) {
                        mcities.add(cityBean.getArea_name());
                        mdistrict = new ArrayList<>();
                        district = new ArrayList<>();
                        for (int k = 0; k < entities.size(); k++) {
                            ProvinceEntity districts = entities.get(k);
                            if (districts.getArea_deep() == 3 && districts.getArea_parent_id() == cityBean.getArea_id()) {
                                district.add(districts);
                                mdistrict.add(districts.getArea_name());
                            }
                        }
                        // The district list is added even when empty, keeping city positions
                        // aligned with district positions; the selection listener handles the
                        // empty case.
                        mdistricts.add(mdistrict);
                        cityBean.setItemcity(district);
                        cities.add(cityBean);
                    }
                }
                // Provinces without cities still add empty lists here, so province index i lines
                // up across all three name lists.
                mdistrictList.add(mdistricts);
                mcityList.add(mcities);

                provinceBean.setItemcity(cities);
                provinceBeanList.add(provinceBean);
            }
        }

        // The province, city and district name lists passed here must share indices with
        // provinceBeanList, since the listener reads both by the picker's positions.
        pvOptions.setPicker(mprovinceBeanList, mcityList, mdistrictList, true);
        pvOptions.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(15);
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                if (mcityList.get(options1).isEmpty() || mdistrictList.get(options1).get(option2).isEmpty()) {
                    return;
                }
                String tx = mprovinceBeanList.get(options1);
                // For these names the city level is left out of the address, e.g. province "北京市"
                // with district "X" gives "北京市 X", while other provinces give "province city
                // district".
                if ("北京市".equals(tx) || "上海市".equals(tx) || "天津市".equals(tx) || "重庆市".equals(tx) || "澳门".equals(tx) || "香港".equals(tx)) {
                    tx = mprovinceBeanList.get(options1) + " "
                            + mdistrictList.get(options1).get(option2).get(options3);
                } else {
                    tx = mprovinceBeanList.get(options1) + " "
                            + mcityList.get(options1).get(option2) + " "
                            + mdistrictList.get(options1).get(option2).get(options3);
                }
                Intent intent = new Intent();
                intent.putExtra("address", tx);
                // Besides the text, the caller receives the selected province, city and district
                // beans, found at the same three positions in the nested item lists.
                intent.putExtra("province", provinceBeanList.get(options1));
                intent.putExtra("cities", provinceBeanList.get(options1).getItemcity().get(option2));
                intent.putExtra("district", provinceBeanList.get(options1).getItemcity().get(option2).getItemcity().get(options3));
                // The caller tells a completed pick apart by result code 200.
                mActivity.setResult(200, intent);
                mActivity.finish();
            }
        });
        pvOptions.show();
    }

    public void GetData(int commonId) {
        entities = new ArrayList<>();
        Map map = new MyHashMap();
        // The goods id is sent as a string together with a sign value built by AES.jiami.
        map.put("goodsCommonId", commonId + "");
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.SHIP_PING_AREA, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int state) {
                String str = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    // A code of 0 means success; a missing key or wrong type in any record makes
                    // getInt or getString throw, which lands in the catch and shows the default
                    // load-failure message.
                    if (json.getInt("code") == 0) {
                        JSONArray arry = json.getJSONArray("info");
                        for (int i = 0; i < arry.length(); i++) {
                            ProvinceEntity bean = new ProvinceEntity();
                            JSONObject areaBeen = arry.getJSONObject(i);
                            bean.setArea_id(areaBeen.getInt("areaId"));
                            bean.setArea_deep(areaBeen.getInt("areaDeep"));
                            bean.setArea_name(areaBeen.getString("areaName"));
                            bean.setArea_parent_id(areaBeen.getInt("areaParentId"));
                            bean.setArea_sort(areaBeen.getInt("areaSort"));
                            bean.setArea_region(areaBeen.getString("areaRegion"));
                            entities.add(bean);
                        }
                        // setData runs inside the try, so an exception while building or showing
                        // the picker also ends in the failure toast.
                        setData();
                    } else {
                        // An empty desc from the server is replaced by "失败" so the toast is never
                        // blank.
                        str = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    // 失败
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                } finally {
                    // 关闭进度条
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }


    public void GetAllData() {
        entities = new ArrayList<>();
        Map<String, String> map = new MyHashMap();
        // Requests the full area list with parent id and depth both "0" and, unlike GetData, no
        // sign; the response is parsed the same way.
        map.put("areaParentId", "0");
        map.put("areaDeep", "0");
        myVolley.sendRequest(Config.AREA, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int state) {
                String str = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        JSONArray arry = json.getJSONArray("info");
                        for (int i = 0; i < arry.length(); i++) {
                            ProvinceEntity bean = new ProvinceEntity();
                            JSONObject areaBeen = arry.getJSONObject(i);
                            bean.setArea_id(areaBeen.getInt("areaId"));
                            bean.setArea_deep(areaBeen.getInt("areaDeep"));
                            bean.setArea_name(areaBeen.getString("areaName"));
                            bean.setArea_parent_id(areaBeen.getInt("areaParentId"));
                            bean.setArea_sort(areaBeen.getInt("areaSort"));
                            bean.setArea_region(areaBeen.getString("areaRegion"));
                            entities.add(bean);
                        }

                        setData();

                    } else {
                        str = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    // 失败
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                } finally {
                    // 关闭进度条
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }


}
