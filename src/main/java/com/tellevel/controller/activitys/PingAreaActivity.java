/*
 * Shows the activity_pingarea layout after the base class initialisation and adds no data loading
 * of its own.
 */
package com.tellevel.controller.activitys;

import android.os.Bundle;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;

public class PingAreaActivity extends BaseActivity{

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_pingarea);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }
}
