/*
 * Holds one picture entry for the home page, with a title, an image url and a link target, and no
 * logic of its own.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A home page picture entry (banner, navigation or advert), filled by Gson.
 */
public class ListBanner implements Serializable {
    private String title;
    private String imgUrl;
    /**
     * Stays null when the entry has no link, so check it before opening a target.
     */
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
