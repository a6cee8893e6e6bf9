/*
 * Shows the signed-in member's profile page: a title bar, a profile header, order-status rows with
 * count badges, and rows that open other screens. initView binds every view and, when a non-empty
 * token is stored, fills the header and badges through GetInfo and GetMessageData; with no token
 * it starts the login screen instead. setView then gives each row its own MyOnclick listener,
 * which switches on the clicked view's id to start the matching activity. Both requests send a
 * "sign" value through the host MainActivity's myVolley and write their results straight into the
 * bound views. They run again from onResumes, while onStart repeats only the order counts, and
 * only when a user is stored.
 */
package com.tellevel.controller.fragments.homefragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.bank.BankActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.message.MessageActivity;
import com.tellevel.controller.activitys.order.AllOrderActivity;
import com.tellevel.controller.activitys.order.DifferenceActivity;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.InvoiceActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.activitys.person.SupplierActivity;
import com.tellevel.controller.activitys.person.property.MyPropertyActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.activitys.setting.SettingActivity;
import com.tellevel.huamerlibrary.BaseFragment;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.GlideCircleTransform;
import com.tellevel.utils.Util;

import java.util.Map;

import org.json.JSONObject;

public class FragmentPerson extends BaseFragment {

	/**
	 * Title text, the header's verification label and a text view that GetInfo fills from
	 * "memberName" rather than a phone number.
	 */
	private TextView tvTitle,tv_person_state,tv_person_phone;
	/**
	 * Title-bar settings and message icons, plus the avatar image loaded by GetInfo.
	 */
	private ImageView title_image_left, title_img_right,img_person_pic;
	/**
	 * Clickable rows, each given a listener in setView; GetInfo can also hide rl_person_member for
	 * level-1 members.
	 */
	private RelativeLayout
	rl_my_order,
			rl_person_all,
			rl_person_data,
			rl_person_receiving,
			rl_person_sales,
			rl_person_success,
			rl_person_close,
			rl_my_difference,
			rl_my_supplier,
			rl_my_invoice,
			rl_my_address,
			rl_my_other_order,
			rl_person_member, rl_my_property, rl_my_demand,rl_my_bank;

	/**
	 * Count badges that GetMessageData either hides when the count is zero or fills with the
	 * number.
	 */
	private TextView tv_person_receiving_sum, tv_person_sales_sum,
			tv_person_all_sum;

	/**
	 * Refreshes both the profile header and the order counts whenever the base class calls this
	 * hook, without the token check that initView makes.
	 */
	@Override
	protected void onResumes() {
		GetInfo();
		GetMessageData();
	}

	/**
	 * Fetches only the order counts, and only when a stored user record can be read, so a
	 * signed-out start sends no request.
	 */
	@Override
	public void onStart() {
		if ((User) Util.readUserInfot(getActivity()) != null) {
			GetMessageData();
		}
		super.onStart();
	}

