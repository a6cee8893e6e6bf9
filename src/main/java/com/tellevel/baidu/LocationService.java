package com.tellevel.baidu;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 百度定位服务. The application keeps one instance; screens register their listener, set the
 * option and start it in onStart, and unregister and stop it in onStop.
 */
public class LocationService {

    private final LocationClient client;
    private LocationClientOption defaultOption;
    private final Object lock = new Object();

    public LocationService(Context locationContext) {
        synchronized (lock) {
            client = new LocationClient(locationContext);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    /**
     * 注册监听. Returns false for a null listener.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    /**
     * 注销监听
     */
    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数. A running client is stopped first, so the next start() uses the new option.
     * Returns false for a null option.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
        return true;
    }

    /**
     * 默认定位参数: high accuracy, Baidu lat/lng (bd09ll), with the address, one fix per
     * start.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
        }
        return defaultOption;
    }

    /**
     * 开始定位. When already started, asks for a new fix instead, so every call brings one.
     */
    public void start() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.requestLocation();
            } else {
                client.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
