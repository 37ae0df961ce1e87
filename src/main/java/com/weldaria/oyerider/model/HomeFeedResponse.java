/*
 * Holds a home-feed reply: a message, a status flag, a numeric region id, and the AllHomeBanners
 * object read from the "banners" key.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeFeedResponse {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Primitive int, so a reply without "region_id" gives 0 rather than null. That 0 can't be told
     * apart from a region id actually sent as 0.
     */
    @SerializedName("region_id")
    @Expose
    private int regionId;
    @SerializedName("banners")
    @Expose
    private AllHomeBanners banners;

    public AllHomeBanners getBanners() {
        return banners;
    }

    public String getMessage() {
        return message;
    }

    public int getRegionId() {
        return regionId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setBanners(AllHomeBanners banners) {
        this.banners = banners;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
