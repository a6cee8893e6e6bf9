package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One value of a goods spec; selected marks the value of the goods shown.
 */
public class SpecValueEntity implements Serializable {
    private int id;
    private String value;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
