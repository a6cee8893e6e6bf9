/*
 * Lists the cart goods passed under "list" and returns that same list with result code 202 when
 * the title-bar back control is tapped. initView binds the title bar and the container. initData
 * then reads the extras and calls setData, which inflates item_order_arraylist, attaches a
 * ShopCarListAdapter to its inner RecyclerView and adds the block to ll_order_listdetail. setData
 * needs that container, so initView must run before it.
 */
package com.tellevel.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.ShopCarListAdapter;
import com.tellevel.controller.adapter.ShoploseAdapter;
import com.tellevel.server.model.validlistInfo;

import java.util.ArrayList;

/**
 * 商品信息
 *
 */
public class ShopcarUpdateActivity extends BaseActivity {
    private TextView tvTitle;
    private LinearLayout title_backs;
    private RecyclerView recy_often_losedetail;
    private RecyclerView.LayoutManager mLayoutManagers;
    private LinearLayout ll_order_listdetail;
    private ShoploseAdapter shoploseAdapter;
    //定义集合里的数据
    private ArrayList<validlistInfo> datalist;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_update);
        tvTitle = (TextView) this.findViewById(R.id.title);
        title_backs = (LinearLayout) this.findViewById(R.id.title_backs);
        tvTitle.setText("商品信息");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns datalist, the same list object the adapter was given, so any change made
                // to it through the adapter goes back to the caller.
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("list", datalist);
                intent.putExtras(mBundle);
                setResult(202, intent);
                finish();
            }
        });
        ll_order_listdetail = (LinearLayout) this.findViewById(R.id.ll_order_listdetail);
        recy_often_losedetail = (RecyclerView) this.findViewById(R.id.recy_often_losedetail);

        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ArrayList<validlistInfo> list = (ArrayList<validlistInfo>) this.getIntent().getSerializableExtra("list");
        ArrayList<String> deliveryModeList = (ArrayList<String>)
                this.getIntent().getSerializableExtra("deliveryModeList");
        setData(list);
    }

    public void setData(ArrayList<validlistInfo> list) {
        // Kept so the back handler can return the list that was shown.
        datalist = list;
        ArrayList<validlistInfo> validlistInf = new ArrayList<validlistInfo>();
        // Each call inflates and appends a new block, so calling setData twice would show two
        // lists one below the other.
        View view = LinearLayout.inflate(this, R.layout.item_order_arraylist, null);
        RecyclerView recy_order_detaillist = (RecyclerView) view.findViewById(R.id.recy_order_detaillist);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        ShopCarListAdapter shoploseAdapter = new ShopCarListAdapter(this,list);
        // Turning off nested scrolling lets the enclosing layout scroll the rows rather than the
        // inner list.
        recy_order_detaillist.setNestedScrollingEnabled(false);
        recy_order_detaillist.setLayoutManager(mLayoutManager);
        recy_order_detaillist.setAdapter(shoploseAdapter);
        ll_order_listdetail.addView(view);
    }


}
