package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One block of the goods detail body: resourceType "image" or "text", resourceValue the url or text.
 */
public class CountryName implements Serializable {
    private String resourceType;
    private String resourceValue;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceValue() {
        return resourceValue;
    }

    public void setResourceValue(String resourceValue) {
        this.resourceValue = resourceValue;
    }
}
