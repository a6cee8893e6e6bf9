/*
 * Pairs one spec name with its list of SpecValueEntity values.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

/**
 * 规格
 */
public class ListSpecEntity {
    private String specName;
    /**
     * This stays null until setSpecValue runs. The getter hands out the same list, so edits made
     * through it change this object.
     */
    private ArrayList<SpecValueEntity> specValue;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public ArrayList<SpecValueEntity> getSpecValue() {
        return specValue;
    }

    public void setSpecValue(ArrayList<SpecValueEntity> specValue) {
        this.specValue = specValue;
    }
}
