/*
 * Lets the user pick goods categories from a two-level tree and returns the picks to the caller.
 * GetData fetches the class list with a GET request and turns each info element into a TypeEntity.
 * It then groups the entities whose parent id is "0" as top-level classes, each holding its direct
 * children. addview inflates one row per top-level class with its children as tags. Tapping a tag
 * toggles it in select, and the confirm button returns select as a parcelable list with result
 * code 200 before finishing.
 */
package com.tellevel.controller.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.TypeEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopTypeActivity extends BaseActivity {
    private Button btn_shoptype_verifyCode;
    private TextView tvTitle;
    private LinearLayout title_backs,ll_shoptype_list;
    /**
     * TypeEntitys holds every class from the response; OneTypeEntitys holds only the top-level
     * ones, with their children attached.
     */
    private List<TypeEntity> TypeEntitys,OneTypeEntitys;
    /**
     * Children the user has tapped, kept unique by gcId. Created once in initView, so it persists
     * across taps.
     */
    private ArrayList<TypeEntity> select;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_shoptype);
        select = new ArrayList<>();
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        ll_shoptype_list = (LinearLayout) findViewById(R.id.ll_shoptype_list);
        btn_shoptype_verifyCode = (Button) findViewById(R.id.btn_shoptype_verifyCode);
        tvTitle.setText("选择分类或者商品");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        btn_shoptype_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundles = new Bundle();
                // putParcelableArrayList requires TypeEntity to be Parcelable; the list travels
                // under the key select.
                bundles.putParcelableArrayList("select", select);
                intent.putExtras(bundles);
                // The result code is 200 rather than RESULT_OK.
                setResult(200, intent);
                finish();
            }
        });
        GetData();
    }
    public void GetData() {
        // Reset on every call, so a reload does not carry old entries into grouping.
        TypeEntitys = new ArrayList<>();
        Map<String, String> params = new MyHashMap();
        params.put("classParentId", "0");
        myVolley.sendRequest(Config.GOOD_CLASS, params, "get", ShopTypeActivity.this,
                new MyVolleyCallBack() {
                    public void failCallBack(String err) {
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                    public void successCallBack(String result, int code) {
                        String desc = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code1 = jsonObject.getInt("code");
                            if (code1 == 0) {
                                Gson gson = new Gson();
                                JSONArray info = jsonObject.getJSONArray("info");
                                for (int i = 0; i < info.length(); i++) {
                                    TypeEntity bean = gson.fromJson(info.getString(i), TypeEntity.class);
                                    TypeEntitys.add(bean);
                                }
                                // A null gcParentId throws during the comparison below and ends in
                                // the catch, so no rows are shown.
                                OneTypeEntitys=new ArrayList<TypeEntity>();
                                //遍历一级分类
                                for (int i=0;i<TypeEntitys.size();i++){
                                    //截取一级分类
                                    if (TypeEntitys.get(i).getGcParentId().equals("0")){
                                        // Collects the children of top-level class i. A child
                                        // matches when its gcParentId equals the parent's gcId as
                                        // text; for example, a parent with gcId 5 takes every
                                        // entity whose gcParentId is "5". Every entity is scanned
                                        // for every top-level class, so the work grows with the
                                        // square of the list size.
                                        ArrayList<TypeEntity> entityse=new ArrayList<>();
                                        //遍历所有分类，筛选二级分类
                                        for (int j = 0; j <TypeEntitys.size(); j++) {
                                            // 判断二级分类
                                            if (TypeEntitys.get(j).getGcParentId().equals(TypeEntitys.get(i).getGcId()+"")){
                                                entityse.add(TypeEntitys.get(j));
                                            }
                                        }
                                        // The child list is stored on the entity itself, and
                                        // addview reads it back through getEntityse.
                                        TypeEntitys.get(i).setEntityse(entityse);
                                        OneTypeEntitys.add(TypeEntitys.get(i));
                                    }
                                }
                                // Called only after grouping finishes, since addview iterates
                                // OneTypeEntitys.
                                addview();
                            } else {
                                // desc is the server text; when it is empty, the toast falls back
                                // to a generic failure text.
                                desc = jsonObject.getString("desc").equals("") ? "" : jsonObject
                                        .getString("desc");
                                Toast.makeText(mActivity, desc.equals("") ? "数据获取失败" : desc, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse error leaves the screen without category rows and shows a
                            // short message.
                            e.printStackTrace();
                            Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, false);
    }
    public void addview(){
        // Appends rows to ll_shoptype_list, one per top-level class, after any rows already
        // present.
        for (int i = 0; i <OneTypeEntitys.size() ; i++) {
            TypeEntity type=OneTypeEntitys.get(i);
            LinearLayout rl_detail_packs = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_shop_type, null);
            final TagFlowLayout ll_detail_packunits = (TagFlowLayout) rl_detail_packs.findViewById(R.id
                    .ll_type_packunit);
            TextView packName = (TextView) rl_detail_packs.findViewById(R.id.tv_type_packunit);
            packName.setText(type.getGcName());
            final ArrayList<TypeEntity> itementity=type.getEntityse();
            // Tag labels follow the order of itementity, so a tag position indexes itementity
            // directly. A class with no children gets an empty tag row.
            String[] items=new String[itementity.size()];
            for (int j = 0; j < itementity.size(); j++) {
                items[j]=itementity.get(j).getGcName();
            }
            ll_detail_packunits.setAdapter(new TagAdapter<String>(items) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {

                    // Inflated against the flow layout without attaching it, so the item's layout
                    // attributes produce params that are then adjusted.
                    final TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.add_unitview, ll_detail_packunits, false);
                    ViewGroup.MarginLayoutParams layoutParams=( ViewGroup.MarginLayoutParams )tv.getLayoutParams();
                    // Margins are in pixels: 8 on each side of every tag.
                    layoutParams.leftMargin=8;
                    layoutParams.rightMargin=8;
                    tv.setLayoutParams(layoutParams);
                    tv.setText(o);
                    return tv;
                }
            });
            //点击事件
            ll_detail_packunits.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                // Toggles the selection. An entity whose gcId is already in select is removed;
                // otherwise the tapped entity is added. For example, tapping the same tag twice
                // leaves select as it was before.
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (select.size()==0){
                        select.add(itementity.get(position));
                    }else {
                        for (int i = 0; i <select.size(); i++) {
                            if (select.get(i).getGcId()==itementity.get(position).getGcId()){
                                // Removes the tapped entity object and returns at the first gcId
                                // match, so the add below is skipped.
                                select.remove(itementity.get(position));
                                return false;
                            }
                        }
                        select.add(itementity.get(position));
                    }
                    return false;
                }
            });
            ll_shoptype_list.addView(rl_detail_packs);
        }
    }
}
