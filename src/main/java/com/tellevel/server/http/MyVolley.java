/*
 * Builds Volley HTTP requests from a path, a parameter map and a method name, sends them, and
 * hands each result to a MyVolleyCallBack. The sendRequest and sendRequests forms turn the map
 * into a query string, can answer first from a response cached in SharedPreferences under a hashed
 * key of path plus parameters, and store successful responses there. post and put send a JSON body
 * instead. Each request method writes the caller's Activity or Context and the doFailCallBack flag
 * into fields, and the listeners read those fields when the response arrives, so overlapping calls
 * on one instance share them. In sendRequest, post and put, a response code of 100010 clears the
 * stored token and opens LoginActivity.
 */
package com.tellevel.server.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley 自定义工具类
 */

public class MyVolley {

    /**
     * Compared with equals against the method argument. The Activity form of sendRequest maps
     * these to Volley method codes and treats any other string as POST; the other forms only tell
     * GET apart from everything else.
     */
    public static final String GET = "get";
    public static final String POST = "post";
    public static final String PUT = "put";
    public static final String DELETE = "delete";
    /**
     * Passed as the type argument of successCallBack: NEW for a network response, CACHE for a
     * value read back from SharedPreferences.
     */
    public static int NEW = 2;
    public static int CACHE = 1;
    /**
     * FAIL_MSG goes to failCallBack after a Volley error (except in the Context form of
     * sendRequest), FAIL_OFF_LINE when the connectivity check fails.
     */
    public static final String FAIL_MSG = "数据加载失败";
    public static final String FAIL_OFF_LINE = "当前处于离线状态";
    /**
     * Set by every request method and by cancelAll; the success listeners print it in their log
     * line when the response arrives, so it shows the latest value written, not necessarily this
     * request's URL.
     */
    public String kenTestUrl;    //调试时，要访问的完整url
    public String kenTestParam;  //调试时，post方式的参数
    /**
     * Set only by the Context form of sendRequest; the token-expiry branches of the Activity form,
     * post and put read it.
     */
    private Context context;
    private RequestQueue queue;
    /**
     * Set by every request method except the Context form of sendRequest; listeners read it
     * through MyVolley.this.activity to skip callbacks once isFinishing() is true.
     */
    private Activity activity;
    /**
     * While false, the next error listener skips failCallBack. It is set false after a cached
     * result or an offline notice, and the start of each request and the sendRequest and
     * sendRequests error listeners set it back to true.
     */
    private boolean doFailCallBack = true;
    /**
     * Copied from the argument on each sendRequest or sendRequests call; only the Context form of
     * sendRequest and sendRequests read it back to decide whether to answer from cache first.
     */
    private boolean isQuCache = true;       //标记是否需要缓存
    //已发出的请求，用于 cancelAll 取消
    private List<MyStringRequests> list = new ArrayList<MyStringRequests>();
    /**
     * Used as the initial timeout, with one retry, by post, sendRequests and the Context form of
     * sendRequest; the Activity form of sendRequest uses a fixed 28000 ms instead.
     */
    private int defaultOutTime = 1000 * 10; //默认超时时间


    /**
     * Leaves context and queue null; the Context form of sendRequest fills context later.
     */
    public MyVolley() {
    }

