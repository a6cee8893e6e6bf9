/*
 * Groups the content lists for a home page: banners, a brand block, navigation entries, newest and
 * recommended adverts, and news, plus two "more" link strings. Every list except the news one uses
 * the ListBanner element type, and the accessors return and store the list references unchanged.
 * Lists that were never set read null. This class is not Serializable.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

public class HomeInfo {
    private ArrayList<ListBanner> listBanner;
    /**
     * Uses the same element type as the banner list; nothing here limits or checks how many
     * entries it holds.
     */
    private ArrayList<ListBanner> listBrand;            //四个图
    private ArrayList<ListBanner> listNavigation;       //足球等单
    private ArrayList<ListBanner> listAdvNew;           //最新发布
    private ArrayList<ListBanner> listAdvRecommend;     //推荐
    /**
     * The only list here with a different element type, News rather than ListBanner.
     */
    private ArrayList<News> listNews;                     //公告
    /**
     * The link strings are stored as given, without checking their format.
     */
    private String seafoodMoreUrl;
    private String brandMoreUrl;

    /**
     * Returns the live list, so any change made through the result shows up in this object.
     */
    public ArrayList<ListBanner> getListNavigation() {
        return listNavigation;
    }

    public void setListNavigation(ArrayList<ListBanner> listNavigation) {
        this.listNavigation = listNavigation;
    }

    public ArrayList<ListBanner> getListAdvNew() {
        return listAdvNew;
    }

    public void setListAdvNew(ArrayList<ListBanner> listAdvNew) {
        this.listAdvNew = listAdvNew;
    }

    public ArrayList<ListBanner> getListAdvRecommend() {
        return listAdvRecommend;
    }

    public void setListAdvRecommend(ArrayList<ListBanner> listAdvRecommend) {
        this.listAdvRecommend = listAdvRecommend;
    }

    public String getSeafoodMoreUrl() {
        return seafoodMoreUrl;
    }

    public void setSeafoodMoreUrl(String seafoodMoreUrl) {
        this.seafoodMoreUrl = seafoodMoreUrl;
    }

    public String getBrandMoreUrl() {
        return brandMoreUrl;
    }

    public void setBrandMoreUrl(String brandMoreUrl) {
        this.brandMoreUrl = brandMoreUrl;
    }

    public ArrayList<ListBanner> getListBanner() {
        return listBanner;
    }

    public void setListBanner(ArrayList<ListBanner> listBanner) {
        this.listBanner = listBanner;
    }

    public ArrayList<ListBanner> getListBrand() {
        return listBrand;
    }

    public void setListBrand(ArrayList<ListBanner> listBrand) {
        this.listBrand = listBrand;
    }

    public ArrayList<News> getListNews() {
        return listNews;
    }

    public void setListNews(ArrayList<News> listNews) {
        this.listNews = listNews;
    }
}
