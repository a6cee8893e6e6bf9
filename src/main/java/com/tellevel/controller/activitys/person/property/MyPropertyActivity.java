/*
 * Shows the user's account balance and points on two switchable tabs, and routes the recharge
 * button either to a top-up screen or, when the account is frozen, to a dialog that can dial
 * customer service. GetData fetches the balance, formats it with spans, stores the frozen flag in
 * a field and rebinds the recharge button, so the button always acts on the latest response.
 * GetPointsData fetches the points history, replaces integralList and hands it to setData, which
 * binds a new adapter to the RecyclerView. MyOnclick switches tabs by restyling both headers,
 * toggling the two content panels and triggering the matching fetch. Other links open detail,
 * withdraw, points and rule screens.
 */
package com.tellevel.controller.activitys.person.property;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.IntegralAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.IntegralList;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.Freeze_Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPropertyActivity extends BaseActivity {
    private TextView tv_property_detail, tv_property_money, tv_points_sum, tv_property_title, tv_property_title1;
    /**
     * Set from each successful balance response; the code treats any non-zero value as frozen, not
     * just 1.
     */
    private int frozen;//1：冻结
    private Button btn_recharge;
    private View tv_property_line, tv_property_line1;
    private RecyclerView recy_integral_list;
    private LinearLayout ll_property_integral, ll_property_money, ll_my_property_freeze, ll_my_property_money, ll_property_integral_h5;
    private RelativeLayout rl_property_title, rl_property_title1;
    private ArrayList<IntegralList> integralList;
    private RecyclerView.LayoutManager radioLayoutManager;
    private IntegralAdapter integralAdapter;
    private TextView tv_property_deposit, tv_property_integral_detail, tvTitle;
    private LinearLayout title_backs;
    /**
     * Request code passed to requestPermissions for the CALL_PHONE request in permissionCheck.
     */
    private final static int RC_WRITE_EXTERNAL_STORAGE = 0x30;//权限请求
    /**
     * Held in a field so the dialog's own button listener can dismiss the instance that was shown.
     */
    private Freeze_Dialog freezeDialog;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_property);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("我的资产");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        rl_property_title = (RelativeLayout) findViewById(R.id.rl_property_title);
        tv_property_title = (TextView) findViewById(R.id.tv_property_title);
        tv_property_line = findViewById(R.id.tv_property_line);
        rl_property_title1 = (RelativeLayout) findViewById(R.id.rl_property_title1);
        tv_property_title1 = (TextView) findViewById(R.id.tv_property_title1);
        tv_property_line1 = findViewById(R.id.tv_property_line1);
        tv_property_detail = (TextView) findViewById(R.id.tv_property_detail);
        tv_property_deposit = (TextView) findViewById(R.id.tv_property_deposit);
        tv_property_integral_detail = (TextView) findViewById(R.id.tv_property_integral_detail);
        ll_property_integral = (LinearLayout) findViewById(R.id.ll_property_integral);
        ll_property_money = (LinearLayout) findViewById(R.id.ll_property_money);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        tv_property_money = (TextView) findViewById(R.id.tv_property_money);
        tv_points_sum = (TextView) findViewById(R.id.tv_points_sum);
        recy_integral_list = (RecyclerView) findViewById(R.id.recy_integral_list);
        ll_my_property_freeze = (LinearLayout) findViewById(R.id.ll_my_property_freeze);
        ll_my_property_money = (LinearLayout) findViewById(R.id.ll_my_property_money);
        ll_property_integral_h5 = (LinearLayout) findViewById(R.id.ll_property_integral_h5);
    }

    @Override
    protected void onResume() {
        // Refetches the balance each time the screen comes back to the foreground, for example on
        // returning from the recharge or withdraw screens.
        super.onResume();
        GetData();
    }

    /**
     * Places a direct call to the service number from LoadingActivity.appInfos, asking for
     * CALL_PHONE first on API 23 and later where it is not yet granted.
     */
    private void permissionCheck() {
        // Stays empty when the permission is already granted, which is what selects the
        // immediate-call branch below.
        String[] perms = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.CALL_PHONE};
            }
            // When the permission was missing, only the request is made here and no call is
            // started in this pass.
            if (perms.length != 0)
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            else {
                // No call is attempted if appInfos has no "service_phone" entry; ACTION_CALL dials
                // at once rather than opening the dialer.
                if (LoadingActivity.appInfos.get("service_phone") != null)
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
            }
        } else {
            // Below API 23 permissions are granted at install time, so the call is started without
            // a runtime check.
            if (LoadingActivity.appInfos.get("service_phone") != null)
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both tab headers share one listener type that tells them apart by view id.
        rl_property_title1.setOnClickListener(new MyOnclick());
        rl_property_title.setOnClickListener(new MyOnclick());
        tv_property_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MoneyDetailActivity.class);
                startActivity(intent);
            }
        });
        tv_property_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WithdrawMoneyActivity.class);
                startActivity(intent);
            }
        });
        tv_property_integral_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyIntegralActivity.class);
                startActivity(intent);
            }
        });
        ll_property_integral_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The rule page URL comes from the shared appInfos map loaded elsewhere; if the
                // key is missing the extra is null.
                intent.putExtra("url", LoadingActivity.appInfos.get("point_rule"));
                intent.putExtra("title", "积分规则");
                startActivity(intent);
            }
        });
        // Loads the balance tab, which is the default view, as soon as data setup runs.
        GetData();
    }

    /**
     * Requests the balance with a signed parameter map over GET; all UI updates happen in the
     * callback.
     */
    public void GetData() {
        Map<String, String> paramMap = new MyHashMap();
        paramMap.put("sign", AES.jiami(MyPropertyActivity.this));
        myVolley.sendRequest(Config.GET_USER_BALANCE, paramMap, "get", MyPropertyActivity.this, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestTag) {
                // Default text used when parsing fails, e.g. a missing "info" or "balance" key
                // throws and this message is toasted.
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject json = jsonObject.getJSONObject("info");
                        String max_return = json.getString("balance");
                        frozen = json.getInt("frozen");
                        // Set first as plain text so the formatted string can be read back and
                        // spanned below.
                        tv_property_money.setText("¥" + max_return);

                        // Example: "¥123.45" shrinks "¥" (0..1) and ".45" (4..7) to 12dp and bolds
                        // "123" (1..4). Without a '.', the whole number after "¥" is bolded and
                        // no decimal part is shrunk.
                        String moneyText = tv_property_money.getText().toString();
                        int dot = moneyText.indexOf(".");
                        if (dot < 0) dot = moneyText.length();
                        Spannable textSpan = new SpannableString(moneyText);
                        // AbsoluteSizeSpan(int) takes pixels, so 12dp is converted to the device's
                        // pixel size first.
                        int i = Util.dip2px(mActivity, 12f);
                        if (dot < moneyText.length())
                            textSpan.setSpan(new AbsoluteSizeSpan(i), dot, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The currency sign at index 0 is always shrunk, whether or not a decimal
                        // part exists.
                        textSpan.setSpan(new AbsoluteSizeSpan(i), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_property_money.setText(textSpan);

                        // While frozen, the freeze note shows and the button answers with
                        // Freeze_Dialog (dial the service).
                        if (frozen != 0) {
                            // The freeze note and the normal money panel are mutually exclusive;
                            // exactly one is visible after each load.
                            ll_my_property_freeze.setVisibility(View.VISIBLE);
                            ll_my_property_money.setVisibility(View.GONE);
                        } else {
                            ll_my_property_freeze.setVisibility(View.GONE);
                            ll_my_property_money.setVisibility(View.VISIBLE);
                        }
                        {
                            // Rebound on every successful load; the click reads the frozen field
                            // at click time rather than a captured value.
                            btn_recharge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (frozen != 0) {
                                        freezeDialog = new Freeze_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog's confirm button starts the call flow
                                                // and then closes the dialog.
                                                permissionCheck();
                                                freezeDialog.dismiss();
                                            }
                                        }, null, "", "");
                                        freezeDialog.show();
                                    } else {
                                        Intent intent = new Intent(mActivity, AddMoneyActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        // A non-zero code shows the server's desc, or the fallback text when desc
                        // is empty; a missing desc throws and falls to the catch with the
                        // load-failure message.
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                // Network or transport failures get a separate message from parse failures.
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Fetches the points history as a JSON body and fills the points tab with the list and total.
     */
    public void GetPointsData() {
        // Items are collected into a fresh list and only assigned to integralList after every
        // element parses, so a failure mid-loop leaves the previous list in place.
        final ArrayList<IntegralList> fetchedList = new ArrayList<>();
        JSONObject carJson = new JSONObject();
        try {
            // The buyer id comes from the stored User record; the paging and type values are sent
            // as fixed strings.
            carJson.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            carJson.put("fromNum", "1");
            carJson.put("pageNum", "100");
            carJson.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_POINTS, paramMap, mActivity, carJson, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestTag) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject json = jsonObject.getJSONObject("info");
                        JSONArray jsonArray = json.getJSONArray("listInfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is read back as a JSON string and mapped to
                            // IntegralList by Gson.
                            IntegralList integral = new Gson().fromJson(jsonArray.getString(i), IntegralList.class);
                            fetchedList.add(integral);
                        }
                        integralList = fetchedList;
                        String sumPoints = json.getString("sumPoints");
                        // The total is shown as the server sends it, followed by the points unit.
                        tv_points_sum.setText(sumPoints + "分");

                        // With an empty result setData is skipped only when no adapter from an
                        // earlier fetch exists; otherwise the earlier list is replaced.
                        if (integralList.size() != 0 || integralAdapter != null) {
                            setData();
                        }

                    } else {
                        // Same error handling as the balance request: server desc or fallback,
                        // then the popup is dismissed.
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every success-callback path, so the error branches above dismiss the
                    // popup a second time.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                // The popup is dismissed before the toast on network failure too.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds integralList to the RecyclerView; it relies on integralList having been set by
     * GetPointsData beforehand.
     */
    public void setData() {
        // A new adapter and layout manager are built on each fetch that shows or replaces a list,
        // instead of updating the old adapter.
        integralAdapter = new IntegralAdapter(this, integralList);
        radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_integral_list.setLayoutManager(radioLayoutManager);
        recy_integral_list.setAdapter(integralAdapter);
    }

    /**
     * Tab switcher: first resets both headers to the unselected look, then highlights only the
     * clicked one.
     */
    class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clearing both styles first means the visual state does not depend on which tab was
            // previously active.
            tv_property_title.setTextColor(getResources().getColor(R.color.font_color_gray66));
            tv_property_title1.setTextColor(getResources().getColor(R.color.font_color_gray66));
            tv_property_line.setVisibility(View.GONE);
            tv_property_line1.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.rl_property_title:
                    tv_property_title.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_property_line.setVisibility(View.VISIBLE);
                    ll_property_money.setVisibility(View.VISIBLE);
                    ll_property_integral.setVisibility(View.GONE);
                    // Selecting the balance tab reloads the balance each time rather than reusing
                    // the last result.
                    GetData();
                    break;
                case R.id.rl_property_title1:
                    tv_property_title1.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_property_line1.setVisibility(View.VISIBLE);
                    ll_property_money.setVisibility(View.GONE);
                    ll_property_integral.setVisibility(View.VISIBLE);
                    // Selecting the points tab refetches the history on every click, rebuilding
                    // the list when it is non-empty or was shown before.
                    GetPointsData();
                    break;

            }
        }
    }
}
