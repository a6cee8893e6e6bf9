/*
 * Lets the user request an invoice for one order, passed in as the "order" intent extra. initView
 * binds the views and starts two asynchronous list queries, one for the user's addresses and one
 * for their invoice headers. Each query's callback preselects the default entry, or the only entry
 * when the list has one item. initData shows the order fields and wires the click handlers. The
 * two picker screens report back through onActivityResult, and submitting posts the order id,
 * amount, invoice id and address id, then closes the screen on success.
 */
package com.tellevel.controller.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.InvoiceActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.Invoice;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInvoiceActivity extends BaseActivity {
	private LinearLayout title_backs;
	private TextView tvTitle;
	/**
	 * Read from the "order" extra in initView; initData and ApplyData dereference it without a
	 * null check, so callers must supply that extra.
	 */
	private AllOrder allOrder;
	private TextView tv_apply_time;
	private TextView tv_apply_no;
	private TextView tv_apply_money;
	private TextView tv_apply_submit;
	private TextView tv_apply_Invoice;
	private RelativeLayout rl_apply_Invoice;
	/**
	 * Selected invoice header, set either by the GetDatas callback or by a picker result with code
	 * 201; submit is refused while it is null.
	 */
	private Invoice invoice;
	/**
	 * Holds every header returned by GetDatas, which replaces the list before each request; only
	 * its size is read, to auto-select a lone entry.
	 */
	private ArrayList<Invoice> invoicedata = new ArrayList<Invoice>();
	private RelativeLayout rl_apply_address;
	private TextView tv_apply_addressname;
	private TextView tv_apply_addressphone;
	private TextView tv_apply_addressdetail;
	/**
	 * Selected delivery address, set by the GetData callback or by a picker result with code 200;
	 * submit is refused while it is null.
	 */
	private Address address;
	private ArrayList<Address> addressdata = new ArrayList<Address>();
	@Override
	protected void initView() {
		setContentView(R.layout.activity_apply_invoice);
		
		tvTitle = (TextView) findViewById(R.id.title);
		title_backs=(LinearLayout)findViewById(R.id.title_backs);
		
		rl_apply_address=(RelativeLayout) findViewById(R.id.rl_apply_address);
		tv_apply_addressname=(TextView)findViewById(R.id.tv_apply_addressname);
		tv_apply_addressphone=(TextView)findViewById(R.id.tv_apply_addressphone);
		tv_apply_addressdetail=(TextView)findViewById(R.id.tv_apply_addressdetail);
		tv_apply_no=(TextView)findViewById(R.id.tv_apply_no);
		tv_apply_time=(TextView)findViewById(R.id.tv_apply_time);
		tv_apply_money=(TextView)findViewById(R.id.tv_apply_money);
		
		rl_apply_Invoice=(RelativeLayout)findViewById(R.id.rl_apply_Invoice);
		tv_apply_Invoice=(TextView)findViewById(R.id.tv_apply_Invoice);
		
		tv_apply_submit=(TextView)findViewById(R.id.tv_apply_submit);
		
		// Both list requests below run asynchronously, and each callback writes only its own field
		// and views, so their completion order does not matter.
		allOrder = (AllOrder) getIntent().getSerializableExtra("order");
		tvTitle.setText("申请发票");
		title_backs.setVisibility(View.VISIBLE);
		title_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		GetData();
		GetDatas();
		super.initView();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		tv_apply_no.setText("订单编号："+allOrder.getOrderSn());
		tv_apply_time.setText("下单时间："+allOrder.getAddTime());
		// The amount arrives as a string and is parsed and then formatted to two decimals, so
		// "12.5" shows as "12.50"; a non-numeric value throws NumberFormatException here.
		tv_apply_money.setText("订单金额：¥"+new DecimalFormat("0.00").format(Double.parseDouble(allOrder.getInvoiceAmount())));
		
		rl_apply_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 地址
				Intent intent = new Intent(mActivity, AddressActivity.class);
				// Both pickers are started with request code 200, so onActivityResult tells their
				// replies apart by resultCode instead.
				intent.putExtra("type", 1);
				startActivityForResult(intent, 200);
			}
		});
		rl_apply_Invoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 发票信息
				Intent intent = new Intent(mActivity, InvoiceActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 200);
			}
		});
		tv_apply_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交
				if(invoice==null){
					ToastUtil.MyToast(mActivity, "发票信息不能为空");
				}else if(address==null){
					ToastUtil.MyToast(mActivity, "收货信息不能为空");
				}else{
					ApplyData();
				}
			}
		});
	}

	// 申请发票
	public void ApplyData() {
		JSONObject param = new JSONObject();
		try {
			ArrayList<String> orderids = new ArrayList<String>();
			orderids.add(allOrder.getOrderId());
			// The order id is sent as a one-element JSON array under "listOrderId".
			param.put("listOrderId", new JSONArray(orderids));
			// Values are turned into strings by concatenation, so a null amount or id would be
			// sent as the text "null".
			param.put("invoiceAmount", "" + allOrder.getInvoiceAmount());
			param.put("invoiceId", "" + invoice.getInvId());
			param.put("addressId", "" + address.getAddressId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> con = new HashMap<String, String>();
		// The "sign" entry is computed anew for each request and passed as the map argument to
		// post, alongside the JSON body.
		con.put("sign", AES.jiami(mActivity));
		myVolley.post(Config.APPLY_INVOICE, con, mActivity, param,
				new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int id) {
						String str = "数据加载失败";
						try {
							JSONObject jo = new JSONObject(result);
							// A "code" of 0 means success; any other code shows the server's
							// "desc" text instead.
							if (jo.getInt("code") == 0) {
								ToastUtil.MyToast(mActivity, "申请成功");
								mActivity.finish();
							} else {
								str = jo.getString("desc");
								// An empty desc is replaced with a generic failure text so the
								// toast is never blank.
								str = "".equals(str) ? "失败" : str;
								Toast.makeText(mActivity, str, Toast.LENGTH_SHORT)
										.show();
								disMissPopupWindow();
							}
						} catch (Exception e) {
							// A parse error or a missing "code" key lands here and shows str,
							// which still holds the load-failure text unless desc was already
							// read.
							e.printStackTrace();
							disMissPopupWindow();
							Toast.makeText(mActivity, str, Toast.LENGTH_SHORT)
									.show();
						} finally {
							// Runs on every path, so the popup is dismissed even when the branches
							// above have already dismissed it.
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode: 200 carries an "address" extra and 201 an "Invoice" extra.
		// Any other code, such as a cancelled picker, leaves the selection unchanged. For 200 and
		// 201, data must be non-null.
		switch (resultCode) {
		case 200:
			address=(Address) data.getSerializableExtra("address");
			tv_apply_addressname.setText(""+address.getBuyerName());
			tv_apply_addressphone.setText(""+address.getTelPhone());
			tv_apply_addressdetail.setText(address.getAreaInfo()+address.getAddress());
			
			break;
		case 201:
			invoice=(Invoice) data.getSerializableExtra("Invoice");
			tv_apply_Invoice.setText(invoice.getInvTitle());
			break;

		}
	}
	
	public void GetData() {
		JSONObject param = new JSONObject();
		try {
			// The buyer id comes from the stored user info, and the paging fields are fixed, so
			// the request is the same on every call.
			param.put("buyerId", ""+((User) Util.readUserInfot(mActivity)).getMemberId());
			param.put("fromNum", "1");
			param.put("pageNum", "100");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> con = new HashMap<String, String>();
		con.put("sign", AES.jiami(mActivity));
		myVolley.post(Config.QUERY_ADDRESS_LIST, con, mActivity, param,
				new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int id) {
						String str = "数据加载失败";
						try {
							JSONObject jo = new JSONObject(result);

							if (jo.getInt("code") == 0) {
								JSONArray ja = jo.getJSONArray("listInfo");

								for (int i = 0; i < ja.length(); i++) {
									Address a= new Gson().fromJson(
											ja.getString(i), Address.class);
									// An address flagged default (int 1) is selected and also
									// stored in the static FragmentHome.locationaddress; if
									// several are flagged, the last one wins.
									if(a.getIsDefault()==1){
										address=a;
										FragmentHome.locationaddress=a;
										tv_apply_addressname.setText(""+address.getBuyerName());
										tv_apply_addressphone.setText(""+address.getTelPhone());
										tv_apply_addressdetail.setText(address.getAreaInfo()+address.getAddress());
									}
									// Unlike invoicedata, this list is not reset at the start of
									// GetData.
									addressdata.add(a);
									
								}
								// With exactly one address, that address is selected even when it
								// is not flagged default.
								if(addressdata.size()==1){
									address=addressdata.get(0);
									tv_apply_addressname.setText(""+address.getBuyerName());
									tv_apply_addressphone.setText(""+address.getTelPhone());
									tv_apply_addressdetail.setText(address.getAreaInfo()+address.getAddress());
								}
							} else {
								str = jo.getString("desc");
								str = "".equals(str) ? "失败" : str;
								Toast.makeText(mActivity, str, Toast.LENGTH_SHORT)
										.show();
								disMissPopupWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
							disMissPopupWindow();
							Toast.makeText(mActivity, str, Toast.LENGTH_SHORT)
									.show();
						} finally {
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();

					}
				});

	}
	public void GetDatas() {
		invoicedata = new ArrayList<Invoice>();
		JSONObject param = new JSONObject();
		try {
			param.put("buyerId", ""+((User) Util.readUserInfot(mActivity)).getMemberId());
			param.put("fromNum", "1");
			param.put("pageNum", "100");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> con = new HashMap<String, String>();
		con.put("sign", AES.jiami(mActivity));
		myVolley.post(Config.QUERY_INVOICE_LIST, con, mActivity, param,
				new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int id) {
						String str = "数据加载失败";
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.getInt("code") == 0) {
								JSONArray ja = jo.getJSONArray("listInfo");
								
								for (int i = 0; i < ja.length(); i++) {
									Invoice invoice2= new Gson().fromJson(
											ja.getString(i), Invoice.class);
									// Here the default flag is a String compared to "1". A null
									// flag would throw NullPointerException, which is caught below
									// and shown as the load-failure toast.
									if (invoice2.getIsDefault().equals("1")) {
										invoice = invoice2;
										tv_apply_Invoice.setText(invoice.getInvTitle());
									}
									invoicedata.add(invoice2);
									
								}
								// A single returned header is selected even when it is not flagged
								// default.
								if(invoicedata.size()==1){
									invoice = invoicedata.get(0);
									tv_apply_Invoice.setText(invoice.getInvTitle());
								}
							} else {
								str = jo.getString("desc");
								str = "".equals(str) ? "失败" : str;
								Toast.makeText(mActivity, str, Toast.LENGTH_SHORT)
										.show();
								disMissPopupWindow();
							}
						}catch (Exception e) {
							e.printStackTrace();
							disMissPopupWindow();
							Toast.makeText(mActivity, str, Toast.LENGTH_SHORT)
									.show();
						} finally {
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();

					}
				});

	}
}
