/*
 * Holds the banner lists of a home-feed reply. Gson fills five lists from the JSON arrays whose
 * keys are named in each @SerializedName. HomeFeedResponse nests one of these under its "banners"
 * key, and the getters return the lists exactly as parsed.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllHomeBanners {
    /**
     * Each list stays null when its key is missing from the JSON, and an empty JSON array gives an
     * empty list. Callers therefore need both checks before reading an element, for example before
     * getHomeTop().get(0).
     */
    @SerializedName("home_top")
    @Expose
    private List<HomeBanners> homeTop = null;
    @SerializedName("home_subscription")
    @Expose
    private List<HomeBanners> homeSubscription = null;
    @SerializedName("home_offer")
    @Expose
    private List<HomeBanners> homeOffer = null;
    @SerializedName("home_book_ride")
    @Expose
    private List<HomeBanners> homeBookRide = null;
    @SerializedName("home_map")
    @Expose
    private List<HomeBanners> homeMap = null;

    public List<HomeBanners> getHomeBookRide() {
        return homeBookRide;
    }

    public List<HomeBanners> getHomeMap() {
        return homeMap;
    }

    public List<HomeBanners> getHomeOffer() {
        return homeOffer;
    }

    public List<HomeBanners> getHomeSubscription() {
        return homeSubscription;
    }

    public List<HomeBanners> getHomeTop() {
        return homeTop;
    }

    public void setHomeBookRide(List<HomeBanners> homeBookRide) {
        this.homeBookRide = homeBookRide;
    }

    public void setHomeMap(List<HomeBanners> homeMap) {
        this.homeMap = homeMap;
    }

    public void setHomeOffer(List<HomeBanners> homeOffer) {
        this.homeOffer = homeOffer;
    }

    public void setHomeSubscription(List<HomeBanners> homeSubscription) {
        this.homeSubscription = homeSubscription;
    }

    public void setHomeTop(List<HomeBanners> homeTop) {
        this.homeTop = homeTop;
    }

}
