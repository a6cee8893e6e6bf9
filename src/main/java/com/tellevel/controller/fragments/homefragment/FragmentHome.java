/*
 * Builds the home screen of a goods catalogue. When its view is set up it requests home data
 * (banner, two news tickers, brand grid, navigation grid, advert images) and two goods lists, then
 * fills the views and adapters as each response arrives. The goods lists are requested for a city
 * id held in the static CityId; GetCity derives that id by matching the location label's text
 * against the shipping-city list, then reloads both lists. The label is written either by a
 * location fix reaching mListener, via logMsg, or by a city picked in LocationActivity and
 * returned to onActivityResult. Location updates are registered in onStart and removed in onStop,
 * and every request and callback casts getActivity() to MainActivity for myVolley and
 * disMissPopupWindow, so the fragment must be hosted by that activity.
 */
package com.tellevel.controller.fragments.homefragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.baidu.LocationService;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.LocationActivity;
import com.tellevel.controller.activitys.SearchshopActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.activitys.setting.Location;
import com.tellevel.controller.adapter.HomeBrandAdapter;
import com.tellevel.controller.adapter.HomeNavigationAdapter;
import com.tellevel.controller.adapter.HomeNewAdapter;
import com.tellevel.controller.adapter.JDViewAdapter;
import com.tellevel.huamerlibrary.BaseFragment;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.HomeInfo;
import com.tellevel.server.model.ListBanner;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.News;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.GlideImageLoader;
import com.tellevel.utils.IntentTools;
import com.tellevel.utils.Util;
import com.tellevel.view.ClassicsHeader;
import com.tellevel.view.JDAdverView;
import com.tellevel.view.MonitorScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页Fragment
 */
public class FragmentHome extends BaseFragment {

    /**
     * Tapping this image runs permissionCheck, which dials the service phone number; the search
     * screen is opened from rl_fragment_home_search instead.
     */
    private ImageView img_search;

    //banner轮播图
    private Banner banner;
    /**
     * Shows the current city; its text is also the key GetCity matches against shipping-city
     * names, so whatever is displayed here decides CityId.
     */
    private TextView tv_home_location_name;
    private LinearLayout ll_home_hot;
    private RelativeLayout rl_home_new, rl_home_top;
    /**
     * Filled by a successful homeinfo response; the banner, brand, navigation and advert click
     * listeners read it at tap time, so each tap indexes into the latest response, whose lists
     * must line up with the views built from it.
     */
    private HomeInfo info;
    private RelativeLayout rl_fragment_home_search;
    private HomeBrandAdapter homeBrandAdapter;
    private GridView gv_home_brand, gv_home_img;
    private JDAdverView jd_text, jd_text1;
    /**
     * Goods from newList, shown through searchAdapter in recy_home_newshop; cleared and refilled
     * on each successful response.
     */
    private ArrayList<ListDetailEntity> listDetailEntities;
    /**
     * Shipping cities from the last GetCity response, cleared before each refill.
     */
    private ArrayList<Location> locations;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout ll_home_now_advertising, ll_home_recommend_advertising;
    /**
     * Goods from recommend, shown through NewAdapter in recy_home_new.
     */
    private ArrayList<ListDetailEntity> newDetailEntities;
    private MainActivity mainActivity;
    private AnimationDrawable animationDrawable;
    private RecyclerView recy_home_newshop, recy_home_new;
    private HomeNewAdapter searchAdapter, NewAdapter;
    private LinearLayoutManager mNewLayoutManager;
    // 半透明区域
    private View home_view;
    /**
     * Scroll view whose listener, set in initListener, fades home_view's background in as the page
     * scrolls past the banner.
     */
    private MonitorScrollView svTranslu;
    /**
     * Taken from the application object in each onStart and used until the matching onStop.
     */
    private LocationService locationService;
    /**
     * City picked in LocationActivity; null until onActivityResult stores one and never reset
     * here, so a pick lasts for the life of this fragment instance.
     */
    private Location location;
    /**
     * Static and public, so the value is shared by every instance and outlives this one; a
     * location fix writes it as "city-district", while a picked city writes the bare city name.
     */
    public static String CityAddress = "上海市";
    /**
     * Default city id sent by recommend and newList until GetCity finds a shipping city whose name
     * equals the label; being static, a matched id carries over to later instances.
     */
    public static int CityId = 39;
    /**
     * Default delivery address stored by GetAddressData; when set, newList sends its city in place
     * of CityId, while recommend always sends CityId.
     */
    public static Address locationaddress;
    private RelativeLayout rl_home_now, rl_home_recommend;

