/*
 * Shows a full-screen splash screen, then opens either a first-run guide or the main screen. On
 * create it makes sure storage permission is granted on API 23 and above, then sends two requests:
 * one fills a shared static map of system settings, and the other compares the server's latest
 * version with the installed one. The version result decides whether to show an optional or forced
 * update dialog or to start the splash countdown by posting a Handler message. Each countdown
 * message lowers a counter, and at zero start() picks the next screen from a saved first-run flag
 * and finishes this activity.
 */
package com.tellevel.controller.activitys.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.DownloadFileService;
import com.tellevel.server.http.DownloadFileService23;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.AppInfo;
import com.tellevel.utils.AES;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.utils.VersionStringComparator;
import com.tellevel.view.Dialog.YesOrNos_Dialog;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading界面
 *
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Read from preferences in onCreate; start() reads it only from a handler message that runs
     * later on the main thread, so the saved value is in place by then.
     */
    private boolean isFirstOpenApp = true;
    /**
     * The update dialog currently shown; show() replaces it, and the forced-update key listener
     * checks it.
     */
    private Dialog dialog;
    /**
     * Notice that the update runs in the background; built once in showMsgDialog and reused after
     * that.
     */
    private Dialog dialog2;
    private static final int MSG_SPLASH = 0;
    private static final int DURATION_SPLASH = 1000;
    /**
     * Countdown ticks left; with 2 and a 1000 ms period, start() runs about two seconds after the
     * first MSG_SPLASH is handled.
     */
    private int count = 2;// 启动页停留时间
    private VersionStringComparator comparator; // 版本号比较器
    /**
     * Static, so it outlives this activity; GetSystemsSetting fills it with code to value pairs
     * and never clears it.
     */
    public static Map<String, String> appInfos = new HashMap<String, String>();
    /**
     * 1 means a forced update and 0 an optional one; set in the version callback and passed to
     * show().
     */
    private int type = 0;
    private Activity mActivity;
    private YesOrNos_Dialog yesOrNosDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added, which is why it
        // comes before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);

        // Starts both network requests, either right away or once the permission result arrives.
        permissionCheck();
        // 是否为第一次打开APP，如果是，则跳到引导页。如果不是则直接跳到主页
        isFirstOpenApp = SharedPreferencesUtils.getBoolean(mActivity, "isFirstOpenApp", true);

        //MTA统计
        try {
            //第一个参数 上下文
            //第二个参数 mta申请的appkey
            //第三参数  版本信息
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.1.4");
            Log.d("MTA", "MTA初始化成功");


        } catch (MtaSDkException e) {
            // An analytics start-up failure is only logged, so loading carries on.
            Log.d("MTA", "MTA初始化失败" + e);
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to
     * permissionCheck.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 48;

    private void permissionCheck() {
        //判断Android版本是否大于等于23
        String[] mPerms = {};
        // Below API 23 permissions are granted at install time, so the requests go out directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // Only the write-storage grant is checked, but when it is missing the whole list
                // is requested at once; if it is granted the array stays empty and the else branch
                // runs.
                mPerms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS
                        , Manifest.permission.WRITE_APN_SETTINGS};
            }
            if (mPerms.length != 0) {
                requestPermissions(mPerms, RC_WRITE_EXTERNAL_STORAGE);
            } else {
                GetSystemsSetting();
                checkVersion();
            }
        } else {
            GetSystemsSetting();
            checkVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case RC_WRITE_EXTERNAL_STORAGE:
                // Only the first result decides, and it belongs to WRITE_EXTERNAL_STORAGE because
                // that is first in the request; an empty array, as from a cancelled request,
                // counts as a denial.
                if (grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetSystemsSetting();
                    checkVersion();
                } else {
                    // Both buttons finish the activity: the first opens this app's system details
                    // page first, the second just closes, so a denial never reaches the splash
                    // countdown.
                    yesOrNosDialog = new YesOrNos_Dialog(mActivity, R.style.MyDialog_backEnable2,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 0);
                                    yesOrNosDialog.dismiss();
                                    finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    yesOrNosDialog.dismiss();
                                }
                            }, "",
                            "您需要开启内存权限\n请在手机的【设置】—【应用管理】中找到【海天下】开启内存权限，并重启应用"
                            , "去开启", "");
                    yesOrNosDialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }


    }

    /**
     * Bound to the main thread's looper because it is created during construction, so
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SPLASH:
                    // Example: the first message takes count from 2 to 1 and posts another after
                    // 1000 ms; the second takes it to 0 and calls start().
                    LoadingActivity.this.count--;
                    if (LoadingActivity.this.count <= 0) {
                        // Drops any queued countdown messages, because a later one would push
                        // count below zero and call start() a second time.
                        if (handler.hasMessages(MSG_SPLASH)) {
                            handler.removeMessages(MSG_SPLASH);
                        }
                        start();
                    } else {
                        // 继续发送MSG_SPLASH
                        handler.sendEmptyMessageDelayed(MSG_SPLASH, DURATION_SPLASH);
                    }
                    break;
            }
        }

        ;
    };

    private void start() {
        Intent i = new Intent();
        Log.e("log", "判断是否是首次启动 true 为首次启动");
        if (isFirstOpenApp) {
            Log.e("log", "首次启动 ");
            i.setClass(mActivity, GuideActivity.class);
            // Cleared on the first launch, so the guide screen appears only once.
            SharedPreferencesUtils.saveBoolean(mActivity, "isFirstOpenApp", false);
        } else {
            Log.e("log", "不是首次启动");
            i.setClass(mActivity, MainActivity.class);
        }
        startActivity(i);
        LoadingActivity.this.finish();
    }

    /**
     * 检查服务器上的最新版本
     */
    public void checkVersion() {
        if (comparator == null) {
            comparator = new VersionStringComparator();
        }
        Map<String, String> params = new MyHashMap<String, String>();
        params.put("softType", "1");//软件类型
        params.put("deviceType", "1");//设备类型
        params.put("version", "" + getVersion());//版本号
        // Shorter time limit for the version request, so a slow server does not hold the splash
        // screen for long.
        myVolley.setOutTime(3000);
        myVolley.sendRequest(Config.LATES_VERSION, params, "get", this, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String response, int statusCode) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        JSONObject json2 = json.getJSONObject("info");
                        // According to the comparator, a result of 1 or more means the server
                        // version is newer, for example server "1.2.0" against a local "1.1.9";
                        // equal or older versions go straight to the countdown.
                        if (comparator.compare(json2.getString("version"), getVersion()) >= 1) {//服务器端版本大于客户端本地版本
                            // 检查版本是否 可以忽略 升级
                            if (json2.getBoolean("forceUpdate")) {
                                type = 1; // 强制升级
                            } else {
                                type = 0; // 普通版本，提示用户是否升级
                            }
                            // Missing "version" or "downloadPath" fields become empty strings
                            // instead of throwing.
                            show(type, json2.optString("version", ""), json2.optString("downloadPath", ""));
                        } else {
                            // Every outcome without an update, including a non-zero code, a parse
                            // error or a failed request, posts the same countdown message so the
                            // app still moves on.
                            handler.sendEmptyMessageDelayed(MSG_SPLASH, 1000);
                        }

                    } else {
                        handler.sendEmptyMessageDelayed(MSG_SPLASH, 1000);
                        ToastUtil.MyToast(mActivity, "数据加载失败,请检查网络是否通畅");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(MSG_SPLASH, 1000);
                    ToastUtil.MyToast(mActivity, "数据加载失败,请检查网络是否通畅");
                }
            }

            @Override
            public void failCallBack(String error) {
                // On a network failure the request's error string is not shown, only a generic
                // toast.
                handler.sendEmptyMessageDelayed(MSG_SPLASH, 1000);
                ToastUtil.MyToast(mActivity, "请求失败");
            }
        }, true);
    }

    /**
     * 获取版本
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback used both in the request parameters and in the version comparison when the
            // package info cannot be read.
            return "1.0.0";
        }
    }

    /**
     * The type parameter shadows the field of the same name, so the listeners below capture the
     * value passed in.
     */
    public void show(final int type, String newCode, final String apkUrl) {
        // Dismisses any earlier update dialog so only one is ever on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        if (type == 1) {
            builder.setMessage("检测到新版本v" + newCode + "，请立即升级");
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true while the forced dialog is showing, which consumes every key
                    // including Back; together with setCancelable(false) and the absence of a
                    // negative button, the only way out is to upgrade.
                    return type == 1 && LoadingActivity.this.dialog != null
                            && LoadingActivity.this.dialog.isShowing();
                }
            }).setCancelable(false);
        } else {
            builder.setMessage("检测到新版本v" + newCode);
            // The optional update offers a "not now" button that closes the dialog and resumes the
            // countdown.
            builder.setNegativeButton("暂不升级",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            handler.sendEmptyMessageDelayed(MSG_SPLASH,
                                    1000);
                        }
                    });
        }

        builder.setPositiveButton("马上升级",

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // A static flag on DownloadFileService keeps a second download from
                        // starting while one is running.
                        if (!DownloadFileService.isDownload) {
                            Intent in2 = new Intent(
                                    getApplicationContext(), Util.getAndroidSDKVersion() < 11 ? DownloadFileService23.class : DownloadFileService.class);
                            Bundle b2 = new Bundle();
                            String fileName = "海天下.apk";
                            b2.putString("fileName", fileName);
                            b2.putString("fileUrl", apkUrl);

                            in2.putExtras(b2);
                            startService(in2);
                        }
                        if (LoadingActivity.this.dialog != null) {
                            LoadingActivity.this.dialog.dismiss();
                        }
                        // The flag is read again after startService: if it is still false the
                        // background notice is shown, which later resumes the countdown, otherwise
                        // the activity simply closes.
                        if (!DownloadFileService.isDownload) {
                            showMsgDialog();
                        } else {
                            // 程序已在后台下载
                            finish();
                        }
                    }

                });
        // Stores the new dialog in the field so the key listener and the next show() call refer to
        // it.
        dialog = null;
        dialog = builder.create();
        // 设定点击空白区域不能取消dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 程序已在后台更新的提示
     */

    public void showMsgDialog() {
        // Built only on the first call; its OK button dismisses it and posts the countdown message
        // so the user still moves past the splash.
        if (dialog2 == null) {
            dialog2 = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("程序将在后台更新")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog2 != null) {
                                dialog2.dismiss();
                            }
                            handler.sendEmptyMessageDelayed(MSG_SPLASH, 1000);
                        }
                    }).create();
        }
        dialog2.show();
    }

    /**
     * 查询系统设置的请求
     */
    public void GetSystemsSetting() {
        // The request body carries an empty "code", and the "sign" parameter comes from AES.jiami.
        JSONObject json = new JSONObject();

        try {
            json.put("code", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_SYSTEMS_SETTING, params, mActivity, json, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String response, int statusCode) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        JSONArray json2 = json.getJSONArray("listInfo");

                        // Each entry of "listInfo" is parsed into an AppInfo with Gson and stored
                        // under its code; a repeated code keeps the last value.
                        for (int i = 0; i < json2.length(); i++) {
                            AppInfo info = new Gson().fromJson(json2.getString(i), AppInfo.class);
                            appInfos.put(info.getCode(), info.getValue());
                        }

                    } else if (!"".equals(json.getString("desc"))) {
                        json.getString("desc");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so appInfos keeps whatever it held before, which may be empty
            // on a first launch.
            @Override
            public void failCallBack(String error) {
            }
        });
    }

}
