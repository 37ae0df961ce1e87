/*
 * Holds a routes reply: a status flag and a list of RouteData entries, each pairing one route name
 * with a list of stand names.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableRoutesResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<RouteData> data = null;

    public List<RouteData> getData() {
        return data;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setData(List<RouteData> data) {
        this.data = data;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Declared as a non-static inner class, so each instance holds a hidden reference to an
     * enclosing AvailableRoutesResponse. Java code outside the class must write outer.new
     * RouteData() to make one, and standName stays null when its key is absent.
     */
    public class RouteData {

        @SerializedName("routeName")
        @Expose
        private String routeName;
        @SerializedName("standName")
        @Expose
        private List<String> standName = null;

        public String getRouteName() {
            return routeName;
        }

        public List<String> getStandName() {
            return standName;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public void setStandName(List<String> standName) {
            this.standName = standName;
        }
    }

}
