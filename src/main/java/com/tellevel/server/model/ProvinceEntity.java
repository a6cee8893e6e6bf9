/*
 * Forms a tree of regions. Each node carries its own id, name, parent id, sort key and depth, and
 * itemcity nests the nodes one level down, so the deeper levels are reached by walking into
 * itemcity. The class only stores values: nothing here checks that a child's area_parent_id equals
 * its parent's area_id, or that area_deep grows by one per level.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A region (province, city or district) of the region picker. area_deep is 1, 2 or 3, and
 * itemcity holds the child regions.
 */
public class ProvinceEntity implements Serializable {
    private int area_id;
    private String area_name;
    private int area_parent_id;
    private int area_sort;
    private int area_deep;
    private String area_region;
    /**
     * itemcity stays null unless it is set, so code that reads the children of a leaf must allow
     * for null as well as for an empty list.
     */
    private ArrayList<ProvinceEntity> itemcity;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getArea_parent_id() {
        return area_parent_id;
    }

    public void setArea_parent_id(int area_parent_id) {
        this.area_parent_id = area_parent_id;
    }

    public int getArea_sort() {
        return area_sort;
    }

    public void setArea_sort(int area_sort) {
        this.area_sort = area_sort;
    }

    public int getArea_deep() {
        return area_deep;
    }

    public void setArea_deep(int area_deep) {
        this.area_deep = area_deep;
    }

    public String getArea_region() {
        return area_region;
    }

    public void setArea_region(String area_region) {
        this.area_region = area_region;
    }

    public ArrayList<ProvinceEntity> getItemcity() {
        return itemcity;
    }

    public void setItemcity(ArrayList<ProvinceEntity> itemcity) {
        this.itemcity = itemcity;
    }
}
