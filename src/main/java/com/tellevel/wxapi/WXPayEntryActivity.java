/*
 * Receives WeChat payment results and forwards the user to a result screen. The intent it was
 * started with, and any later one, goes to the WeChat API, which calls back onResp; that method
 * reads payment details left in static fields of WxPayActivity, picks PaySuccessActivity or
 * AddSuccessActivity, marks success or failure, shows a toast and then finishes mActivity.
 */
package com.tellevel.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.pay.PaySuccessActivity;
import com.tellevel.controller.activitys.pay.WxPayActivity;
import com.tellevel.controller.activitys.person.property.AddSuccessActivity;
import com.tellevel.server.model.Payreturn;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
	private Payreturn pay;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
        // The API must exist before handleIntent, and onNewIntent relies on this field being set
        // here.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the API handles it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// errCode 0 is success; any other code takes the failure branch, which builds the same
		// intents with type 1 instead of 0.
		if(resp.errCode == 0){
			// paytype 1 sends a serializable Payreturn built from WxPayActivity.payinfo and
			// orderId to PaySuccessActivity; other values send only WxPayActivity.money to
			// AddSuccessActivity.
			if(WxPayActivity.paytype==1){
				pay=new Payreturn();
				pay.setOrderType(WxPayActivity.payinfo.getOrderType());
				pay.setOrderCode(WxPayActivity.payinfo.getOrderCode());
				pay.setOrderMoney(WxPayActivity.payinfo.getOrderMoney());
				pay.setOrderId(WxPayActivity.orderId);
				Intent intent=new Intent(mActivity,PaySuccessActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("pay",pay);
				intent.putExtras(bundle);
				intent.putExtra("paytype", "微信支付");
				intent.putExtra("type", 0);
				intent.putExtra("types",WxPayActivity.paytype);
				startActivity(intent);
			}else{
				Intent inte = new Intent(mActivity, AddSuccessActivity.class);
				inte.putExtra("money", WxPayActivity.money);
				inte.putExtra("paytype", "微信支付");
				inte.putExtra("type", 0);
				startActivity(inte);
			}
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}else{
			if(WxPayActivity.paytype==1){
				pay=new Payreturn();
				pay.setOrderType(WxPayActivity.payinfo.getOrderType());
				pay.setOrderCode(WxPayActivity.payinfo.getOrderCode());
				pay.setOrderMoney(WxPayActivity.payinfo.getOrderMoney());
				pay.setOrderId(WxPayActivity.orderId);
				Intent intent=new Intent(mActivity,PaySuccessActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("pay",pay);
				intent.putExtras(bundle);
				intent.putExtra("paytype", "微信支付");
				intent.putExtra("type", 1);
				intent.putExtra("types",WxPayActivity.paytype);
				startActivity(intent);
			}else{
				Intent inte = new Intent(mActivity, AddSuccessActivity.class);
				inte.putExtra("money", WxPayActivity.money);
				inte.putExtra("paytype", "微信支付");
				inte.putExtra("type", 1);
				startActivity(inte);
			}
			// The failure toast differs from the success one; the destination screen is the same,
			// told apart only by the type extra.
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}
	}
}