	/**
	 * All views are bound before the token check, so setView can attach listeners even when the
	 * login screen is started.
	 */
	@Override
	protected void initView(View view) {
		Glide.with(this);
		tvTitle = (TextView) view.findViewById(R.id.title);
		title_image_left = (ImageView) view
				.findViewById(R.id.title_image_left);
		title_img_right = (ImageView) view.findViewById(R.id.title_img_right);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		rl_my_difference=(RelativeLayout)view.findViewById(R.id.rl_my_difference);
		rl_my_supplier=(RelativeLayout)view.findViewById(R.id.rl_my_supplier);
		rl_my_invoice=(RelativeLayout)view.findViewById(R.id.rl_my_invoice);
		rl_my_address=(RelativeLayout)view.findViewById(R.id.rl_my_address);
		rl_my_other_order=(RelativeLayout)view.findViewById(R.id.rl_my_other_order);
		rl_person_all = (RelativeLayout) view.findViewById(R.id.rl_person_all);
		rl_person_data = (RelativeLayout) view
				.findViewById(R.id.rl_person_data);
		rl_person_receiving = (RelativeLayout) view
				.findViewById(R.id.rl_person_receiving);
		rl_person_sales = (RelativeLayout) view
				.findViewById(R.id.rl_person_sales);
		rl_person_success = (RelativeLayout) view
				.findViewById(R.id.rl_person_success);
		rl_person_close = (RelativeLayout) view
				.findViewById(R.id.rl_person_close);
		tv_person_receiving_sum = (TextView) view
				.findViewById(R.id.tv_person_receiving_sum);
		tv_person_sales_sum = (TextView) view
				.findViewById(R.id.tv_person_sales_sum);
		tv_person_all_sum = (TextView) view
				.findViewById(R.id.tv_person_all_sum);
		img_person_pic=(ImageView)view.findViewById(R.id.img_person_pic);
		tv_person_state=(TextView)view.findViewById(R.id.tv_person_state);
		tv_person_phone=(TextView)view.findViewById(R.id.tv_person_phone);
		rl_person_member=(RelativeLayout)view.findViewById(R.id.rl_person_member);
		rl_my_property = (RelativeLayout) view
				.findViewById(R.id.rl_my_property);
		rl_my_demand = (RelativeLayout) view.findViewById(R.id.rl_my_demand);
		rl_my_bank=(RelativeLayout)view.findViewById(R.id.rl_my_bank);
		// An empty or missing token means no signed-in user: the login activity starts and the
		// title, the icons and both requests are skipped, leaving layout defaults.
		if (SharedPreferencesFactory.getSharedPreferences(getActivity()).getString("token", "").equals("")) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}else {
			GetInfo();
			title_image_left.setImageResource(R.mipmap.my_setting);
			title_img_right.setImageResource(R.mipmap.my_message);
			title_img_right.setVisibility(View.VISIBLE);
			tvTitle.setText("我的");
			GetMessageData();
			// Resets the shared static field on OftenShopActivity to "0" each time a signed-in
			// page is built.
			OftenShopActivity.add_billId="0";
		}

	}

	/**
	 * Needs initView to have run first, since every listener goes on a field bound there; an id
	 * missing from the layout leaves a null field and fails here.
	 */
	@Override
	protected void setView() {
		rl_person_all.setOnClickListener(new MyOnclick());
		rl_person_receiving.setOnClickListener(new MyOnclick());
		rl_person_sales.setOnClickListener(new MyOnclick());
		rl_person_success.setOnClickListener(new MyOnclick());
		rl_person_close.setOnClickListener(new MyOnclick());
		title_image_left.setOnClickListener(new MyOnclick());
		title_img_right.setOnClickListener(new MyOnclick());
		rl_my_order.setOnClickListener(new MyOnclick());
		rl_my_difference.setOnClickListener(new MyOnclick());
		rl_my_supplier.setOnClickListener(new MyOnclick());
		rl_my_invoice.setOnClickListener(new MyOnclick());
		rl_my_address.setOnClickListener(new MyOnclick());
		rl_my_other_order.setOnClickListener(new MyOnclick());
		rl_my_property.setOnClickListener(new MyOnclick());
		rl_my_bank.setOnClickListener(new MyOnclick());
		rl_person_data.setOnClickListener(new MyOnclick());
		rl_my_demand.setOnClickListener(new MyOnclick());
	}

	/**
	 * Handles the title icons and rows by view id; an id that is not listed falls through and does
	 * nothing.
	 */
	class MyOnclick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_image_left:
				startActivity(new Intent(getActivity(),SettingActivity.class));
				break;
			case R.id.title_img_right:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			case R.id.rl_person_data:
				startActivity(new Intent(getActivity(),AccounDetailActivity.class));
				break;
			// The order rows all open AllOrderActivity and differ only in the "type" string extra
			// they pass.
			case R.id.rl_my_order:
				Intent intent=new Intent(getActivity(), AllOrderActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				break;
			case R.id.rl_person_all:
				Intent intent2=new Intent(getActivity(), AllOrderActivity.class);
				intent2.putExtra("type", "1");
				startActivity(intent2);
				break;
			case R.id.rl_person_receiving:
				Intent intent3=new Intent(getActivity(), AllOrderActivity.class);
				intent3.putExtra("type", "2");
				startActivity(intent3);
				break;
			case R.id.rl_person_sales:
				Intent intent4=new Intent(getActivity(), AllOrderActivity.class);
				intent4.putExtra("type", "10");
				startActivity(intent4);
				break;
			case R.id.rl_person_success:
				Intent intent5=new Intent(getActivity(), AllOrderActivity.class);
				intent5.putExtra("type", "9");
				startActivity(intent5);
				break;
			case R.id.rl_person_close:
				Intent intent6=new Intent(getActivity(), AllOrderActivity.class);
				intent6.putExtra("type", "0");
				startActivity(intent6);
				break;
			case R.id.rl_my_property:
				startActivity(new Intent(getActivity(), MyPropertyActivity.class));
				break;
			case R.id.rl_my_demand:
				User user = (User) Util.readUserInfot(getActivity());
				if (user == null)
					break;
				Intent in = new Intent(getActivity(),
						WebViewActivity.class);
				// The "my_sd" template gets the member id in place of "{0}" and the member name in
				// place of "{1}". For example, "id={0}&n={1}" with id 12 and name "abc" gives
				// "id=12&n=abc", the name URL-encoded. A null value becomes the text "null". Without
				// a stored user the row does nothing.
				in.putExtra(
						"url",
						LoadingActivity.appInfos.get("my_sd").replace("{0}",
								user.getMemberId() + "").replace("{1}", Uri.encode(user.getMemberName() + "")));
				in.putExtra("title", "我的供求");
				startActivity(in);
				break;
			case R.id.rl_my_bank:
				startActivity(new Intent(getActivity(),BankActivity.class));
				break;
			case R.id.rl_my_difference:
				startActivity(new Intent(getActivity(),DifferenceActivity.class));
				break;
			case R.id.rl_my_supplier:
				startActivity(new Intent(getActivity(),SupplierActivity.class));
				break;
			// The address and invoice screens receive an int "type" of 0, unlike the string extras
			// given to the order list.
			case R.id.rl_my_address:
				Intent intent7=new Intent(getActivity(),AddressActivity.class);
				intent7.putExtra("type",0);startActivity(intent7);
				break;
			case R.id.rl_my_invoice:
				Intent intent8=new Intent(getActivity(),InvoiceActivity.class);
				intent8.putExtra("type",0);startActivity(intent8);
				break;
			case R.id.rl_my_other_order:
				Intent intent9=new Intent(getActivity(),OftenShopActivity.class);
				startActivity(intent9);
				break;
			}
		}
	}

	@Override
	protected int setContentViewLayoutId() {
		return R.layout.fragment_person;
	}

	// 获取各类型订单数量
	public void GetMessageData() {
		// Sends only the "sign" value. The cast needs the fragment to be hosted by MainActivity,
		// whose myVolley sends a GET to Config.ORDER_WAITDO.
		Map<String, String> map = new MyHashMap();
		map.put("sign",AES.jiami(getActivity()));
		((MainActivity) getActivity()).myVolley.sendRequest(Config.ORDER_WAITDO,map, "get", getActivity(), new MyVolleyCallBack() {
			@Override
			public void successCallBack(String response, int where) {
				// This default message is shown if the body is not JSON or lacks an expected key,
				// because getInt or getJSONObject then throws into the catch below.
				String error = "数据加载失败";
				try {
					JSONObject object = new JSONObject(response);
					int status = object.getInt("code");
					if (status == 0) {
						JSONObject object2 = object.getJSONObject("info");
						int waitPayCount = object2.getInt("waitPayCount");
						int waitTakeGoodsCount = object2.getInt("waitTakeGoodsCount");
						int orderRefundCount = object2.getInt("orderRefundCount");

						// Each badge is hidden for a zero count and otherwise shows the number;
						// for example, a waitPayCount of 3 shows "3" on tv_person_all_sum.
						if (0 == waitPayCount) {
							tv_person_all_sum.setVisibility(View.GONE);
						} else {
							tv_person_all_sum.setVisibility(View.VISIBLE);
							tv_person_all_sum.setText(waitPayCount + "");
						}
						if (0 == waitTakeGoodsCount) {
							tv_person_receiving_sum.setVisibility(View.GONE);
						} else {
							tv_person_receiving_sum
									.setVisibility(View.VISIBLE);
							tv_person_receiving_sum
									.setText(waitTakeGoodsCount + "");
						}

						if (orderRefundCount == 0) {
							tv_person_sales_sum.setVisibility(View.GONE);
						} else {
							tv_person_sales_sum.setVisibility(View.VISIBLE);
							tv_person_sales_sum.setText(orderRefundCount + "");
						}
					} else {
						// A non-zero code shows the server's "desc", or "失败" when desc is empty; a
						// missing desc throws, and the catch then shows the default message.
						error = "";
						if ("".equals(object.getString("desc")))
							error = "失败";
						else
							error = object.getString("desc");
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void failCallBack(String error) {
				// A failed request shows a fixed connectivity message and leaves the badges as
				// they were.
				Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			}
		}, false);
	}


	//获取个人信息
	public void GetInfo() {
		// Signs the request the same way as GetMessageData and sends it through the same host cast
		// to Config.MEMBER_INFO.
		Map<String, String> map = new MyHashMap();
		map.put("sign",AES.jiami(getActivity()));
		((MainActivity) getActivity()).myVolley.sendRequest(Config.MEMBER_INFO,map, "get", getActivity(), new MyVolleyCallBack() {
			@Override
			public void successCallBack(String response, int where) {
				String error = "数据加载失败";
				try {
					JSONObject object=new JSONObject(response);
					int status=object.getInt("code");
					if(status==0)
					{
						JSONObject json = object.getJSONObject("info");
							// Loads the "avatar" URL with GlideCircleTransform applied and a 1000
							// ms cross-fade.
							Glide.with(getActivity())
									.load(json.getString("avatar"))
									.bitmapTransform(new GlideCircleTransform(getActivity()))
									.crossFade(1000).into(img_person_pic);
							tv_person_phone.setText(json.getString("memberName"));
							String inviteCode=json.getString("invitationCode");
							// Only level 1 hides the member row, using INVISIBLE so its space is
							// kept; other levels never make a hidden row visible again.
							int level=json.getInt("memberLevel");
							if (level==1)
							rl_person_member.setVisibility(View.INVISIBLE);
							// An auditstate of 1 switches the label to the verified text and
							// background; any other value leaves the label unchanged.
							int calibration=json.getInt("auditstate");
							if(calibration==1){
								tv_person_state.setText("已认证");
								tv_person_state.setBackgroundResource(R.drawable.shape_cornerone);
							}
					}else {
						error = "";
						if ("".equals(object.getString("desc")))
							error = "失败";
						else
							error = object.getString("desc");
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
								.show();
					}
				}catch (Exception e){
					// Any JSON error, such as a missing "memberLevel", stops the header update
					// partway, so fields already set keep their new values and the default message
					// is shown.
					e.printStackTrace();
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
				}

			@Override
			public void failCallBack(String error) {
				Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			}
		},false);
}
}
