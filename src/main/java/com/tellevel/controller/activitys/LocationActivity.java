/*
 * Shows the device's current city from the application's location service and lists the service
 * cities the server returns, grouped under their provinces. Tapping a listed city returns its
 * Location under result code 200 and closes the screen. Tapping the located city instead opens a
 * dialog saying the city is not yet served, and confirming it posts the located city's name to the
 * server. onStart registers the location listener and starts locating; onStop undoes both, so
 * location updates only reach the screen while it is started.
 */
package com.tellevel.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.baidu.LocationService;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.setting.Location;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.view.Dialog.TipCity_Dialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity {
    private TextView tvTitle, title_tv_right;
    private LinearLayout title_backs;
    private TextView tv_location_ag;
    private RelativeLayout rl_location_ag,rl_location_my;
    private TextView tv_location_name;
    private LinearLayout ll_city_list;
    private LocationService locationService;
    private ArrayList<String> provinces;
    private ArrayList<Location> locations;
    private LinearLayout ll_province_city_list;
    private TipCity_Dialog dialog;

    /**
     * Receives location fixes; skips null results and server-error fixes, and passes only the city
     * name on to logMsg for display.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(256);
                // Appending a null String to a StringBuffer writes the text "null", so a fix
                // without a city shows that word.
                sb.append(location.getCity());
                logMsg(sb.toString());
            }

        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location);
        tvTitle = (TextView) findViewById(R.id.title);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("选择服务城市");
        title_backs.setVisibility(View.VISIBLE);

        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        tv_location_ag = (TextView) findViewById(R.id.tv_location_ag);
        rl_location_ag = (RelativeLayout) findViewById(R.id.rl_location_ag);
        tv_location_name = (TextView) findViewById(R.id.tv_location_name);
        ll_city_list = (LinearLayout) findViewById(R.id.ll_city_list);
        ll_province_city_list = (LinearLayout) findViewById(R.id.ll_province_city_list);
        rl_location_my= (RelativeLayout) findViewById(R.id.rl_location_my);

        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        locations = new ArrayList<>();
        provinces = new ArrayList<>();
        rl_location_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is stored in the field before it is shown, so SubmitOnClick can
                // dismiss the same instance later.
                dialog = new TipCity_Dialog(mActivity, R.style.MyDialog_backEnable2,
                        new SubmitOnClick(), null, "很遗憾，该城市尚未开通服务");
                dialog.show();

            }
        });
        GetCity();
    }

    /**
     * Shows the located city and switches the relocate label back to "重新定位". The extra thread only
     * posts a Runnable to the view, so the text changes themselves run on the UI thread whatever
     * thread the listener calls from.
     */
    public void logMsg(final String str) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tv_location_name.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_location_ag.setText("重新定位");
                            tv_location_name.setText(str);
                        }
                    });

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The location service is shared through the application object, so this screen only
        // attaches its listener and does not own the service.
        locationService = ((TellevelApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK
        // Relocating clears the shown city and shows "定位中" until the listener's next fix replaces
        // both texts through logMsg.
        rl_location_ag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_location_name.setText("");
                tv_location_ag.setText("定位中");
                locationService.start();
            }
        });
        locationService.start();
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so each start adds the
        // listener once and a stopped screen receives no fixes.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    public void PostCity() {
        Map<String, String> map = new MyHashMap();
        // Sends whatever the location label currently shows, trimmed; it may be empty while
        // locating is still in progress.
        map.put("cityName", tv_location_name.getText().toString().trim());
        myVolley.sendRequest(Config.HOPESHIPPING_CITY, map, "post", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int state) {
                String str = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a non-zero code gives feedback; a successful post shows nothing to the
                    // user.
                    if (json.getInt("code") != 0) {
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


    /**
     * Confirm action of the not-served dialog: posts the located city, then closes the dialog
     * created in initData.
     */
    class SubmitOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PostCity();
            dialog.dismiss();
        }
    }

    public void GetCity() {
        MyHashMap map = new MyHashMap();
        myVolley.sendRequest(Config.SHIPPING_CITY, map, "get", mActivity, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int state) {
                String str = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    // On success both lists are rebuilt from scratch; ll_city_list itself is not
                    // cleared here, so the rows are added to whatever it already holds.
                    if (json.getInt("code") == 0) {
                        provinces.clear();
                        locations.clear();
                        JSONArray jsonArray = json.getJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            Location location = gson.fromJson(jsonArray.getString(i), Location.class);
                            // Removes an earlier entry of this province before appending it, so
                            // each province appears once, placed at its last occurrence: A, B, A
                            // gives [B, A]. Since the list never holds duplicates, at most one
                            // entry is removed, so skipping the element that shifts into slot j
                            // does no harm.
                            for (int j = 0; j < provinces.size(); j++) {
                                if (provinces.get(j).equals(location.getProvinceName())) {
                                    provinces.remove(j);
                                }
                            }
                            provinces.add(location.getProvinceName());
                            locations.add(location);
                        }
                        // For each province, scans every location and adds a clickable row for
                        // each city whose province name matches, so the work grows with provinces
                        // times locations.
                        for (int i = 0; i < provinces.size(); i++) {
                            View views = LinearLayout.inflate(mActivity, R.layout.tv_province_name, null);
                            TextView tv_province_names = (TextView) views.findViewById(R.id.tv_province_names);
                            LinearLayout ll_city_names = (LinearLayout) views.findViewById(R.id.ll_city_names);
                            for (int j = 0; j < locations.size(); j++) {
                                final Location locationFor = locations.get(j);
                                // A location with a null province name throws here; the catch then
                                // shows the load-failure toast, leaving any rows already added in
                                // place.
                                if (locationFor.getProvinceName().equals(provinces.get(i))) {
                                    View views_2 = LinearLayout.inflate(mActivity, R.layout.tv_cityname, null);
                                    TextView tv_city_name = (TextView) views_2.findViewById(R.id.tv_city_name);
                                    tv_city_name.setText(locationFor.getCityName());
                                    tv_city_name.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            // The Location goes back as a Serializable extra under
                                            // "location", with the same result code 200 that
                                            // callers check.
                                            bundle.putSerializable("location", locationFor);
                                            intent.putExtras(bundle);
                                            setResult(200, intent);
                                            finish();

                                        }
                                    });
                                    ll_city_names.addView(views_2);
                                }
                            }


                            tv_province_names.setText(provinces.get(i));
                            ll_city_list.addView(views);
                        }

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
