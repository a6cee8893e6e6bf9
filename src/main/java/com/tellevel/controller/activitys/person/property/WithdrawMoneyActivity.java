/*
 * Lets the user withdraw part of their account balance to a bank card. initData wires the
 * listeners and at once requests the balance through GetMoneyData, whose result is kept in money
 * as a two-decimal string. The card is picked in SelectBankPopupWindow and comes back through
 * onActivityResult into entity. The submit handler checks card, amount and balance in turn and
 * only then calls GetData. GetData posts the request and, on success, shows a dialog whose confirm
 * button closes the screen. Submitting therefore depends on both earlier callbacks having filled
 * entity and money.
 */
package com.tellevel.controller.activitys.person.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellevel.R;
import com.tellevel.Window.SelectBankPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BankEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.Withdraw_Success_Dialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawMoneyActivity extends BaseActivity {
    private TextView tvTitle;
    private LinearLayout title_backs;

    //选择银行卡区域
    private RelativeLayout rl_withdraw_type;
    private RelativeLayout rl_withdraw_bank;
    private ImageView img_withdraw_bank;
    //银行名称
    private TextView tv_withdraw_bankname;
    //银行余额
    private TextView tv_withdraw_bankmoney;
    //提现金额输入编辑控件
    private EditText ed_withdraw_money;
    //显示余额
    private TextView tv_withdraw_allmoney;
    //输入全部金额
    private TextView tv_withdraw_input;
    //提交提现申请
    private Button btn_recharge;
    /**
     * Card chosen in the selection screen. It stays null until onActivityResult receives
     * resultCode 301, and the submit handler refuses to go on while it is null.
     */
    private BankEntity entity = null;
    //提示申请成功
    private Withdraw_Success_Dialog withdrawDialog;
    private TextView title_tv_right;
    private LinearLayout ll_withdraw_web;
    /**
     * Balance from GetMoneyData, formatted with two decimals; for example, a balance of 1234.5 is
     * stored as "1234.50". It is null until that request succeeds, and it serves both to fill the
     * amount box and as the upper limit on submit.
     */
    private String money;

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or the lookups find no
        // views.
        setContentView(R.layout.activity_withdraw_money);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        rl_withdraw_type = (RelativeLayout) findViewById(R.id.rl_withdraw_type);
        rl_withdraw_bank = (RelativeLayout) findViewById(R.id.rl_withdraw_bank);
        img_withdraw_bank = (ImageView) findViewById(R.id.img_withdraw_bank);
        tv_withdraw_bankname = (TextView) findViewById(R.id.tv_withdraw_bankname);
        tv_withdraw_bankmoney = (TextView) findViewById(R.id.tv_withdraw_bankmoney);
        ed_withdraw_money = (EditText) findViewById(R.id.ed_withdraw_money);
        tv_withdraw_allmoney = (TextView) findViewById(R.id.tv_withdraw_allmoney);
        tv_withdraw_input = (TextView) findViewById(R.id.tv_withdraw_input);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        ll_withdraw_web = (LinearLayout) findViewById(R.id.ll_withdraw_web);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tvTitle.setText("余额提现");
        title_tv_right.setText("提现记录");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        //先将提交按钮弄灰色
        btn_recharge.setFocusable(false);
        // Only alpha and focus are changed here; clickability is switched later by the text
        // watcher.
        btn_recharge.setAlpha(0.4f);

        ll_withdraw_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The rules page URL comes from the shared appInfos map; if the key is absent, the
                // extra is null.
                intent.putExtra("url", LoadingActivity.appInfos.get("takeout_rule"));
                intent.putExtra("title", "提现规则");
                startActivity(intent);

            }
        });
        // Both this area and rl_withdraw_type open the same selection screen with request code
        // 200, and the result is matched only by resultCode in onActivityResult.
        rl_withdraw_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectBankPopupWindow.class);
                startActivityForResult(intent, 200);
            }
        });
        title_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, WithdrawRecordActivity.class));
            }
        });
        // Shown before a card is chosen; onActivityResult hides it and shows rl_withdraw_bank
        // instead.
        rl_withdraw_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectBankPopupWindow.class);
                startActivityForResult(intent, 200);

            }
        });
        tv_withdraw_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the box with the fetched balance so the whole amount can be withdrawn;
                // money already has exactly two decimals, so the input filter accepts it.
                ed_withdraw_money.setText(money);

            }
        });
        //限制最多保留两位
        ed_withdraw_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.toString();
                // Only the text already in the box is examined. If it holds a dot and the edit
                // position is three or more characters after it, returning "" rejects the
                // insertion. For example, in "12.34" with the cursor at the end, index is 2 and
                // dend is 5, so len is 3 and a fifth digit is refused. Returning null keeps the
                // typed input as is.
                if (temp.contains(".")) {

                    int index = temp.indexOf(".");
                    int len = dend - index;
                    if (len >= 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        //编辑框绑定监听器
        ed_withdraw_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box rather than s. Any non-empty text, even "." alone, makes the
                // button clickable and opaque, so the click handler must still validate the
                // number.
                String money = ed_withdraw_money.getText().toString();
                if (money.length() >= 1) {
                    btn_recharge.setClickable(true);
                    btn_recharge.setAlpha(1f);
                } else {
                    btn_recharge.setClickable(false);
                    btn_recharge.setAlpha(0.4f);
                }

            }
        });
        //提交申请
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, and each stops at the first failure with a toast:
                // card chosen, box not empty, not the literal "0", balance loaded, parsable, not
                // above the balance, and at least 3000.
                if (entity == null) {
                    Toast.makeText(mActivity, "请选择提现银行卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Util.isEmpty(ed_withdraw_money.getText().toString())) {
                    Toast.makeText(mActivity, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the exact text "0" is caught here; "0.00" parses to 0 and is rejected
                // instead by the 3000 minimum below.
                if (ed_withdraw_money.getText().toString().equals("0")) {
                    Toast.makeText(mActivity, "提现金额不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (money == null) {
                    Toast.makeText(mActivity, "余额获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Text such as "." passes the empty check but fails parsing and lands in the
                // catch.
                double amount;
                try {
                    amount = Double.parseDouble(ed_withdraw_money.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(mActivity, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both sides are parsed as double, so the comparison uses double precision.
                if (amount > Double.parseDouble(money)) {
                    Toast.makeText(mActivity, "提现金额不能大于余额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, with a balance of 5000.00, an amount of 2999.99 stops here, while
                // 3000 reaches GetData.
                if (amount < 3000) {
                    Toast.makeText(mActivity, "提现金额不能低于3000", Toast.LENGTH_SHORT).show();
                    return;
                }

                GetData();
            }
        });
        GetMoneyData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 301 is handled, and requestCode is not checked, so both launches share
        // this path. entity is replaced before the name check, so a card with an empty name is
        // still kept for submission even though the screen does not switch to the card view.
        if (resultCode == 301) {
            entity = (BankEntity) data.getSerializableExtra("Bank");
            if (!Util.isEmpty(entity.getBankName())) {
                Glide.with(mActivity).load(entity.getBankImage()).into(img_withdraw_bank);
                tv_withdraw_bankname.setText(entity.getBankName() + "");
                rl_withdraw_type.setVisibility(View.GONE);
                rl_withdraw_bank.setVisibility(View.VISIBLE);
            }
        }
    }

    //提交提现申请
    public void GetData() {
        // Builds the request with the sign in the map and, in the JSON body, the stored member id
        // and name, the typed amount as text and the card id. A JSONException is only printed, so
        // the request is still sent with whatever fields were added before it.
        JSONObject object = new JSONObject();
        Map<String, String> map = new HashMap<String, String>();
        //AES加密
        map.put("sign", AES.jiami(this));
        try {
            // The user is read from local storage; the id and name are concatenated with "" so
            // they go out as strings.
            User user = (User) Util.readUserInfot(mActivity);
            object.put("memberId", user.getMemberId() + "");
            object.put("memberName", user.getMemberName() + "");
            object.put("withDrawMoney", ed_withdraw_money.getText().toString());
            object.put("bankId", entity.getCardId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myVolley.post(Config.APPLY_WITHDRAW_DEPOSIT, map, this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int flag) {
                String failInfo = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(str);
                    // Code 0 means success; any other code shows desc, or "失败" when desc is empty.
                    // A missing or malformed field throws into the catch, which shows the default
                    // failInfo.
                    if (object.getInt("code") == 0) {
                        withdrawDialog = new Withdraw_Success_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击确定之后关闭activity
                                mActivity.finish();
                                withdrawDialog.dismiss();
                            }
                        }, null, "", "");
                        withdrawDialog.show();
                    } else {
                        failInfo = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, failInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, failInfo, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String failStr) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取个人账户余额
     */
    public void GetMoneyData() {
        Map<String, String> params = new MyHashMap();
        // AES加密
        params.put("sign", AES.jiami(this));

        // Issued once from initData. On success it fills money and the balance label, which the
        // submit checks and the fill-all button depend on. On any failure money stays null, so
        // submitting reports that the balance could not be obtained.
        myVolley.sendRequest(Config.GET_USER_BALANCE, params, "get", this, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int flag) {
                String failInfo = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getInt("code") == 0) {
                        JSONObject obj = object.getJSONObject("info");
                        // The server balance is parsed again and formatted to two decimals; a
                        // non-numeric balance throws NumberFormatException and is reported through
                        // the catch.
                        money = new DecimalFormat("0.00").format(Double.parseDouble(obj.getString("balance"))) + "";
                        tv_withdraw_allmoney.setText("提现金额 ¥" + money);
                    } else {
                        failInfo = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, failInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, failInfo, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String failStr) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);

    }
}
