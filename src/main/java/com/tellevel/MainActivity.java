/*
 * Main screen with five bottom tabs (home, category, supply and demand, cart, mine), each backed
 * by a fragment that is shown or hidden in one container. initView reads the starting tab from the
 * intent extra "type" and loads system settings when the shared cache is empty. initData then
 * builds tab entries and fragments in the same order, wires the tab listener and selects the
 * starting tab. If a token is stored, it also loads the cart to badge tab 3. Tabs 3 and 4 need a
 * stored token; without one switchTab opens login for a result, and onActivityResult reopens that
 * tab on success. Two back presses within one second exit the app.
 */
package com.tellevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.fragments.homefragment.FragmentDemand;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.controller.fragments.homefragment.FragmentPerson;
import com.tellevel.controller.fragments.homefragment.FragmentShop;
import com.tellevel.controller.fragments.homefragment.FragmentType;
import com.tellevel.huamerlibrary.widget.tablayout.CommonTabLayout;
import com.tellevel.huamerlibrary.widget.tablayout.TabEntity;
import com.tellevel.huamerlibrary.widget.tablayout.listener.CustomTabEntity;
import com.tellevel.huamerlibrary.widget.tablayout.listener.OnTabSelectListener;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.AppInfo;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.tellevel.view.GuidePage.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主框架
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when a login-gated tab is chosen.
     */
    private static final int LOGIN_REQUEST = 1;


    /**
     * Static so the static badge methods can reach it; it holds the tab layout of whichever
     * instance last ran initView.
     */
    private static CommonTabLayout mainTabLayout;
    /**
     * Titles, both icon arrays and mFragments share indexes; index 3 is the cart, which the badge
     * code targets by number.
     */
    private String[] mTitles = {"首页", "分类", "供求", "购物车", "我的"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int[] mIconUnselectIds = {
            R.mipmap.home, R.mipmap.type, R.mipmap.shop_often,
            R.mipmap.shop, R.mipmap.person};
    private int[] mIconSelectIds = {
            R.mipmap.home_highlight, R.mipmap.type_highlight, R.mipmap.shop_often_highlight,
            R.mipmap.shop_highlight, R.mipmap.person_highlight};

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentHome fragmentHome;
    private FragmentType fragmentType;
    private FragmentDemand fragmentDemand;
    private FragmentShop fragmentShop;
    private FragmentPerson fragmentPerson;

    /**
     * Last requested tab; it starts at 0, which is the fallback starting tab.
     */
    private int mCurrentIndex;
    private Fragment currentFragment;
    private static int carnum;

    // 启动时要显示的Tab
    private int type = 0;
    private Controller controller;

    @Override
    protected void initView() {
        super.initView();
        // appInfos is a shared code-to-value cache; the request fills it only if it is still
        // empty.
        if (LoadingActivity.appInfos.size() == 0)
            GetSystemsSetting();
        type = getIntent().getIntExtra("type", 0);

        // 注册底部按钮
        mainTabLayout = (CommonTabLayout) findViewById(R.id.mainTabLayout);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // Relies on the title and both icon arrays having the same length.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // 注册Fragment
        fragmentHome = new FragmentHome(this);                                                                                                  // 首页
        fragmentDemand = new FragmentDemand();                                                                                                  // 供求
        fragmentPerson = new FragmentPerson();                                                                                                  // 我的
        fragmentShop = new FragmentShop(this);                                                                                                  // 购物车
        fragmentType = new FragmentType();                                                                                                      // 分类
        // Insertion order must match the tab order, since switchTab uses the tab position as the
        // list index.
        mFragments.add(fragmentHome);
        mFragments.add(fragmentType);
        mFragments.add(fragmentDemand);
        mFragments.add(fragmentShop);
        mFragments.add(fragmentPerson);

        // 注册监听事件--底部按钮
        mainTabLayout.setTabData(mTabEntities);
        mainTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position, 0);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // 修改跳转
        if (type == 1) {
            switchTab(1, 0);
        } else if (type == 2) {
            switchTab(2, 0);
        } else if (type == 3) {
            switchTab(3, 0);
        } else if (type == 4) {
            switchTab(4, 0);
        } else {
            switchTab(mCurrentIndex, 0);
        }

        // Only a stored non-empty token triggers the cart request that sets the badge.
        if (!(SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")))
            GetDatas();
    }

    /**
     * 跳转Tab
     *
     * @param position
     */
    public void switchTab(int position, int tagIndex) {
        // Position -1 is ignored.
        if (position == -1) return;

        // The index and highlighted tab change before the login check, so a gated tab stays
        // highlighted while the previous fragment remains visible behind the login screen.
        mCurrentIndex = position;
        mainTabLayout.setCurrentTab(position);
        // For example, tapping tab 3 with an empty token opens login with source 3 and leaves the
        // fragments unchanged.
        if ((position == 3 || position == 4) && (SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals(""))) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("source", position);
            startActivityForResult(intent, LOGIN_REQUEST);
            return;
        }
        switchFragment(mFragments.get(position), tagIndex);
    }

    /**
     * 切换Fragment
     *
     * @param fragment
     */
    private void switchFragment(Fragment fragment, int tagIndex) {
        if (fragment == null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding the current fragment first keeps only one fragment visible in the container.
        if (currentFragment != null) transaction.hide(currentFragment);
        // A fragment is shown if it is already added or a fragment tagged "TAG" plus tagIndex
        // exists; otherwise it is added to mHomeContent for the first time.
        if (fragment.isAdded() || getSupportFragmentManager().findFragmentByTag("TAG" + tagIndex) != null) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.mHomeContent, fragment);
        }
        // Allowing state loss lets the switch go through after the activity state is saved, where
        // a plain commit would throw.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;

        // 给个初始值
        if (currentFragment == fragmentType) {
            String firstClassId = getIntent().getStringExtra("firstClassId");
            String secondClassId = getIntent().getStringExtra("secondClassId");
            String idTag = getIntent().getStringExtra("idTag");
            fragmentType.setcurrent(firstClassId, secondClassId, idTag);
        }
    }

    /**
     * 获取参数
     */
    public void GetSystemsSetting() {
        JSONObject demand = new JSONObject();
        try {
            demand.put("code", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> demandMap = new HashMap<String, String>();
        // Requests to the server carry a sign entry computed by AES.jiami, the same way as in
        // GetDatas.
        demandMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_SYSTEMS_SETTING, demandMap, mActivity, demand, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int resultBackINT) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only code 0 is treated as success; each listInfo entry is stored by its
                    // code, so a repeated code keeps the later value, and failures are silently
                    // ignored.
                    if (obj.getInt("code") == 0) {
                        JSONArray listInfo = obj.getJSONArray("listInfo");
                        for (int i = 0; i < listInfo.length(); i++) {
                            AppInfo appInfo = new Gson().fromJson(listInfo.getString(i), AppInfo.class);
                            LoadingActivity.appInfos.put(appInfo.getCode(), appInfo.getValue());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failCallBack(String errorMsg) {

            }
        });
    }

    /**
     * A positive count shows it as the badge on tab 3; zero or a negative count hides the badge.
     */
    public static void setShopCar(int num) {
        carnum = num;
        if (carnum > 0)
            mainTabLayout.showMsg(3, carnum);
        else mainTabLayout.hideMsg(3);
    }

    public static void hideShopCar() {
        mainTabLayout.hideMsg(3);
    }


    /**
     * 获取数据
     */
    public void GetDatas() {
        JSONObject obj = new JSONObject();
        try {
            // Asks for the stored member's cart, from record 1 with up to 100 records.
            obj.put("buyerId", ((User) Util.readUserInfot(mActivity)).getMemberId() + "");
            obj.put("fromNum", "1");
            obj.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_USER_CARTLIST, params, mActivity, obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int resultBackINT) {
                String errorMsg = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code") == 0) {
                        ShopCarEntity entity = new Gson().fromJson(obj.getString("info"), ShopCarEntity.class);
                        // The badge counts only the valid items of the first shop entry; for
                        // example, if that entry holds 2 valid items, the badge shows 2 whatever
                        // the other entries hold.
                        if (entity.getShopKeyList().size() != 0) {
                            carnum = ((ShopKeyEntity) entity.getShopKeyList().get(0)).getValidlistInfo().size();
                            mainTabLayout.showMsg(3, carnum);
                        } else {
                            mainTabLayout.hideMsg(3);
                        }
                    } else {
                        // An empty desc becomes the generic failure text; otherwise the server's
                        // desc is shown.
                        if ("".equals(obj.getString("desc")))
                            errorMsg = "失败";
                        else errorMsg = obj.getString("desc");
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally block dismisses the popup on every path of the success callback.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String errorMsg) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void setContentViewRealize() {
        super.setContentViewRealize();
        // The activity_main layout supplies the mainTabLayout and mHomeContent views used above.
        setContentViewOption(R.layout.activity_main, false, false,true);
    }

    // 再按一次退出程序
    private long MEXITTIME = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            long nowexitTime = System.currentTimeMillis();
            // For example, a press 800 ms after the hint exits, while a press 1500 ms later shows
            // the hint again and resets the time.
            if (nowexitTime - MEXITTIME > 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                MEXITTIME = System.currentTimeMillis();
            } else {
                TellevelApplication.getAppInstance().exitAllSystem();
            }
            // The back press is consumed here so the base class never finishes the activity on its
            // own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, source 3 or 4 sends the user back to the gated tab they chose.
        if (resultCode == RESULT_OK) {
            int source = data.getIntExtra("source", 0);
            if (source == 3 || source == 4) switchTab(source, 0);
        }
    }

    // 简单的controller点击事件
    public class myclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            controller.remove();
        }
    }
}
