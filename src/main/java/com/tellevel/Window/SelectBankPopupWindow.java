/*
 * Shows a bottom half-screen dialog that lists the current user's bank cards fetched from the
 * server, with the card flagged as default already selected. onCreate sizes the window, wires the
 * add-card and back controls, and starts GetData. On a success response GetData fills data, builds
 * the RecyclerView adapter and registers an item click. The click returns the tapped card under
 * "Bank" with result code 301. The add-card row opens NewBankActivity and closes this dialog.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.controller.activitys.bank.NewBankActivity;
import com.tellevel.controller.adapter.MyBankAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BankEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行卡弹窗
 */
public class SelectBankPopupWindow extends Activity {
    private LinearLayout root;
    private RecyclerView recy_bank_list;
    private ImageView img_bank_back;
    private RelativeLayout rl_addmoney_newbank;
    private MyVolley myVolley;
    private MyBankAdapter mybankadapter;
    /**
     * Filled by GetData and read by position in the item click handler, so the adapter and this
     * list must stay in the same order.
     */
    private ArrayList<BankEntity> data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myVolley = new MyVolley();
        setContentView(R.layout.select_bank_window);
        recy_bank_list = findViewById(R.id.recy_bank_list);
        rl_addmoney_newbank = findViewById(R.id.rl_addmoney_newbank);
        img_bank_back = findViewById(R.id.img_bank_back);
        root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.company_window, null);
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Spans the full screen width; with x and y at 0 and BOTTOM gravity, the dialog sits on
        // the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen height with integer division, for example 1920 gives 960 and 1921 also
        // gives 960.
        lp.height = dm.heightPixels / 2;
        lp.alpha = 9.0f;
        w.setAttributes(lp);
        rl_addmoney_newbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectBankPopupWindow.this, NewBankActivity.class);
                startActivity(intent);
                // Closes the dialog after launching the new-card screen without setting a result,
                // so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        // The card list arrives later through the callback, so the back button below is usable
        // before any rows exist.
        GetData();
        img_bank_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBankPopupWindow.this.finish();
            }
        });
    }

    public void GetData() {
        // Replaced with a new list on each call. The click handler reads the field at click time,
        // so it always sees the latest list.
        data = new ArrayList<>();
        User user = (User) Util.readUserInfot(this);
        JSONObject ParamsJson = new JSONObject();
        try {
            // Appending an empty string sends the member id as a JSON string rather than a number.
            ParamsJson.put("buyerId", user.getMemberId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(this));
        myVolley.post(Config.QUECARD, headers, this, ParamsJson, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int errorCode) {
                String msg = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 0) {
                        // Empties the list before refilling it, so only entries from this response
                        // are shown.
                        data.clear();
                        JSONArray jsonArray = json.getJSONArray("listInfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String listinfo = jsonArray.getString(i);
                            BankEntity bank = new Gson().fromJson(listinfo, BankEntity.class);
                            // Only an isDefault value of exactly "1" marks the card selected;
                            // every other value leaves it unselected.
                            if (bank.getIsDefault().equals("1")) {
                                bank.setSelect(true);
                            } else {
                                bank.setSelect(false);
                            }
                            data.add(bank);
                        }
                        // A new adapter and layout manager are built on every successful response,
                        // replacing any earlier ones.
                        mybankadapter = new MyBankAdapter(SelectBankPopupWindow.this);
                        LinearLayoutManager layout = new LinearLayoutManager(SelectBankPopupWindow.this, LinearLayoutManager.VERTICAL, false);
                        recy_bank_list.setLayoutManager(layout);
                        recy_bank_list.setAdapter(mybankadapter);
                        mybankadapter.notifyAdapter(data, false);
                        mybankadapter.setOnItemClickListener(new MyBankAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, List<BankEntity> bankEntities) {
                                // The card is taken from data by the adapter position rather than
                                // from the passed list, so position must index data directly.
                                BankEntity bank = data.get(position);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Bank", bank);
                                intent.putExtras(bundle);
                                // The caller reads the chosen card from the "Bank" extra when the
                                // result code is 301.
                                setResult(301, intent);
                                finish();
                            }
                        });
                    } else {
                        // An empty desc is shown as "失败". A missing desc throws and falls to the
                        // catch block with the default message.
                        msg = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast toast = Toast.makeText(SelectBankPopupWindow.this, msg, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a Gson error on one entry, lands here. Entries
                    // parsed before it stay in data, but no adapter is set.
                    e.printStackTrace();
                    Toast toast = Toast.makeText(SelectBankPopupWindow.this, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void failCallBack(String error) {
                // Transport failures only show this toast, and the list stays empty.
                Toast toast = Toast.makeText(SelectBankPopupWindow.this, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
