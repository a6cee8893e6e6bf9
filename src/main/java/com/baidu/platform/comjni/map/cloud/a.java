/*
 * Builds signed request URLs for three kinds of cloud query (cloud search, detail search and
 * reverse geocoding) and sends them with an asynchronous HTTP client. It reports parsed results to
 * one listener. Each public search method first stores the request type in b and the token flag in
 * d. It then calls e to build the URL and d to send it, so the type is set before any error
 * callback can fire. f turns a JSON reply into the result object for the type it is given. Every
 * listener call, and the listener swap in a(CloudListener), runs while holding lock a.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter{
    /**
     * Listener that receives every result; it is replaced under lock a, so a swap cannot happen in
     * the middle of a callback.
     */
    private CloudListener c;
    private AsyncHttpClient f;
    // 当前请求类型：10001 云检索，10002 详情检索，10003 逆地理检索
    private int b;
    /**
     * Whether the auth token is appended; each search method overwrites it: false for cloud and
     * detail search, true for reverse geocoding.
     */
    private boolean d = true;
    /**
     * Whether the sign parameter is appended; no method reassigns this private field, so every
     * built URL is signed.
     */
    private boolean e = true;
    
    Handler g;

    String h;
    
    protected final Lock a = new ReentrantLock();

    public a(){
        f = new AsyncHttpClient();
        g = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 处理无结果时的回调
     */
    private void a(int error){
        // Picks the empty result type from the current request type b; if b is still 0 because no
        // search has started, no callback is made.
        switch(b){
            case 10001:
                CloudSearchResult csResult = new CloudSearchResult();
                a.lock();
                try {
                    c.onGetSearchResult(csResult,error);
                } finally{
                    a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailResult = new DetailSearchResult();
                a.lock();
                try {
                    c.onGetDetailSearchResult(detailResult, error);
                } finally{
                    a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                a.lock();
                try {
                    c.onGetCloudRgcResult(rgcResult, error);
                } finally{
                    a.unlock();
                }
                break;
        }
    }

    /**
     * True only when the calling thread is the main thread, whose looper also backs handler g.
     */
    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private boolean d(String url){
        // A null URL here means e refused to build one, so nothing is sent and the search method
        // returns false.
        if(url == null){
            return false;
        }
        // The handler keeps this request's type, so a reply that comes after a search of another
        // type has started is still parsed as its own type.
        f.get(url, new b(this, b));
        return true;
    }

    /**
     * 构造请求url
     */
    private String e(String url){
        // Null or empty input yields null, which makes d return false without a request.
        if(url == null || url.equals("")){
            return null;
        }
        // 请求URL
        StringBuilder buffer = new StringBuilder(url);

        // 获取鉴权token
        String authToken = HttpClient.getAuthToken();
        // Without a token the listener gets an empty result of the current type with error -4, and
        // the caller still gets false.
        if (authToken == null) {
            a(-4);
            return null;
        }
        // Only reverse geocoding sets d to true, so only its URLs carry the token.
        if (d) {
            buffer.append("&token=" + AppMD5.encodeUrlParamsValue(authToken));
        }

        // 添加手机信息
        buffer.append(HttpClient.getPhoneInfo());

        // sign验证
        if(e){
            // The sign is an MD5 of the encoded query built so far (the caller's parameters, the
            // optional token and the phone info), so it must be appended last; anything added
            // after it would not be covered.
            buffer.append("&sign=" + AppMD5.getSignMD5String(Uri.parse(buffer.toString()).buildUpon().build().getEncodedQuery()));
        }
        return buffer.toString();
    }

    /**
     * 解析json串，按发出请求时的类型 type
     */
    final void f(int type, String response){
        // A reply that is not valid JSON is dropped here, and the listener is not called.
        JSONObject jo = null;
        try {
            jo = new JSONObject(response);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        switch(type){
            case 10001:
                CloudSearchResult csResult = new CloudSearchResult();
                // A parse error is only printed, and the partly filled result is still delivered
                // with whatever status it holds.
                try {
                    csResult.parseFromJSON(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                a.lock();
                try {
                    c.onGetSearchResult(csResult,csResult.status);
                } finally{
                    a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailResult = new DetailSearchResult();
                try {
                    detailResult.parseFromJSON(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    c.onGetDetailSearchResult(detailResult, detailResult.status);
                } finally{
                    a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                try {
                    rgcResult.parseFromJSON(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    c.onGetCloudRgcResult(rgcResult, rgcResult.status);
                } finally{
                    a.unlock();
                }
                break;
        }
    }

    /**
     * 设置结果侦听
     */
    @Override
    public void a(CloudListener listener) {
        a.lock();
        this.c = listener;
        a.unlock();
    }

    /**
     * 发起云检索
     */
    @Override
    public boolean a(String url){
        // The type must be set before e runs, because e's missing-token path reports through
        // a(int), which switches on b.
        b = 10001;
        this.d = false;
        return d(e(url));
    }

    /**
     * 详情检索接口
     */
    @Override
    public boolean b(String url){
        b = 10002;
        this.d = false;
        return d(e(url));
    }

    /**
     * 逆地理检索
     */
    @Override
    public boolean c(String url){
        b = 10003;
        this.d = true;
        return d(e(url));
    }

}