    /**
     * Android recreates fragments through the public no-argument constructor, in which case
     * mainActivity stays null; the methods here reach the activity through getActivity() instead.
     */
    public FragmentHome() {

    }

    public FragmentHome(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Looks a view up in the inherited rootView; differs from the no-argument setView override
     * only by its parameter.
     */
    public View setView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    protected void onResumes() {

    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void setView() {

    }

    /**
     * Wires the views and starts three requests: homeinfo, recommend and newList. Their callbacks
     * write into banner, the grids, the advert layouts, searchAdapter and NewAdapter, so all of
     * these must be assigned before any response is delivered. The adapters are created only after
     * recommend and newList have been sent.
     */
    @Override
    protected void initView(View view) {
        homeinfo();

        Glide.with(this);
        listDetailEntities = new ArrayList<>();
        newDetailEntities = new ArrayList<>();
        tv_home_location_name = (TextView) view.findViewById(R.id.tv_home_location_name);
        rl_fragment_home_search = (RelativeLayout) view.findViewById(R.id.rl_fragment_home_search);
        rl_fragment_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchshopActivity.class));
            }
        });
        svTranslu = (MonitorScrollView) view.findViewById(R.id.sv_translu);
        // Started here with no images; homeinfo later sets the images and the loader and starts it
        // again.
        banner = (Banner) view.findViewById(R.id.banner);
        // 初始化轮播图
        banner.startAutoPlay();
        banner.start();
        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.home_refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only closes the header after 500 ms; pulling down requests no new data.
                refreshlayout.finishRefresh(500);
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Likewise closes the footer after 500 ms without loading another page.
                refreshlayout.finishLoadmore(500);
            }

        });
        /**
         * 折扣清仓
         */
        rl_home_now = (RelativeLayout) view.findViewById(R.id.rl_home_now);
        /**
         * 梦幻秒杀
         */
        rl_home_recommend = (RelativeLayout) view.findViewById(R.id.rl_home_recommend);
        ll_home_hot = (LinearLayout) view.findViewById(R.id.ll_home_hot);

        gv_home_brand = (GridView) view.findViewById(R.id.gv_home_brand);
        rl_home_new = (RelativeLayout) view.findViewById(R.id.rl_home_new);
        rl_home_top = (RelativeLayout) view.findViewById(R.id.rl_home_top);
        gv_home_img = (GridView) view.findViewById(R.id.gv_home_img);
        img_search = (ImageView) view.findViewById(R.id.img_search);
        recy_home_newshop = (RecyclerView) view.findViewById(R.id.recy_home_recommend);
        recy_home_new = (RecyclerView) view.findViewById(R.id.recy_home_new);
        ll_home_now_advertising = (LinearLayout) view.findViewById(R.id.ll_home_now_advertising);
        ll_home_recommend_advertising = (LinearLayout) view.findViewById(R.id.ll_home_recommend_advertising);
        recy_home_newshop.setNestedScrollingEnabled(false);
        home_view = (View) view.findViewById(R.id.home_view);
        locations = new ArrayList<>();

        recommend();
        newList();

        //RecyclerView初始化
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Adapter over listDetailEntities, the list newList fills; it must exist before newList's
        // response arrives, because that callback calls updateData on it.
        searchAdapter = new HomeNewAdapter(getActivity(), listDetailEntities);
        searchAdapter.setItemClickListener(new HomeNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ListDetailEntity entity, int position) {
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole entity travels as a Serializable extra under the key "entity", so
                // ListDetailEntity must implement Serializable.
                bundle.putSerializable("entity", entity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        recy_home_newshop.setLayoutManager(mLayoutManager);
        recy_home_newshop.setAdapter(searchAdapter);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip re-measuring itself on updates.
        recy_home_newshop.setHasFixedSize(true);
        recy_home_newshop.setNestedScrollingEnabled(false);

        /** 新品 **/
        //RecyclerView初始化
        mNewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Adapter over newDetailEntities, which recommend fills; its click handling matches
        // searchAdapter's.
        NewAdapter = new HomeNewAdapter(getActivity(), newDetailEntities);
        NewAdapter.setItemClickListener(new HomeNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ListDetailEntity entity, int position) {
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recy_home_new.setLayoutManager(mNewLayoutManager);
        recy_home_new.setAdapter(NewAdapter);
        recy_home_new.setHasFixedSize(true);
        recy_home_new.setNestedScrollingEnabled(false);

        /**
         * 折扣清仓
         */
        rl_home_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another MainActivity with type 1 and fixed category ids passed as strings;
                // rl_home_recommend below does the same with its own pair of ids.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("firstClassId", "17");
                intent.putExtra("secondClassId", "124");
                intent.putExtra("idTag", "0");
                startActivity(intent);
            }
        });
        /**
         * 梦幻秒杀
         */
        rl_home_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("firstClassId", "18");
                intent.putExtra("secondClassId", "112");
                intent.putExtra("idTag", "0");
                startActivity(intent);
            }
        });

        // Two tickers that homeinfo fills with alternating news items.
        jd_text = (JDAdverView) view.findViewById(R.id.jd_text);
        jd_text1 = (JDAdverView) view.findViewById(R.id.jd_text1);

        // 添加监听
        initListener();
        // Starts the strip fully transparent (alpha 0), the value initListener's formula gives at
        // scroll offset 0.
        home_view.getBackground().setAlpha(Math.max(0, 0));
        // Resets a static shared with OftenShopActivity to "0" every time this view is set up.
        OftenShopActivity.add_billId = "0";
    }

    /**
     * 权限判断
     */
    private void permissionCheck() {
        // On API 23 and above, CALL_PHONE is a runtime permission. If it is not granted, the
        // request is made and no call is placed on this tap, so the user has to tap again once it
        // is granted. If it is granted, or below API 23 where it is granted at install, the number
        // stored under "service_phone" in LoadingActivity.appInfos is dialled; when that entry is
        // null nothing happens.
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CALL_PHONE);
            }
            // The list holds at most one entry, so the array length is 0 or 1, and that length
            // decides between requesting and calling.
            String[] array = new String[list.size()];
            array = list.toArray(array);
            if (array.length != 0) {
                // Request code 0x30 (48) tags this request in the permission result callback.
                requestPermissions(array, RC_WRITE_EXTERNAL_STORAGE);
            } else {
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    // ACTION_CALL places the call at once without showing the dialer first, which
                    // is why CALL_PHONE is needed; the tel: prefix turns the number into a
                    // dialable URI.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
                }
            }
        } else {
            if (LoadingActivity.appInfos.get("service_phone") != null) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
            }
        }
    }

    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;

    /**
     * 添加监听
     */
    private void initListener() {
        // Maps the scroll position onto home_view's background alpha: while above the banner's
        // height the alpha grows linearly from 0 to 255, and from the banner's bottom on it stays
        // at 255. The value is computed from oldy, the offset before this change, and the banner
        // height is read on every event.
        svTranslu.setOnScrollChangedListener(new MonitorScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                float headerHeight = banner.getHeight();
                if (oldy < headerHeight) {
                    // Float division, e.g. a 400 px banner and oldy 100 give 100 / 400 * 255 =
                    // 63.75, truncated to 63; with an unlaid-out banner (height 0), oldy < 0 fails
                    // for any non-negative offset and the else branch sets 255.
                    Float f = oldy / headerHeight * 255;
                    int t = f.intValue();
                    // Math.max clamps a negative offset, such as one from overscroll, to 0.
                    home_view.getBackground().setAlpha(Math.max(t, 0));
                } else {
                    home_view.getBackground().setAlpha(255);
                }
            }

        });
    }

    /**
     * Receives location fixes from locationService while registered between onStart and onStop; on
     * a usable city it writes CityAddress and passes the city to logMsg.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes, server-error fixes and every fix after a city was picked are ignored
            // entirely, leaving the label and CityAddress unchanged.
            if (null != location && location.getLocType() != BDLocation.TypeServerError && FragmentHome.this.location == null) {
                // Only the city is appended, so the label shows the city alone while CityAddress
                // also carries the district, e.g. city A and district B give label "A" and
                // CityAddress "A-B".
                StringBuffer sb = new StringBuffer(256);
                sb.append(location.getCity());

                // 百度定位
                if (location.getCity() != null && !location.getCity().equals("null")) {
                    CityAddress = location.getCity() + "-" + location.getDistrict();
                    logMsg(sb.toString());
                }
            }

        }
    };

    /**
     * Holds the CityId from the last time logMsg started GetCity; starting at 0, the first fix
     * triggers GetCity unless CityId is 0. Trace: CityId 39 and myCityId 0 make myCityId 39, and
     * GetCity matches, say, id 12. The next fix sees 39 ≠ 12, stores 12 and runs GetCity once
     * more; later fixes find the two equal and send nothing.
     */
    public int myCityId = 0;

    /**
     * 显示定位的城市
     */
    public void logMsg(final String str) {
        // The worker thread only posts a Runnable to the label, so setText and GetCity run on the
        // UI thread after this method returns. The try block covers only creating and starting the
        // thread, not the posted work.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tv_home_location_name.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_home_location_name.setText(str);
                            if (myCityId != CityId) {
                                myCityId = CityId;
                                GetCity();
                            }
                        }
                    });

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 百度定位======生命周期
     */
    @Override
    public void onStart() {
        // Each start fetches the service, registers mListener, applies the default option and
        // starts updates; onStop undoes this, so fixes arrive only while the fragment is started.
        // The label's click listener is also set here on every start, replacing the previous one.
        super.onStart();

        // 获取定位
        locationService = ((TellevelApplication) getActivity().getApplication()).locationService;
        // 注册监听
        locationService.registerListener(mListener);
        // 设置LocationClientOption
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());

        locationService.start();

        // 点击切换

        tv_home_location_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the city picker with request code 200.
                startActivityForResult(new Intent(getActivity(), LocationActivity.class), 200);
            }
        });
    }

    /**
     * Acts only when the returned resultCode is 200, reading a Location from the "location" extra;
     * requestCode is not tested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200) {
            location = (Location) data.getSerializableExtra("location");
            // The label must be set before GetCity, because GetCity finds the city id by comparing
            // shipping-city names with the label's text rather than with location.
            tv_home_location_name.setText(location.getCityName() + "");
            CityAddress = location.getCityName();
            GetCity();
        }

    }

    /**
     * Unregisters mListener before stopping the service, mirroring onStart, so no fix reaches this
     * fragment's views through this listener after it stops.
     */
    @Override
    public void onStop() {
        // 停止定位
        locationService.unregisterListener(mListener); // 注销掉监听
        locationService.stop();
        super.onStop();
    }

    /**
     * 首页数据
     */
    public void homeinfo() {

        // Sends only the sign produced by AES.jiami. On code 0, the info object is parsed by Gson
        // into HomeInfo and fans out to the banner, tickers, brand grid, two more-links,
        // navigation grid and two advert strips. Any other code shows desc, or "失败" when desc is
        // empty, and the finally block dismisses MainActivity's popup after every delivered
        // response.
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(getContext()));

        ((MainActivity) getActivity()).myVolley.sendRequest(Config.INFO, map, "get", getActivity(), new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int method) {
                // Returns early once the fragment is detached, so the casts of getActivity() below
                // never see null.
                if (getActivity() == null) return;
                String message = "数据加载失败";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        info = gson.fromJson(jsonObject.getString("info"), HomeInfo.class);
                        ArrayList<String> images = new ArrayList<>();
                        // Image URLs are collected in list order, so a banner position from
                        // OnBannerClick indexes the same entry of getListBanner for its link.
                        for (ListBanner banne : info.getListBanner()) {
                            images.add(banne.getImgUrl());
                        }
                        banner.setImages(images)
                                .setImageLoader(new GlideImageLoader()).start();

                        banner.bringToFront();
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {

                                IntentTools.parseToJump(getActivity(), info.getListBanner().get(position).getLinkUrl());
                            }
                        });
                        banner.startAutoPlay();
                        banner.start();

                        ArrayList<News> data = info.getListNews();

                        // News split: index 0 goes to data1 and index 1 to data2, then even
                        // indices go to data1 and odd ones to data2. For example, five items n0…n4
                        // give data1 {n0, n2, n4} and data2 {n1, n3}. With fewer than two items,
                        // the tickers get no adapter and are not started.
                        if (data.size() >= 2) {
                            List<News> data1 = new ArrayList<>();
                            List<News> data2 = new ArrayList<>();

                            for (int i = 0; i < data.size(); i++) {
                                if (i == 0) {
                                    data1.add(data.get(i));
                                } else if (i == 1) {
                                    data2.add(data.get(i));
                                } else {
                                    if (i % 2 == 0) {
                                        data1.add(data.get(i));
                                    } else {
                                        data2.add(data.get(i));
                                    }
                                }
                            }

                            JDViewAdapter adapter = new JDViewAdapter(getActivity(), data1);
                            JDViewAdapter adapter1 = new JDViewAdapter(getActivity(), data2);
                            // data2 goes to jd_text and data1 to jd_text1.
                            jd_text.setAdapter(adapter1);
                            jd_text1.setAdapter(adapter);

                            jd_text1.start();
                            jd_text.start();
                        }

                        // Each brand tap opens WebViewActivity with that brand's link and title,
                        // read from info at tap time.
                        homeBrandAdapter = new HomeBrandAdapter(getActivity(), info.getListBrand());
                        gv_home_brand.setAdapter(homeBrandAdapter);
                        gv_home_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", info.getListBrand().get(position).getLinkUrl());
                                intent.putExtra("title", info.getListBrand().get(position).getTitle());
                                startActivity(intent);
                            }
                        });

                        // The two more-links open WebViewActivity on URLs from info with fixed
                        // titles: rl_home_new uses getSeafoodMoreUrl with "热门活动", and rl_home_top
                        // uses getBrandMoreUrl with "海鲜大牌".
                        rl_home_new.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", info.getSeafoodMoreUrl());
                                intent.putExtra("title", "热门活动");
                                startActivity(intent);
                            }
                        });
                        rl_home_top.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", info.getBrandMoreUrl());
                                intent.putExtra("title", "海鲜大牌");
                                startActivity(intent);
                            }
                        });

                        // The adapter also receives the grid itself.
                        HomeNavigationAdapter navigationAdapter = new HomeNavigationAdapter(getActivity(), info.getListNavigation(), gv_home_img);
                        gv_home_img.setAdapter(navigationAdapter);
                        gv_home_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                IntentTools.parseToJump(getActivity(), info.getListNavigation().get(position).getLinkUrl());
                            }
                        });

                        // Screen width in pixels sets each advert's width; with WRAP_CONTENT
                        // height and adjustViewBounds, the height follows the loaded image's
                        // aspect ratio.
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        // Images are appended without clearing the layout first, so every
                        // successful response adds its set after any views already there.
                        for (int i = 0; i < info.getListAdvNew().size(); i++) {
                            ImageView imageView = new ImageView(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imageView.setLayoutParams(params);
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(FragmentHome.this).load(info.getListAdvNew().get(i).getImgUrl()).into(imageView);
                            // A final copy of the loop index for the anonymous listener; a tap
                            // reads the entry at that index from info.
                            final int finalI = i;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IntentTools.parseToJump(getActivity(), info.getListAdvNew().get(finalI).getLinkUrl());
                                }
                            });
                            ll_home_now_advertising.addView(imageView);
                        }

                        for (int i = 0; i < info.getListAdvRecommend().size(); i++) {
                            ImageView imageView = new ImageView(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imageView.setLayoutParams(params);
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(FragmentHome.this).load(info.getListAdvRecommend().get(i).getImgUrl()).into(imageView);
                            final int finalI = i;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IntentTools.parseToJump(getActivity(), info.getListAdvRecommend().get(finalI).getLinkUrl());
                                }
                            });
                            ll_home_recommend_advertising.addView(imageView);
                        }
                    } else {
                        // A missing desc makes getString throw, which lands in the catch and shows
                        // the default "数据加载失败".
                        if ("".equals(jsonObject.getString("desc"))) {
                            message = "失败";
                        } else {
                            message = jsonObject.getString("desc");
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        ((MainActivity) getActivity()).disMissPopupWindow();
                    }
                } catch (Exception e) {
                    // Any exception here, such as malformed JSON or a null list inside info, ends
                    // the update partway and shows the default message; views filled before the
                    // failure keep their new content.
                    e.printStackTrace();
                    ((MainActivity) getActivity()).disMissPopupWindow();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } finally {
                    ((MainActivity) getActivity()).disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String result) {
                // Network failure: the same detach guard applies, then the popup is dismissed and
                // a connectivity toast is shown.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).disMissPopupWindow();
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * 新品上架列表
     */
    public void newList() {

        // Sends cityId and sign, then rebuilds listDetailEntities from the info array. cityId
        // comes from locationaddress's city when a default address is stored, and from CityId
        // otherwise; e.g. with no address and CityId 39 it sends "39".
        Map<String, String> map = new MyHashMap();
        if (locationaddress != null) {
            map.put("cityId", locationaddress.getCity() + "");
        } else {
            map.put("cityId", CityId + "");
        }
        map.put("sign", AES.jiami(getContext()));
        ((MainActivity) getActivity()).myVolley.sendRequest(Config.NEW, map, "get", getActivity(), new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int method) {
                if (getActivity() == null) return;
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        // Cleared first, so a response replaces the list rather than adding to it.
                        listDetailEntities.clear();
                        JSONArray purchaseBillRecordListJson = jsonObject.getJSONArray("info");
                        for (int i = 0; i < purchaseBillRecordListJson.length(); i++) {
                            JSONObject g = purchaseBillRecordListJson.getJSONObject(i);
                            ListDetailEntity entity = new ListDetailEntity();
                            entity.setGoodsName(g.getString("goodsName"));
                            entity.setGoodsCommonid(g.getInt("goodsCommonId"));
                            // Prices keep Java's double text, e.g. 12.5 becomes "12.5" and 12
                            // becomes "12.0"; recommend formats them to two decimals instead.
                            entity.setGoodsPrice(g.getDouble("price") + "");
                            entity.setGoodsMarketprice(g.getDouble("marketPrice") + "");
                            String tagNameString = "";
                            // Tags are joined with commas and no trailing comma, e.g. [a, b, c]
                            // gives "a,b,c"; getString throws if the key is absent, which ends the
                            // whole parse in the catch.
                            if (!Util.isEmpty(g.getString("listTagName"))) {
                                for (int j = 0; j < g.getJSONArray("listTagName").length(); j++) {
                                    String str = g.getJSONArray("listTagName").getString(j);
                                    if (g.getJSONArray("listTagName").length() == (j + 1))
                                        tagNameString = tagNameString + str;
                                    else tagNameString = tagNameString + str + ",";
                                }
                            }
                            // Spec values are joined with " - ", e.g. [500g, box] gives "500g -
                            // box". setSpecName runs on every pass, so the last call holds the
                            // full string; with an empty array it is never called.
                            if (!Util.isEmpty(g.getString("listSpecValue"))) {
                                String str = "";
                                for (int j = 0; j < g.getJSONArray("listSpecValue").length(); j++) {
                                    if (j == 0) {
                                        str = g.getJSONArray("listSpecValue").getString(j);
                                    } else {
                                        str = str + " - " + g.getJSONArray("listSpecValue").getString(j);
                                    }

                                    entity.setSpecName(str);
                                }
                            }
                            entity.setTagName(tagNameString);
                            entity.setPackingUnit(g.getString("unitName"));
                            entity.setBrandName(g.getString("brandName"));
                            entity.setGoodsImage(g.getString("goodsImage"));
                            entity.setGoodsJingle(g.getString("goodsJingle"));
                            entity.setWeightUnit(g.getString("weightUnit"));
                            entity.setGoodsWeightPrice(g.getString("goodsWeightPrice"));
                            entity.setSupName(g.getString("supName"));
                            entity.setMoq(g.getString("moq"));
                            entity.setPlaceOrigin(g.getString("placeOrigin"));
                            entity.setSaleNum(g.getString("goodsSalenum"));
                            entity.setDeliveryPlace(g.getString("deliveryPlace"));
                            listDetailEntities.add(entity);
                        }
                        // Hands the adapter the same list object it was built with.
                        searchAdapter.updateData(listDetailEntities);

                    } else {
                        if ("".equals(jsonObject.getString("desc"))) {
                            message = "失败";
                        } else {
                            message = jsonObject.getString("desc");
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        ((MainActivity) getActivity()).disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MainActivity) getActivity()).disMissPopupWindow();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } finally {
                    ((MainActivity) getActivity()).disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String result) {
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).disMissPopupWindow();
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * 热门活动列表
     */
    public void recommend() {

        // Works like newList, but always sends the static CityId and fills newDetailEntities. A
        // non-zero code shows nothing apart from the popup dismissal in finally; only an exception
        // shows the load-failure toast.
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(getContext()));
        map.put("cityId", CityId + "");
        ((MainActivity) getActivity()).myVolley.sendRequest(Config.RECOMMEND, map, "get", getActivity(), new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int method) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        newDetailEntities.clear();
                        JSONArray purchaseBillRecordListJson = jsonObject.getJSONArray("info");
                        for (int i = 0; i < purchaseBillRecordListJson.length(); i++) {
                            JSONObject g = purchaseBillRecordListJson.getJSONObject(i);
                            ListDetailEntity entity = new ListDetailEntity();
                            entity.setGoodsName(g.getString("goodsName"));
                            entity.setGoodsCommonid(g.getInt("goodsCommonId"));
                            // Formats the price with DecimalFormat "0.00", e.g. 12.5 gives "12.50"
                            // and 3 gives "3.00".
                            entity.setGoodsPrice(new DecimalFormat("0.00").format(g.getDouble("price")) + "");
                            entity.setGoodsMarketprice(g.getDouble("marketPrice") + "");
                            // goodsId and, further down, isPresell are read only in this parser,
                            // not in newList's.
                            entity.setGoodsId(g.getString("goodsId"));
                            String tagNameString = "";
                            // Unlike newList, there is no emptiness check before the tag loop, so
                            // listTagName must be present as an array or the parse ends in the
                            // catch.
                            for (int j = 0; j < g.getJSONArray("listTagName").length(); j++) {
                                String str = g.getJSONArray("listTagName").getString(j);
                                if (g.getJSONArray("listTagName").length() == (j + 1))
                                    tagNameString = tagNameString + str;
                                else tagNameString = tagNameString + str + ",";
                            }
                            entity.setTagName(tagNameString);
                            if (!Util.isEmpty(g.getString("listSpecValue"))) {
                                String str = "";
                                for (int j = 0; j < g.getJSONArray("listSpecValue").length(); j++) {
                                    if (j == 0) {
                                        str = g.getJSONArray("listSpecValue").getString(j);
                                    } else {
                                        str = str + " - " + g.getJSONArray("listSpecValue").getString(j);
                                    }

                                    entity.setSpecName(str);
                                }
                            }
                            entity.setPackingUnit(g.getString("unitName"));
                            entity.setGoodsImage(g.getString("goodsImage"));
                            entity.setGoodsJingle(g.getString("goodsJingle"));
                            entity.setBrandName(g.getString("brandName"));
                            entity.setWeightUnit(g.getString("weightUnit"));
                            entity.setGoodsWeightPrice(g.getString("goodsWeightPrice"));
                            entity.setSupName(g.getString("supName"));
                            entity.setMoq(g.getString("moq"));
                            entity.setPlaceOrigin(g.getString("placeOrigin"));
                            entity.setSaleNum(g.getString("goodsSalenum"));
                            entity.setDeliveryPlace(g.getString("deliveryPlace"));
                            entity.setIsPresell(g.getInt("isPresell"));
                            newDetailEntities.add(entity);
                        }
                        NewAdapter.updateData(newDetailEntities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MainActivity) getActivity()).disMissPopupWindow();
                    Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                } finally {
                    ((MainActivity) getActivity()).disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String result) {
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).disMissPopupWindow();
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }


    /**
     * 查询收货地址列表，记下默认地址
     */
    public void GetAddressData() {
        // Posts a JSON body with the member id of the User returned by Util.readUserInfot, fromNum
        // "1" and pageNum "100", then scans the listInfo array. The last entry with isDefault 1
        // becomes locationaddress; if there is none, the previous value stays.
        JSONObject object = new JSONObject();
        try {
            object.put("buyerId", ((User) (Util.readUserInfot(getActivity()))).getMemberId() + "");
            object.put("fromNum", "1");
            object.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("sign", AES.jiami(getActivity()));

        ((MainActivity) getActivity()).myVolley.post(Config.QUERY_ADDRESS_LIST, map, getActivity(), object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int method) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray purchaseBillRecordListJson = jsonObject.getJSONArray("listInfo");
                        for (int i = 0; i < purchaseBillRecordListJson.length(); i++) {
                            Gson gson = new Gson();
                            Address address = gson.fromJson(purchaseBillRecordListJson.getString(i), Address.class);
                            if (address.getIsDefault() == 1) {
                                locationaddress = address;
                            }
                        }
                    } else {
                        if ("".equals(jsonObject.getString("desc"))) {
                            message = "失败";
                        } else {
                            message = jsonObject.getString("desc");
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取配送城市列表，匹配当前城市的ID
     */
    public void GetCity() {

        // Requests the shipping-city list with no parameters and sets CityId to the id of the city
        // whose name exactly equals the label text. When no name matches, CityId keeps its
        // previous value and both goods lists are still reloaded with it.
        MyHashMap map = new MyHashMap();

        ((MainActivity) getActivity()).myVolley.sendRequest(Config.SHIPPING_CITY, map, "get", getActivity(), new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int method) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        locations.clear();
                        JSONArray purchaseBillRecordListJson = jsonObject.getJSONArray("info");
                        for (int i = 0; i < purchaseBillRecordListJson.length(); i++) {
                            Gson gson = new Gson();
                            Location purchaseBillRecord = gson.fromJson(purchaseBillRecordListJson.getString(i), Location.class);
                            locations.add(purchaseBillRecord);
                            // After each city is added, the whole collected list is rescanned, so
                            // CityId ends as the id of the last matching city in the response;
                            // e.g. label "A" against [B, A] sets A's id.
                            for (Location loc : locations) {
                                if (tv_home_location_name.getText().toString().equals(loc.getCityName())) {
                                    CityId = loc.getCityId();
                                }
                            }
                        }
                        // The goods lists follow the city found.
                        recommend();
                        newList();
                    } else {
                        if ("".equals(jsonObject.getString("desc"))) {
                            message = "失败";
                        } else {
                            message = jsonObject.getString("desc");
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
}
