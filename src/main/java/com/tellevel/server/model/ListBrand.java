/*
 * Holds the name, logo, description and link of a brand or supplier, with a getter and setter per
 * field and no logic of its own.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * Brand or supplier shown on the goods detail, filled by Gson.
 */
public class ListBrand implements Serializable {
    private String name;
    private String logoImg;
    /**
     * Description text, shown as sent.
     */
    private String desc;
    /**
     * Null when the reply has no link.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
