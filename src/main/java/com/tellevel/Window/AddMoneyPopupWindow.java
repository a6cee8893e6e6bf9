/*
 * Shows a bottom-anchored window, half the screen tall, that lets the user pick a top-up method.
 * It hands the choice back to the calling activity as result code 301 with an int "type" extra: 1,
 * 2 or 3 for the three method rows. onCreate hides the bank-card list and the new-card row, so
 * only those rows and the close icon respond here. GetData is a separate path: it posts a card
 * query, fills the shared data list and a MyBankAdapter, and a tapped card returns type 0 plus the
 * card as a Serializable "Bank" extra.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.TellevelApplication;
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

public class AddMoneyPopupWindow extends Activity implements View.OnClickListener
{
    private LinearLayout root;
    private MyVolley myVolley;

    private RecyclerView recy_bank_list;
    private TextView tv_addmoney_type;
    private RelativeLayout rl_addmoney_newbank,rl_addmoney_zfb,rl_addmoney_wx,rl_addmoney_zz;
    private ImageView img_addmoney_errer;
    private MyBankAdapter mybankadapter;
    /**
     * Holds the cards from the latest GetData response; the item-click handler indexes into this
     * list by position, so it must match what the adapter was given.
     */
    private ArrayList<BankEntity> data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before any request, because GetData sends through this instance.
        myVolley = new MyVolley();
        setContentView(R.layout.add_money_window);
        TellevelApplication.getAppInstance().addActivity(this);
        recy_bank_list = (RecyclerView) this.findViewById(R.id.recy_bank_list);
        tv_addmoney_type = (TextView) this.findViewById(R.id.tv_addmoney_type);
        rl_addmoney_newbank = (RelativeLayout) this.findViewById(R.id.rl_addmoney_newbank);
        rl_addmoney_zfb = (RelativeLayout) this.findViewById(R.id.rl_addmoney_zfb);
        rl_addmoney_wx = (RelativeLayout) this.findViewById(R.id.rl_addmoney_wx);
        rl_addmoney_zz = (RelativeLayout) this.findViewById(R.id.rl_addmoney_zz);
        img_addmoney_errer = (ImageView) findViewById(R.id.img_addmoney_errer);

        // The inflated layout is only measured below and never attached; the visible content comes
        // from setContentView above.
        root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.company_window, null);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        // Edits to lp do not reach the window until setAttributes is called with it after the size
        // fields are filled in.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;//设置x,y 坐标
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width comes from the resource display metrics, while height below comes from the default
        // display's metrics.
        int width = metrics.widthPixels;
        lp.width = width;
        root.measure(0, 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        // Half the display height, e.g. 1920 px tall gives a 960 px window.
        lp.height = screenHeight/2;

        lp.alpha = 9f; // 设置本身透明度
        window.setAttributes(lp);
        tv_addmoney_type.setText("选择充值方式");
        rl_addmoney_zfb.setOnClickListener(this);
        rl_addmoney_wx.setOnClickListener(this);
        rl_addmoney_zz.setOnClickListener(this);
        // With the new-card row and card list hidden, only the three method rows and the close
        // icon can be tapped in this screen.
        rl_addmoney_newbank.setVisibility(View.GONE);
        recy_bank_list.setVisibility(View.GONE);
        // Closing sets no result, so the caller receives Activity.RESULT_CANCELED and no "type"
        // extra.
        img_addmoney_errer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Opens NewBankActivity and closes this window without setting a result.
        rl_addmoney_newbank.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(AddMoneyPopupWindow.this, NewBankActivity.class));
                finish();
            }
        });
    }

    /**
     * Each method row returns the same result code 301 and is told apart only by the "type" extra;
     * a view id that matches no case leaves the window open.
     */
    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
         switch (view.getId())
        {
            case R.id.rl_addmoney_zfb:
                intent.putExtra("type",1);
                setResult(301, intent);
                finish();
                break;

            case R.id.rl_addmoney_wx:
                intent.putExtra("type",2);
                setResult(301, intent);
                finish();
                break;

            case R.id.rl_addmoney_zz:
                intent.putExtra("type",3);
                setResult(301, intent);
                finish();
                break;
        }
    }

    /**
     * 查询银行卡
     */
    public void GetData()
    {
        // A fresh list is made per call; the callback below clears and refills whatever list the
        // field holds when the response arrives.
        data = new ArrayList<>();

        JSONObject object = new JSONObject();
        try
        {
            // The member id is turned into a string by prefixing an empty string; only a
            // JSONException from put is caught here.
            object.put("buyerId", "" + ((User) Util.readUserInfot(AddMoneyPopupWindow.this))
                    .getMemberId());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        Map<String, String> Header = new HashMap<>();
        // The sign goes in a request header, while the buyer id travels in the JSON body.
        Header.put("sign", AES.jiami(AddMoneyPopupWindow.this));
        myVolley.post(Config.QUECARD, Header, AddMoneyPopupWindow.this, object, new
                MyVolleyCallBack()
                {
                    @Override
                    public void successCallBack(String result, int id)
                    {
                        // Default text, shown when parsing throws before a more specific message
                        // is picked.
                        String str = "数据加载失败";
                        try {
                            JSONObject objects = new JSONObject(result);
                            // A code of 0 is the success case; any other code falls to the desc
                            // toast below.
                            if (objects.getInt("code") == 0) {
                                data.clear();
                                org.json.JSONArray jsonArray = objects.getJSONArray("listInfo");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BankEntity member = new Gson().fromJson(jsonArray.getString(i), BankEntity.class);
                                    // The card flagged "1" as default starts selected; a null
                                    // isDefault throws, and the catch then shows the default
                                    // failure text with data only partly filled.
                                    if (member.getIsDefault().equals("1")) {
                                        member.setSelect(true);
                                    } else {
                                        member.setSelect(false);
                                    }
                                    data.add(member);
                                }
                                // A new adapter and layout manager are built for every successful
                                // response, replacing the previous ones.
                                mybankadapter = new MyBankAdapter(AddMoneyPopupWindow.this);
                                LinearLayoutManager ms = new LinearLayoutManager
                                        (AddMoneyPopupWindow.this, LinearLayoutManager.VERTICAL,
                                                false);
                                recy_bank_list.setLayoutManager(ms);
                                recy_bank_list.setAdapter(mybankadapter);
                                mybankadapter.notifyAdapter(data, false);
                                mybankadapter.setOnItemClickListener(new MyBankAdapter
                                        .OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClickListener(int postion, List<BankEntity>
                                            item)
                                    {
                                        // The card is read from data by position, not from the
                                        // item list passed to the listener.
                                        BankEntity member = data.get(postion);
                                        Intent intent = new Intent();
                                        // Type 0 marks a saved-card choice, distinct from the 1 to
                                        // 3 used by the method rows, and the BankEntity travels
                                        // serialized under "Bank".
                                        intent.putExtra("type",0);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("Bank", member);
                                        intent.putExtras(bundle);
                                        setResult(301, intent);
                                        finish();
                                    }
                                });

                            } else {
                                // An empty desc shows the generic "失败"; a missing desc key throws
                                // and lands in the catch, which shows the default text.
                                if ("".equals(objects.getString("desc"))) {
                                    str = "失败";
                                } else {
                                    str = objects.getString("desc");
                                }

                                Toast.makeText(AddMoneyPopupWindow.this, str, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AddMoneyPopupWindow.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }


                    // Called for transport failures rather than server error codes, and only shows
                    // a network toast.
                    @Override
                    public void failCallBack(String errer)
                    {
                        Toast.makeText(AddMoneyPopupWindow.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
