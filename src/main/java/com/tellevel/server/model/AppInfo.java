package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One system setting (code and value), filled by Gson; kept in LoadingActivity.appInfos.
 */
public class AppInfo implements Serializable {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
