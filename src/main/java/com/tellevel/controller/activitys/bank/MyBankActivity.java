/*
 * Screen with no behaviour of its own: both hooks only call the BaseActivity versions, and it sets
 * no layout.
 */
package com.tellevel.controller.activitys.bank;

import android.os.Bundle;

import com.tellevel.base.BaseActivity;

public class MyBankActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }
}
