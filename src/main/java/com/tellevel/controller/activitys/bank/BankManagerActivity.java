/*
 * Shows one bank card handed over by BankActivity and lets the member either make it the default
 * card or unbind it. initData reads the "Bank" extra, loads the bank image through Glide, shows
 * the last four characters of the card number, and picks the check icon from isDefault. It then
 * calls setData, which wires the two rows to updatecard and deletecard. Both requests post buyerId
 * and cardId with an AES.jiami sign. After a successful delete the screen finishes, so
 * BankActivity reloads its list in onResume.
 */
package com.tellevel.controller.activitys.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BankEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 銀行卡管理界面
 */
public class BankManagerActivity extends BaseActivity {

    private TextView tvTitle;// 页面标题
    private LinearLayout title_backs;
    private ImageView img_bank_img;
    private TextView tv_bank_manager_name;
    private TextView tv_bank_manager_no;
    private TextView tv_bank_manager_exit_name;
    private TextView tv_bank_manager_exit;
    private ImageView img_bank_manager_select;
    private RelativeLayout rl_bank_manager_select;
    private RelativeLayout rl_bank_manager_exit;
    private BankEntity data;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_bank_manager);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        img_bank_img = (ImageView) findViewById(R.id.img_bank_img);
        tv_bank_manager_name = (TextView) findViewById(R.id.tv_bank_manager_name);
        tv_bank_manager_no = (TextView) findViewById(R.id.tv_bank_manager_no);
        tv_bank_manager_exit = (TextView) findViewById(R.id.tv_bank_manager_exit);
        tv_bank_manager_exit_name = (TextView) findViewById(R.id.tv_bank_manager_exit_name);
        img_bank_manager_select = (ImageView) findViewById(R.id.img_bank_manager_select);
        rl_bank_manager_select = (RelativeLayout) findViewById(R.id.rl_bank_manager_select);
        rl_bank_manager_exit = (RelativeLayout) findViewById(R.id.rl_bank_manager_exit);
        tvTitle.setText("银行卡管理");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // This screen must be started with a BankEntity under "Bank", as BankActivity does.
        // Without it, data is null and the following lines throw.
        data = (BankEntity) getIntent().getSerializableExtra("Bank");
        Glide.with(mActivity).load(data.getBankImage()).into(img_bank_img);
        tv_bank_manager_name.setText("银行名称");
        // Keeps only the last four characters. For example, "6222020200001234" has length 16, so
        // substring(12, 16) gives "1234". A card number shorter than four characters makes
        // substring throw.
        tv_bank_manager_no.setText(data.getCardNo().substring(data.getCardNo().length() - 4, data.getCardNo().length()));
        // The exit row label is "储蓄卡" followed by the same four characters, for example "储蓄卡1234".
        tv_bank_manager_exit_name.setText("储蓄卡" + data.getCardNo().substring(data.getCardNo().length() - 4, data.getCardNo().length()));
        // "0" selects check_hl and every other value selects check. This comparison throws if
        // isDefault is null.
        if (data.getIsDefault().equals("0")) {
            img_bank_manager_select.setImageResource(R.mipmap.check_hl);
        } else {
            img_bank_manager_select.setImageResource(R.mipmap.check);
        }
        setData();
    }

    /**
     * The row listeners are attached only after the card has been read, so both actions always
     * have data available for cardId.
     */
    public void setData() {
        rl_bank_manager_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletecard();
            }
        });
        rl_bank_manager_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatecard();
            }
        });
    }

    /**
     * Asks the server to update this card, identified by buyerId and cardId. Only the icon
     * reflects the result; the data field itself is left unchanged.
     */
    public void updatecard() {
        JSONObject json = new JSONObject();
        try {
            json.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            // cardId is sent as a string through the same "" prefix used for buyerId.
            json.put("cardId", "" + data.getCardId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> listArticle = new HashMap<>();
        String sign = AES.jiami(mActivity);
        listArticle.put("sign", sign);
        myVolley.post(Config.UPDATE_CARD, listArticle, BankManagerActivity.this, json, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int mdj) {
                String toastStr = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        // On success the icon becomes check, the same one initData shows for any
                        // isDefault value other than "0".
                        img_bank_manager_select.setImageResource(R.mipmap.check);
                    } else {
                        // Non-zero codes show the server's desc, falling back to "失败" when desc is
                        // empty. A parse failure shows "数据加载失败".
                        toastStr = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String msg) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unbinds this card from the member through Config.DELETE_CARD, with the same body and sign as
     * updatecard.
     */
    public void deletecard() {
        JSONObject json = new JSONObject();
        try {
            json.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            json.put("cardId", "" + data.getCardId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> listArticle = new HashMap<>();
        String sign = AES.jiami(mActivity);
        listArticle.put("sign", sign);
        myVolley.post(Config.DELETE_CARD, listArticle, BankManagerActivity.this, json, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int mdj) {
                String toastStr = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        // Finishing returns the member to BankActivity, whose onResume fetches the
                        // list again without this card. The toast still appears because finish
                        // does not stop the rest of the callback from running.
                        mActivity.finish();
                        Toast.makeText(mActivity, "解除绑定成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Failure codes leave the screen open so the member can retry.
                        toastStr = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String msg) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
