/*
 * Wraps a rider lookup reply: the Rider under "rider", plus a status flag and a message.
 * getRider() returns null when "rider" is absent, and getStatus() returns null when "status" is
 * absent.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RiderDetailResponse {
    @SerializedName("rider")
    @Expose
    private Rider rider;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public Rider getRider() {
        return rider;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRider(Rider rider) {
        this.rider = rider;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
