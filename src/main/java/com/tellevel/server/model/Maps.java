package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One goods attribute (name and value) of the goods detail, filled by Gson.
 */
public class Maps implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
