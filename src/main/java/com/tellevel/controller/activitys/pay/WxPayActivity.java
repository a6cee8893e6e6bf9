/*
 * Starts a WeChat payment as soon as the screen is built. initView reads paytype, takes a
 * PaySuccess order when it is 1 or a plain money string otherwise, creates the IWXAPI and calls
 * pay. pay posts the buyer, type and amount to the server. On success it fills a PayReq from the
 * returned prepay fields and hands it to the SDK with sendReq, and it keeps the order id from the
 * same reply in a static field.
 */
package com.tellevel.controller.activitys.pay;

import android.os.Bundle;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayActivity extends BaseActivity {
    private IWXAPI msgApi;
    /**
     * These fields are static, so they outlive this instance and can be read without one. Each
     * launch writes only the fields for its own paytype, so payinfo keeps an earlier value when
     * paytype is not 1.
     */
    public    static PaySuccess payinfo;
    public static String money;
    public  static  int paytype;
    public static String orderId;

    @Override
    protected void initView() {
        TellevelApplication.getAppInstance().addActivity(this);
        paytype=getIntent().getIntExtra("paytype",0);

        // Type 1 pays an existing order; any other value, including the default 0, sends only the
        // money extra.
        if(paytype==1){
            payinfo=(PaySuccess) getIntent().getSerializableExtra("payinfo");

        }else{
            money=getIntent().getStringExtra("money");
        }
        setContentView(R.layout.pay_main);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // pay is called only after msgApi is created, because its success callback hands the
        // request to msgApi.
        pay();
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }


    public void pay(){
        JSONObject object=new JSONObject();
        try{
            object.put("buyerId",((User) Util.readUserInfot(this)).getMemberId()+"");
            // type is sent as the number itself and also decides which order fields follow.
            object.put("type",paytype);
            if(paytype==1){
                object.put("orderCode",payinfo.getOrderCode());
                object.put("orderMoney",payinfo.getOrderMoney());
            }else{
                object.put("orderMoney",money);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        Map<String, String> hashMap=new HashMap();
        hashMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.WECHATPAY, hashMap, this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result,int requestNum) {

                String error="数据加载失败";
                try{
                    JSONObject object=new JSONObject(result);
                    if(object.getInt("code")==0){
                        // info must hold wechatPrepay, wechatNoncestr, wechatTimestamp, wechatSign
                        // and orderId. Any missing key throws into the catch, so no request
                        // reaches the SDK.
                        JSONObject obj = object.getJSONObject("info");//解析数据
                        PayReq request = new PayReq();
                        //应用ID
                        request.appId = "YOUR_WX_APP_ID";
                        //商户号
                        request.partnerId = "YOUR_WX_PARTNER_ID";
                        //预支付订单号
                        request.prepayId = obj.getString("wechatPrepay");
                        //固定参数
                        request.packageValue = "Sign=WXPay";
                        //随机字符串
                        request.nonceStr = obj.getString("wechatNoncestr");
                        //时间戳
                        request.timeStamp = obj.getString("wechatTimestamp");
                        //签名
                        request.sign = obj.getString("wechatSign");
                         // orderId is stored before sendReq, so it is set whenever a request is
                         // sent.
                         orderId= obj.getString("orderId");
                        //微信支付请求
                        msgApi.sendReq(request);


                    }else{
                        error = "".equals(object.getString("desc"))?"失败":object.getString("desc");
                        Toast.makeText(mActivity,error,Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mActivity,error,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failCallBack(String error) {

                Toast.makeText(mActivity,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }
        });
    }


}
