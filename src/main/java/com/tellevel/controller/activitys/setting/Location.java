package com.tellevel.controller.activitys.setting;

import java.io.Serializable;

/**
 * A city the shop delivers to, filled by Gson from the shipping city list.
 */
public class Location implements Serializable {
    private int cityId;
    private String cityName;
    private String provinceName;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
