package com.tellevel.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tellevel.baidu.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口。保存全局单例，持有百度定位服务，并记录打开的界面以便统一关闭。
 */
public class TellevelApplication extends Application {

    private static TellevelApplication appInstance;

    /**
     * 百度定位服务，所有界面共用一个。
     */
    public LocationService locationService;

    /**
     * Screens registered through addActivity (the payment and top-up flow). exitSystem closes only
     * these.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Every created and not yet destroyed activity, kept by the lifecycle callbacks below.
     * exitAllSystem closes all of them.
     */
    private final List<Activity> allActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        // 初始化定位服务
        locationService = new LocationService(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                allActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                allActivities.remove(activity);
                activityList.remove(activity);
            }
        });
    }

    /**
     * The instance set in onCreate; null before the application has been created.
     */
    public static TellevelApplication getAppInstance() {
        return appInstance;
    }

    /**
     * 添加需要统一关闭的界面（支付、充值流程）
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭 addActivity 登记过的所有界面
     */
    public void exitSystem() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * 退出程序：关闭所有打开的界面。The process itself is left to the system.
     */
    public void exitAllSystem() {
        exitSystem();
        for (Activity activity : new ArrayList<Activity>(allActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有界面（如 token 失效后回到登录页之前）。Does nothing before the application is created.
     */
    public static void exit() {
        if (appInstance != null) {
            appInstance.exitAllSystem();
        }
    }
}
