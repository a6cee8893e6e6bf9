/*
 * Lets the user pay an order with a bound bank card in two server steps. initData reads the order
 * as a PaySuccess, shows its amount and calls GetData. GetData loads the user's bound cards,
 * preselects the default one and hands the list to setData for the RecyclerView. Tapping a card
 * keeps at most one selected in banks. The code button calls Sing, which sends the card, amount
 * and phone and stores the returned BankSign. The pay button calls pay, which needs both banks and
 * sign and opens PaySuccessActivity on success.
 */
package com.tellevel.controller.activitys.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.bank.NewBankActivity;
import com.tellevel.controller.adapter.BankAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BankEntity;
import com.tellevel.server.model.BankSign;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Payreturn;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankActivity extends BaseActivity {

    private LinearLayout title_backs;
    private TextView tvTitle;

    private RecyclerView recy_bank_list;
    private TextView tv_pay_money;//支付金额

    private EditText ed_bank_phone;//银行预留手机号
    private EditText ed_bank_code;//手机验证码
    private TextView btn_bank_codesubmit;//提交验证码
    private Button btn_bank_submit;//提交支付
    private RelativeLayout rl_bank_new;//添加银行卡方式支付
    private BankAdapter adapter;
    private ArrayList<BankEntity> data;
    /**
     * Only setData's click handler reads or writes these two counters, and nothing else in this
     * class uses isSelectAll.
     */
    private boolean isSelectAll = false;
    private int index = 0;
    /**
     * Set by a successful Sing response; pay refuses to run until it is set and then sends its
     * payOrderCode.
     */
    private BankSign sign;
    /**
     * Read from the payinfo extra. initData parses its money without a null check, so the extra is
     * required; it is also forwarded unchanged to NewBankActivity.
     */
    private PaySuccess payinfo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bank_select);
        // Registers this screen with the application instance, the same instance on which
        // PaySuccessActivity calls exitSystem.
        TellevelApplication.getAppInstance().addActivity(this);
        tvTitle = (TextView) findViewById(R.id.title);

        title_backs = (LinearLayout) findViewById(R.id.title_backs);

        tvTitle.setText("选择银行卡");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        recy_bank_list = (RecyclerView) findViewById(R.id.recy_bank_list);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        ed_bank_phone = (EditText) findViewById(R.id.ed_bank_phone);
        ed_bank_code = (EditText) findViewById(R.id.ed_bank_code);
        btn_bank_codesubmit = (TextView) findViewById(R.id.btn_bank_codesubmit);
        btn_bank_submit = (Button) findViewById(R.id.btn_bank_submit);
        rl_bank_new = (RelativeLayout) findViewById(R.id.rl_bank_new);
        super.initView();
    }

    /**
     * The card currently chosen, or null. GetData sets it to the default card, taps change it, and
     * Sing and pay check it before any request.
     */
    private BankEntity banks;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        payinfo = (PaySuccess) getIntent().getSerializableExtra("payinfo");
        // Double.parseDouble throws on a missing or non-numeric amount; the pattern gives two
        // decimals, so "100" shows as ¥100.00.
        tv_pay_money.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(payinfo.getOrderMoney())));

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_bank_list.setLayoutManager(manager);

        btn_bank_codesubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sing();
            }
        });

        btn_bank_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        rl_bank_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewBankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("payinfo", payinfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        GetData();
    }

    public void setData() {
        // A fresh adapter is built each time GetData gets a successful response, and it is given
        // the list that GetData just filled.
        adapter = new BankAdapter(this);
        recy_bank_list.setAdapter(adapter);
        adapter.notifyAdapter(data, false);
        adapter.setOnItemClickListener(new BankAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<BankEntity> item) {
                // The tapped card is read from data, while the loop below clears the flags on
                // every entry the adapter holds.
                BankEntity temp = data.get(position);
                // Tapping an unselected card clears all flags first, so at most one card stays
                // selected. Tapping the selected card deselects it and sets banks to null, which
                // blocks Sing and pay until another card is chosen.
                if (!temp.isSelect()) {
                    int size = adapter.getBankEntity().size();
                    for (int i = 0; i < size; i++) {
                        adapter.getBankEntity().get(i).setSelect(false);
                    }
                    index += 1;
                    temp.setSelect(true);
                    if (index == data.size()) {
                        isSelectAll = true;
                    }

                    banks = temp;
                } else {
                    temp.setSelect(false);
                    banks = null;
                    index -= 1;
                    isSelectAll = false;
                }
                // Redraws all rows, because a tap can change the state of two of them.
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 获取已经绑定的银行卡数据
     */
    public void GetData() {
        // The list is replaced before the request rather than appended to, and the callback fills
        // it.
        data = new ArrayList<BankEntity>();
        final JSONObject object = new JSONObject();
        try {
            // Appending an empty string turns the member id into text for the request body.
            object.put("buyerId", ((User) Util.readUserInfot(mActivity)).getMemberId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> hashMap = new HashMap();
        // Each post in this class carries a sign entry from AES.jiami in the map it passes.
        hashMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUECARD, hashMap, mActivity, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestNum) {
                String error = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(result);
                    // Code 0 means success; any other code shows desc, or the fallback text when
                    // desc is empty.
                    if (object.getInt("code") == 0) {
                        JSONArray array = object.getJSONArray("listInfo");
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            BankEntity item = gson.fromJson(array.getString(i), BankEntity.class);
                            // equals is called on isDefault, so a null value throws into the catch
                            // and setData is never reached. If several cards are marked 1, each is
                            // flagged selected and banks keeps the last one.
                            if (item.getIsDefault().equals("1")) {
                                item.setSelect(true);
                                banks = item;
                            } else {
                                item.setSelect(false);
                            }

                            data.add(item);
                        }
                        setData();
                    } else {
                        error = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                } finally {
                    // The loading popup is dismissed in finally, so it closes on every path
                    // through the success callback, including parse errors.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String error) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送验证码
     */
    public void Sing() {
        if (banks == null) {
            Toast.makeText(mActivity, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // bankNo is filled from getBankImage. Each value has an empty string appended, so a
            // null field is sent as the text null.
            object.put("bankNo", banks.getBankImage() + "");
            object.put("bindName", banks.getBindName() + "");
            object.put("bindNo", banks.getIdNum() + "");
            object.put("buyerId", ((User) Util.readUserInfot(this)).getMemberId() + "");
            object.put("cardNo", banks.getCardNo() + "");
            object.put("orderMoney", payinfo.getOrderMoney() + "");
            // The phone is taken as typed; nothing here checks its format or whether it is empty.
            object.put("phone", ed_bank_phone.getText().toString() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> hashMap = new HashMap();
        hashMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ONLINE_BANK_TOSIN, hashMap, this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestNum) {
                String error = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 0) {
                        Gson gson = new Gson();
                        // Only the parsed BankSign is kept; pay later sends its payOrderCode along
                        // with the SMS code the user enters.
                        sign = gson.fromJson(object.getString("info"), BankSign.class);
                    } else {
                        error = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String error) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付
     */
    public void pay() {
        // Both guards must pass: a chosen card, and a sign stored by a successful Sing call. The
        // sign stays set if the user changes the card afterwards.
        if (banks == null) {
            Toast.makeText(mActivity, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sign == null) {
            Toast.makeText(mActivity, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Unlike in Sing, bankNo, orderCode and orderMoney are put as returned, without string
            // conversion.
            object.put("bankNo", banks.getBankImage());
            object.put("bindName", banks.getBindName() + "");
            object.put("bindNo", banks.getIdNum() + "");
            object.put("buyerId", ((User) Util.readUserInfot(this)).getMemberId() + "");
            object.put("cardNo", banks.getCardNo() + "");
            object.put("orderCode", payinfo.getOrderCode());
            object.put("orderMoney", payinfo.getOrderMoney());
            object.put("payOrderCode", sign.getPayOrderCode());
            object.put("phone", ed_bank_phone.getText().toString() + "");
            // smsCode is the text the user typed into the code field after the Sing request.
            object.put("smsCode", ed_bank_code.getText().toString() + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> hashMap = new HashMap();
        hashMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ONLINE_BANK_TOPAY, hashMap, this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestNum) {
                String error = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 0) {

                        Gson gson = new Gson();
                        // This local Payreturn hides the payinfo field and becomes the pay extra
                        // that PaySuccessActivity reads its money, code and id from.
                        Payreturn payinfo = gson.fromJson(object.getString("info"), Payreturn.class);

                        Intent intent = new Intent(mActivity, PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("paytype", "网银");

                        bundle.putSerializable("pay", payinfo);
                        // type 0 makes PaySuccessActivity show its success layout, and paytype
                        // carries the method text it displays; this screen is not finished and
                        // stays behind it.
                        intent.putExtra("type", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        error = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String error) {

                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