    public MyVolley(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    /**
     * 设置超时时间
     *
     * @param defaultOutTime 超时时间（毫秒）
     */
    public void setOutTime(int defaultOutTime) {
        // Only requests built after this call see the new value, because each retry policy is
        // created when its request is built.
        this.defaultOutTime = defaultOutTime;
    }

    /**
     * 请求服务，联网读取数据，
     * 成功时存入缓存
     *
     * @param path            网络路径
     * @param params          参数
     * @param method          请求方式
     * @param activity        界面
     * @param myVolleyCallBack 回调
     * @param isQuCache       是否缓存
     */
    public void sendRequest(final String path, final Map<String, String> params, final String method,
                            final Activity
                                    activity, final MyVolleyCallBack myVolleyCallBack, boolean isQuCache) {
        try {
            String p = path;
            if (GET.equals(method)) {
                StringBuffer sb = new StringBuffer(path);
                // Query order follows the map's iteration order, so a HashMap gives no fixed
                // order.
                Iterator<String> iterators = params.keySet().iterator();
                while (iterators.hasNext()) {
                    String key = iterators.next();
                    // A non-empty servicesIds value is appended raw, with no separator or
                    // encoding: path "/svc/" plus "12" gives "/svc/12". The '?' test below looks
                    // only past path, so the first other key still starts with '?'.
                    if (key.equals("servicesIds")) {
                        //servicesIds 的值直接拼接到路径后
                        sb.append(TextUtils.isEmpty(params.get(key)) ? "" : params.get(key));
                    } else if (sb.indexOf("?", path.length()) < 0) {
                        //拼接参数
                        sb.append("?" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    } else {
                        sb.append("&" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    }
                }
                p = sb.toString();
            } else {
                // Non-GET calls build the same query string; getParams below also returns the map,
                // so a POST or PUT carries the values in its form-encoded body as well.
                StringBuffer sb = new StringBuffer(path);
                Iterator<String> iterators = params.keySet().iterator();
                while (iterators.hasNext()) {
                    String key = iterators.next();
                    // Comparing with the unchanged path means only the first appended key gets
                    // '?'. Example: path "/a" with x=1 and y empty gives "/a?x=1&y=" (in map
                    // order).
                    if (path.equals(sb.toString())) {
                        //拼接参数
                        sb.append("?" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    } else {
                        sb.append("&" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    }
                }
                p = sb.toString();
            }
            kenTestUrl = p;
            this.activity = activity;
            this.isQuCache = isQuCache;
            // Reset so an error from this request is reported unless the offline branch below
            // clears it.
            doFailCallBack = true;
            // A null activity skips the connectivity check and always sends; the offline branch
            // can call this.activity.isFinishing() because it only runs when activity is non-null.
            if (activity == null || NetUtil.isNetworkConnected(activity)) {
                //有网络时，联网获取最新数据
                int getWay = 0;
                if (GET.equals(method)) {
                    getWay = 0;
                } else if (DELETE.equals(method)) {
                    getWay = 3;
                } else if (PUT.equals(method)) {
                    getWay = 2;
                } else {
                    getWay = 1;
                }

                // The anonymous subclass returns params unchanged from getParams and an empty map
                // from getHeaders.
                MyStringRequests myStringRequests = new MyStringRequests(getWay, p, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Only a JSON body whose "code" is 0 is cached. A body without '{'
                            // skips both JSON tests and is still delivered as NEW by the last
                            // branch. If "code" is missing, getInt throws, the catch logs it, and
                            // no callback runs.
                            if (s.indexOf("{") >= 0 && new JSONObject(s).getInt("code") == 0) {
                                //缓存
                                String fileName = makeFileName(path, params);
                                // commit() writes synchronously, on the thread that Volley
                                // delivers responses on.
                                SharedPreferencesFactory.getSharedPreferences(MyVolley.this.activity).edit().putString(fileName,
                                        s).commit();
                                // When the Activity is finishing, the response is still cached but
                                // no callback runs.
                                if (!MyVolley.this.activity.isFinishing()) {
                                    myVolleyCallBack.successCallBack(s, NEW);
                                } else {
                                    //Activity结束时，不执行回调
                                    Log.i("info", "界面已销毁");
                                }
                            } else if (s.indexOf("{") >= 0 && new JSONObject(s).getInt("code") == 100010) {
                                //token过期
                                TellevelApplication.exit();
                                // On this path the callback is never called; the app is exited,
                                // the token cleared, and the login screen started from the calling
                                // Activity.
                                SharedPreferencesUtils.saveString(MyVolley.this.activity, "token", "");
                                String token = SharedPreferencesFactory.getSharedPreferences(context).getString
                                        ("token", "");
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            } else {
                                // Codes other than 0 and 100010 reach successCallBack uncached, so
                                // the caller has to read "code" itself.
                                if (!MyVolley.this.activity.isFinishing()) {
                                    myVolleyCallBack.successCallBack(s, NEW);
                                }
                            }
                            Log.w("kenyao", kenTestUrl + "\r\nparams:" + String.valueOf(params) + "\r\nresult:" +
                                    "\r\n" + s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            // On timeouts and connection failures networkResponse is null, so this
                            // throws and the catch only logs it. Otherwise the error body is
                            // parsed as JSON and its "desc" shown as a toast.
                            byte[] htmlBodyBytes = volleyError.networkResponse.data;
                            String error = new String(htmlBodyBytes);
                            JSONObject jsStr = new JSONObject(new String(htmlBodyBytes));
                            Toast.makeText(activity, jsStr.getString("desc"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A false flag means the caller already got the offline notice, so this
                        // error is dropped; the flag is then reset to true so the next error is
                        // reported.
                        if (doFailCallBack) {
                            if (!MyVolley.this.activity.isFinishing()) {
                                Log.w("url", "code:" + volleyError.toString());
                                myVolleyCallBack.failCallBack(FAIL_MSG);
                            } else {
                                //Activity结束时，不执行回调
                                Log.i("info", "界面已销毁");
                            }
                        }
                        doFailCallBack = true;
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return new HashMap<String, String>();
                    }
                };
                // Volley's own HTTP cache is turned off; the only cache is the SharedPreferences
                // copy.
                myStringRequests.setShouldCache(false);//是否需要缓存
                //设置超时
                myStringRequests.setRetryPolicy(new DefaultRetryPolicy(28000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleyFactory.getRequestQueue(this.activity).add(myStringRequests);
            } else {
                //无网络时提示
                if (!this.activity.isFinishing()) {
                    // Clearing the flag keeps an error from a request already in flight from
                    // reporting FAIL_MSG on top of the offline notice.
                    myVolleyCallBack.failCallBack(FAIL_OFF_LINE);
                    //通知正在无网络状态
                    doFailCallBack = false;
                } else {
                    //Activity结束时，不执行回调
                    Log.i("info", "界面已销毁");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 以 POST 方式发送 JSON 请求
     *
     * @param path            网络路径
     * @param params          拼接到路径后的参数，可为空
     * @param activity        界面
     * @param object          请求体
     * @param myVolleyCallBack 回调
     */
    public void post(final String path, final Map<String, String> params, Activity activity, JSONObject object,
                     final MyVolleyCallBack myVolleyCallBack) {
        // params may be null, in which case path is used unchanged.
        this.activity = activity;
        doFailCallBack = true;
        String pathUrl = path;
        try {
            if (params != null) {
                StringBuffer sb = new StringBuffer(pathUrl);
                Iterator<String> iterators = params.keySet().iterator();
                while (iterators.hasNext()) {
                    String key = iterators.next();
                    if (path.equals(sb.toString())) {
                        //拼接参数
                        sb.append("?" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    } else {
                        sb.append("&" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    }
                }
                pathUrl = sb.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        kenTestUrl = pathUrl;
        // This runs outside the try, so a null object throws to the caller before anything is
        // queued.
        kenTestParam = object.toString();

        try {
            // JsonObjectRequest sends object as the body and parses the reply as a JSONObject; a
            // reply that does not parse goes to the error listener.
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, pathUrl, object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String s = response.toString();
                            Log.w("kenyao", kenTestUrl + "\r\nparams:" + MyVolley.this.kenTestParam + "\r\nresult:" +
                                    "\r\n" + s);
                            try {
                                // The response is never cached here, and every code except 100010
                                // is delivered as NEW.
                                if (s.indexOf("{") >= 0 && new JSONObject(s).getInt("code") == 100010) {
                                    //token过期
                                    TellevelApplication.exit();
                                    SharedPreferencesUtils.saveString(MyVolley.this.activity, "token", "");
                                    String token = SharedPreferencesFactory.getSharedPreferences(MyVolley.this.context)
                                            .getString
                                                    ("token", "");
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    if (!MyVolley.this.activity.isFinishing()) {
                                        myVolleyCallBack.successCallBack(s, NEW);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        byte[] htmlBodyBytes = volleyError.networkResponse.data;
                        JSONObject jsStr = new JSONObject(new String(htmlBodyBytes));
                        Toast.makeText(activity, jsStr.getString("desc"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This listener reads the flag but does not reset it afterwards, unlike
                    // sendRequest.
                    if (doFailCallBack) {
                        if (!MyVolley.this.activity.isFinishing()) {
                            Log.w("url", "code:" + volleyError.toString());
                            myVolleyCallBack.failCallBack(FAIL_MSG);
                        } else {
                            //Activity结束时，不执行回调
                            Log.i("info", "界面已销毁");
                        }
                    }
                }
            }

            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<String, String>();
                }


            };
            // Timeout from setOutTime with one retry and multiplier 1.0: with the default 10000
            // ms, a stalled request makes two attempts of 10 s each, about 20 s, before failing.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(defaultOutTime, 1, 1.0f));
            // The request goes through SingleVolleyRequestQueue with the application context; the
            // other methods use VolleyFactory.
            SingleVolleyRequestQueue.getInstance(activity.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * path is used as given, with no query parameters, and object must not be null. No retry
     * policy is set, so Volley's default applies. Each call uses the queue from VolleyFactory.
     */
    public void put(final String path, Activity activity, JSONObject object,
                    final MyVolleyCallBack myVolleyCallBack) {
        try {
            // First statement in the try, so a null object is caught here and no request is sent.
            kenTestParam = object.toString();
            RequestQueue myQueue = VolleyFactory.getRequestQueue(activity.getApplicationContext());
            this.activity = activity;
            doFailCallBack = true;
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, path, object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String s = response.toString();
                            try {
                                if (s.indexOf("{") >= 0 && new JSONObject(s).getInt("code") == 100010) {
                                    //token过期
                                    TellevelApplication.exit();
                                    SharedPreferencesUtils.saveString(MyVolley.this.activity, "token", "");
                                    String token = SharedPreferencesFactory.getSharedPreferences(MyVolley.this.context)
                                            .getString
                                                    ("token", "");
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    if (!MyVolley.this.activity.isFinishing()) {
                                        myVolleyCallBack.successCallBack(s, NEW);
                                    } else {
                                        //Activity结束时，不执行回调
                                        Log.i("info", "界面已销毁");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error body is parsed but no toast is shown, unlike post and sendRequest.
                    try {
                        byte[] htmlBodyBytes = volleyError.networkResponse.data;
                        String error = new String(htmlBodyBytes);
                        JSONObject jsStr = new JSONObject(new String(htmlBodyBytes));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // As in post, the flag is read but not reset afterwards.
                    if (doFailCallBack) {
                        if (!MyVolley.this.activity.isFinishing()) {
                            Log.w("url", "code:" + volleyError.toString());
                            myVolleyCallBack.failCallBack(FAIL_MSG);
                        } else {
                            //Activity结束时，不执行回调
                            Log.i("info", "界面已销毁");
                        }
                    }
                }
            }

            ) {

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<String, String>();
                }


            };
            myQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务，先读缓存，如果联网
     * 再联网读取数据，并存入缓存
     *
     * @param url             网络路径
     * @param params          参数
     * @param method          请求方式
     * @param context         上下文
     * @param myVolleyCallBack 回调
     * @param isQuCache       是否先读缓存
     */
    public void sendRequest(final String url, final Map<String, String> params, final String method, final
    Context context, final MyVolleyCallBack myVolleyCallBack, boolean isQuCache) {
        // GET values are URL-encoded, and a null or empty value becomes empty. For other methods
        // params go only into the body.
        try {
            String p = url;
            kenTestUrl = url;
            if (GET.equals(method)) {
                StringBuffer sb = new StringBuffer(url);
                Iterator<String> iterators = params.keySet().iterator();
                while (iterators.hasNext()) {
                    String key = iterators.next();
                    if (url.equals(sb.toString())) {
                        //拼接参数
                        sb.append("?" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")));
                    } else {
                        sb.append("&" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")));
                    }
                }
                p = sb.toString();
            }

            // Stores context but not activity, so the activity field keeps whatever an earlier
            // call on this instance left there.
            this.context = context;
            this.isQuCache = isQuCache;
            doFailCallBack = true;
            // With caching on, a stored response is delivered as CACHE before the network request,
            // and clearing the flag keeps a later network error from being reported on top of it.
            if (this.isQuCache) {
                //先用缓存
                String json = SharedPreferencesFactory.getSharedPreferences(context).getString(makeFileName(url,
                        params), "");
                if (!"".equals(json)) {
                    myVolleyCallBack.successCallBack(json, CACHE);
                    doFailCallBack = false;
                }
            }
            // This reads the activity field, not the context argument: when no earlier call set
            // it, the request is sent without a connectivity check. Otherwise NetUtil checks
            // context, and the offline branch can use activity because it is non-null there.
            if (activity == null || NetUtil.isNetworkConnected(context)) {
                //有网络时，联网获取最新数据
                MyStringRequests myStringRequests = new MyStringRequests(GET.equals(method) ? Request.Method.GET :
                        Request.Method.POST, p,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    if (s.indexOf("{") >= 0 && new JSONObject(s).getInt("code") == 100010) {
                                        //token过期
                                        TellevelApplication.exit();
                                        Context ctx = activity != null ? activity : context;
                                        SharedPreferencesUtils.saveString(ctx, "token", "");
                                        String token = SharedPreferencesFactory.getSharedPreferences(ctx)
                                                .getString
                                                        ("token", "");
                                        Intent intent = new Intent(ctx, LoginActivity.class);
                                        // Starting an Activity from a non-Activity context needs
                                        // FLAG_ACTIVITY_NEW_TASK, so it is added only for that
                                        // fallback.
                                        if (!(ctx instanceof Activity)) {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        ctx.startActivity(intent);
                                    } else {
                                        // Caching here checks "error", or "code" when "error" is
                                        // absent.
                                        if (new JSONObject(s).optInt("error", new JSONObject(s).optInt("code", -1)) == 0) {
                                            //缓存
                                            String fileName = makeFileName(url, params);
                                            SharedPreferencesFactory.getSharedPreferences(MyVolley.this.context).edit().putString
                                                    (fileName, s).commit();
                                        }
                                        // Delivered as NEW whatever the code, with no isFinishing
                                        // check, since this form may run without an Activity.
                                        myVolleyCallBack.successCallBack(s, NEW);
                                    }
                                    Log.w("kenyao", kenTestUrl + "\r\nparams:" + String.valueOf(params) +
                                            "\r\nresult:" +
                                            "\r\n" + s);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //超时或无连接时没有 networkResponse
                        if (volleyError.networkResponse != null) {
                            byte[] htmlBodyBytes = volleyError.networkResponse.data;
                            Log.e("tab", new String(htmlBodyBytes), volleyError);
                        }
                        if (doFailCallBack) {
                            // Passes Volley's own error message instead of FAIL_MSG.
                            myVolleyCallBack.failCallBack(volleyError.getMessage());
                        }
                        doFailCallBack = true;
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }
                };
                // Drops requests that have delivered or been cancelled, walking backwards so a
                // removal does not shift indices still to visit. Only this form records requests,
                // so cancelAll reaches only requests sent this way.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).hasHadResponseDelivered() || list.get(i).isCanceled()) {
                        list.remove(i);
                    }
                }
                list.add(myStringRequests);
                //设置超时
                myStringRequests.setRetryPolicy(new DefaultRetryPolicy(defaultOutTime, 1, 1.0f));
                VolleyFactory.getRequestQueue(context).add(myStringRequests);
            } else {
                //无网络时提示
                if (!activity.isFinishing()) {
                    myVolleyCallBack.failCallBack(FAIL_OFF_LINE);
                    //通知正在无网络状态
                    doFailCallBack = false;
                } else {
                    //Activity结束时，不执行回调
                    Log.i("info", "界面已销毁");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求服务，先读缓存，如果联网
     * 再联网读取数据，并存入缓存
     *
     * @param url             网络路径
     * @param params          参数
     * @param method          请求方式
     * @param activity        上下文
     * @param myVolleyCallBack 回调
     * @param isQuCache       是否先读缓存
     */
    public void sendRequests(final String url, final Map<String, String> params, final String method, final
    Activity activity, final MyVolleyCallBack myVolleyCallBack, boolean isQuCache) {
        try {
            String p = url;
            kenTestUrl = url;
            if (GET.equals(method)) {
                StringBuffer sb = new StringBuffer(url);
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (url.equals(sb.toString())) {
                        //拼接参数
                        sb.append("?" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    } else {
                        sb.append("&" + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params
                                .get(key), "UTF-8")
                        ));
                    }
                }
                p = sb.toString();
            }

            this.activity = activity;
            this.isQuCache = isQuCache;
            doFailCallBack = true;
            Log.w("url", "是否缓存" + isQuCache);
            // Cache-first like the Context form, but the cached value is skipped if the Activity
            // is finishing, and the flag is cleared only when the cached value was actually
            // delivered.
            if (this.isQuCache) {
                //先用缓存
                String json = SharedPreferencesFactory.getSharedPreferences(this.activity).getString
                        (makeFileName
                                (url, params), "");

                if (!"".equals(json)) {
                    if (!MyVolley.this.activity.isFinishing()) {
                        myVolleyCallBack.successCallBack(json, CACHE);
                        doFailCallBack = false;
                    } else {
                        //Activity结束时，不执行回调
                        Log.i("info", "界面已销毁");
                    }
                }
            }
            // The activity argument is used here; a null one skips the connectivity check and
            // sends directly.
            if (activity == null || NetUtil.isNetworkConnected(activity)) {
                //有网络时，联网获取最新数据
                MyStringRequests myStringRequests = new MyStringRequests(GET.equals(method) ? Request.Method.GET :
                        Request.Method.POST, p, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            //缓存
                            String fileName = makeFileName(url, params);
                            SharedPreferencesFactory.getSharedPreferences(MyVolley.this.activity).edit().putString
                                    (fileName, s).commit();
                            if (!MyVolley.this.activity.isFinishing()) {
                                myVolleyCallBack.successCallBack(s, NEW);
                            } else {
                                //Activity结束时，不执行回调
                                Log.i("info", "界面已销毁");
                            }
                            Log.w("kenyao", kenTestUrl + "\r\nparams:" + String.valueOf(params) + "\r\nresult:" +
                                    "\r\n" + s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //超时或无连接时没有 networkResponse
                        if (volleyError.networkResponse != null) {
                            byte[] htmlBodyBytes = volleyError.networkResponse.data;
                            Log.e("tab", new String(htmlBodyBytes), volleyError);
                        }
                        if (doFailCallBack) {
                            if (!MyVolley.this.activity.isFinishing()) {
                                Log.w("url", "error:" + volleyError.toString());
                                myVolleyCallBack.failCallBack(FAIL_MSG);
                            } else {
                                //Activity结束时，不执行回调
                                Log.i("info", "界面已销毁");
                            }
                        }
                        // Reset so the next error on this instance is reported again.
                        doFailCallBack = true;
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }
                };

                // Volley's HTTP cache is off; the SharedPreferences entry written above is the
                // only cache.
                myStringRequests.setShouldCache(false);//是否需要缓存
                //设置超时
                myStringRequests.setRetryPolicy(new DefaultRetryPolicy(defaultOutTime, 1, 1.0f));
                VolleyFactory.getRequestQueue(this.activity).add(myStringRequests);
            } else {
                //无网络时提示
                if (!MyVolley.this.activity.isFinishing()) {
                    //无网络时提示
                    myVolleyCallBack.failCallBack(FAIL_OFF_LINE);
                    doFailCallBack = false;
                } else {
                    //Activity结束时，不执行回调
                    Log.i("info", "界面已销毁");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消所有正在请求的Volley
     */
    public void cancelAll() {
        // Cancels every recorded request, delivered or not; Volley delivers nothing to the
        // listeners of a cancelled request. The list is not cleared here; the next Context
        // sendRequest prunes cancelled entries.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).cancel();
            kenTestUrl = "取消所有请求";
        }
    }

    /**
     * 生成缓存键（路径加参数的MD5）
     *
     * @param url    网络路径
     * @param params 参数
     * @return 缓存键
     */
    private String makeFileName(String url, Map<String, String> params) {

        // Appends "&key=value" for each entry in map iteration order and passes the string to
        // Util.MD5. Example: "/a" with x=1 becomes "/a&x=1" before hashing. A null value is
        // written as "null", and the same entries in a different order give a different key.
        String name = url;
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            name = name + "&" + key + "=" + params.get(key);
        }

        name = Util.MD5(name);
        return name;
    }
}
