package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A home page notice, filled by Gson. type 0 is a hot item with a link; sdType is the label of
 * the other types. type is an Integer, so a missing value stays null.
 */
public class News implements Serializable {
    private String title;
    private Integer type;
    private String sdType;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSdType() {
        return sdType;
    }

    public void setSdType(String sdType) {
        this.sdType = sdType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
