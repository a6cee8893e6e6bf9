/*
 * Holds three texts for one brand, its name, picture and link, as plain properties. Nothing here
 * checks that brandPic or brandUrl is a usable address, and all three are null when absent.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A brand of the category page, filled by Gson.
 */
public class TypeBrand implements Serializable {
    private String brandName;
    private String brandPic;
    private String brandUrl;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandPic() {
        return brandPic;
    }

    public void setBrandPic(String brandPic) {
        this.brandPic = brandPic;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }
}
