/*
 * Holds a rides reply, along with its status and message. It can carry a page of rides in "rides"
 * with page, total page and total ride counts, or a single ride in "ride".
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RidesDataResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("rides")
    @Expose
    private ArrayList<Ride> rides = null;
    /**
     * page, totalPages and totalRides are Integer, so each is null when absent. A loop test such
     * as page < totalPages then throws NullPointerException on unboxing.
     */
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;
    @SerializedName("total_rides")
    @Expose
    private Integer totalRides;
    @SerializedName("ride")
    private Ride ride = null;

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public Integer getPage() {
        return page;
    }

    public Ride getRide() {
        return ride;
    }

    public ArrayList<Ride> getRides() {
        return rides;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getTotalRides() {
        return totalRides;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRide(Ride ride) {
        this.ride = ride;
    }

    public void setRides(ArrayList<Ride> rides) {
        this.rides = rides;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRides(Integer totalRides) {
        this.totalRides = totalRides;
    }

}
