/*
 * Top-up screen: the user enters an amount, picks a payment method in AddMoneyPopupWindow, then
 * taps recharge. The chosen method comes back through onActivityResult and is stored in the type
 * field, which the recharge handler reads. Alipay (1) and WeChat (2) pass the amount to
 * ZfbPayActivity or WxPayActivity. Bank transfer (3) calls pay(), which posts a signed order to
 * the server and opens TransferSuccessActivity with the returned Transfer. An input filter limits
 * the text after the dot, and a text watcher dims the button while the field is empty.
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

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.Window.AddMoneyPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.pay.WxPayActivity;
import com.tellevel.controller.activitys.pay.aliPay.ZfbPayActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyActivity extends BaseActivity {

	private TextView tvTitle;
	private LinearLayout title_backs;
	private RelativeLayout rl_addmoney_type;
	private Button btn_recharge;
	private EditText ed_addmoney_money;
	private RelativeLayout rl_addmoney_bank;
	private ImageView img_addmoney_bank;
	private TextView tv_addmoney_bankname;
	private LinearLayout ll_addmoney_web;
	private TextView tv_addmoney_bankmoney;
	/**
	 * Stays 0 until the popup returns result 301, and the recharge handler refuses to continue
	 * while it is 0.
	 */
	private int type = 0;//支付类型 0-没选 1-支付宝，2-微信，3-银行转账

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_addmoney);
		tvTitle = (TextView) findViewById(R.id.title);
		title_backs = (LinearLayout) findViewById(R.id.title_backs);
		rl_addmoney_type = (RelativeLayout) findViewById(R.id.rl_addmoney_type);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		ed_addmoney_money = (EditText) findViewById(R.id.ed_addmoney_money);
		rl_addmoney_bank = (RelativeLayout) findViewById(R.id.rl_addmoney_bank);
		tv_addmoney_bankmoney = (TextView) findViewById(R.id.tv_addmoney_bankmoney);
		tv_addmoney_bankname = (TextView) findViewById(R.id.tv_addmoney_bankname);
		img_addmoney_bank = (ImageView) findViewById(R.id.img_addmoney_bank);
		ll_addmoney_web = (LinearLayout) findViewById(R.id.ll_addmoney_web);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		tvTitle.setText("账户充值");
		// Registers this screen with the application instance; AddSuccessActivity later calls
		// exitSystem on that same instance.
		TellevelApplication.getAppInstance().addActivity(this);
		title_backs.setVisibility(View.VISIBLE);
		title_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// Starts at 40% alpha because the amount field is empty; the text watcher below restores
		// full opacity once a character is entered.
		btn_recharge.setFocusable(false);
		btn_recharge.setAlpha(0.4f);
		//充值规则
		ll_addmoney_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,WebViewActivity.class);
				intent.putExtra("url", LoadingActivity.appInfos.get("fill_rule"));//充值规则url
				intent.putExtra("title", "充值规则");
				startActivity(intent);
			}
		});
		//选择充值方式
		rl_addmoney_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						AddMoneyPopupWindow.class);
				// Request code 200 is not checked on return; onActivityResult reacts only to
				// result code 301 from the popup.
				startActivityForResult(intent, 200);

			}
		});
		// 显示选中的支付方式
		rl_addmoney_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						AddMoneyPopupWindow.class);
				// Same popup as rl_addmoney_type, so the user can change an already chosen method;
				// the result arrives the same way.
				startActivityForResult(intent, 200);
			}
		});
		//点击充值事件
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty amount first, then missing method, so the amount
				// message wins when both are absent.
				if (Util.isEmpty(ed_addmoney_money.getText().toString())) {
					Toast.makeText(mActivity, "请输入充值金额", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if (type == 0 ) {
					Toast.makeText(mActivity, "请选择充值方式", Toast.LENGTH_SHORT)
					.show();
					return;
				}else if (type == 3) {
					// Bank transfer goes through pay() on this screen instead of opening a
					// separate payment activity.
					pay();
				}else if (type==1) {
					// The amount is passed as the raw field text, not parsed, so the payment
					// screen receives exactly what was typed, e.g. "10.5".
					Intent intent = new Intent(mActivity,ZfbPayActivity.class);
					intent.putExtra("type", type);//支付方式 1-支付宝
					intent.putExtra("money", ed_addmoney_money.getText().toString());//金额
					intent.putExtra("paytype", 2);//产品类型 2-充值
					startActivity(intent);
				}else if (type==2) {
					Intent intent = new Intent(mActivity,WxPayActivity.class);
					intent.putExtra("type", type);//支付方式 2-微信
					intent.putExtra("money",ed_addmoney_money.getText().toString());//金额
					intent.putExtra("paytype", 2);//产品类型 2-充值
					startActivity(intent);
				}
			}
		});
		// 最多允许两位小数
		ed_addmoney_money.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Only the existing text in dest is inspected, not the incoming source. Once a dot
				// exists, an edit ending three or more positions past it is rejected. Example:
				// "12.34" has its dot at index 2; typing at the end gives dend 5, 5 - 2 = 3, so ""
				// is returned and the character dropped. Typing before the dot keeps dend below
				// the dot and is allowed.
				String edittext = dest.toString();
				if (edittext.contains(".")) {
					int index = edittext.indexOf(".");
					if (((dend - index) >= 3)) {
						return "";
					}
				}
				// Returning null accepts the source unchanged, per the InputFilter contract.
				return null;
			}

		} });
		//编辑金额时判断提交确定颜色以及是否可用
		ed_addmoney_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness matters here, not the amount's value; a single character such as
				// "." is enough to enable the button.
				if (ed_addmoney_money.getText().toString().length()>=1) {
					btn_recharge.setClickable(true);
					btn_recharge.setAlpha(1f);
				} else {
					btn_recharge.setClickable(false);
					btn_recharge.setAlpha(0.4f);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 301 is the code the popup returns once a method is chosen. Any other code, including a
		// cancelled popup, leaves type and the display unchanged.
		if (resultCode == 301) {
			//确定支付方式之后
			rl_addmoney_type.setVisibility(View.GONE);
			rl_addmoney_bank.setVisibility(View.VISIBLE);
			type = data.getIntExtra("type", 0);//支付宝1、微信2、银行转账3
			// A missing "type" extra gives 0: the amount label stays visible and type stays 0, so
			// recharge still asks for a method.
			if (type == 0) {
				tv_addmoney_bankmoney.setVisibility(View.VISIBLE);
			} else if(type==1){
				img_addmoney_bank.setImageResource(R.mipmap.pay_zhifubao);
				tv_addmoney_bankmoney.setVisibility(View.GONE);
				tv_addmoney_bankname.setText("支付宝");
			}else if (type ==2) {
				img_addmoney_bank.setImageResource(R.mipmap.pay_weixin);//微信
				tv_addmoney_bankmoney.setVisibility(View.GONE);
				tv_addmoney_bankname.setText("微信");
			}else if (type ==3) {
				img_addmoney_bank.setImageResource(R.mipmap.pay_zhuanzhang);//银行
				tv_addmoney_bankmoney.setVisibility(View.GONE);
				tv_addmoney_bankname.setText("银行转账");
			}
			
		}
	}
	
	/**
	 * 上传订单到服务器
	 */
	public void pay() {
		// The order body holds buyerId from the stored User, the amount text and a fixed type "2".
		// A JSONException is only printed, and the request is still sent with whatever fields were
		// set.
		JSONObject json = new JSONObject();
		try {
			json.put("buyerId", ""
					+ ((User) Util.readUserInfot(this)).getMemberId());
			json.put("orderMoney", ed_addmoney_money.getText().toString());
			json.put("type", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		// The value from AES.jiami goes in as the "sign" entry of the map passed to myVolley.post
		// alongside the JSON body.
		map.put("sign", AES.jiami(mActivity));
		myVolley.post(Config.TRAN_SFER_PAY, map, this, json,
				new MyVolleyCallBack() {

					@Override
					public void successCallBack(String result, int server) {

						String errinfo = "数据加载失败";
						try {
							JSONObject jObject = new JSONObject(result);
							// code 0 means success: the "info" field is deserialized into a
							// Transfer and passed as a Serializable extra to
							// TransferSuccessActivity, with type 2.
							if (jObject.getInt("code") == 0) {
								Transfer transfer = new Gson().fromJson(
										jObject.getString("info"),
										Transfer.class);
								Intent intent = new Intent(mActivity,
										TransferSuccessActivity.class);
								intent.putExtra("type", 2);
								Bundle bundle = new Bundle();
								bundle.putSerializable("transfer", transfer);
								intent.putExtras(bundle);
								startActivity(intent);

							} else {
								// A non-zero code shows the server's desc, or "失败" when desc is
								// empty. If desc is absent, getString throws and the catch below
								// shows the default message.
								if ("".equals(jObject.getString("desc"))) {
									errinfo = "失败";
								} else {
									errinfo = jObject.getString("desc");
								}
								Toast.makeText(mActivity, errinfo,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Any parse or field error lands here, and the toast shows errinfo,
							// still "数据加载失败" unless desc was already read.
							e.printStackTrace();
							Toast.makeText(mActivity, errinfo,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String error) {
						// Called on a network or transport failure; only a toast is shown and no
						// retry is made.
						Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
