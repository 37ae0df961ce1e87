/*
 * Holds a version-check reply: a status flag, force and soft update flags, and a URL, each mapped
 * from the JSON key named in its @SerializedName.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionResponse {
    /**
     * All three flags are Boolean, so a missing key leaves null and a bare unboxing throws. A
     * null-tolerant test is Boolean.TRUE.equals(getForceUpdate()).
     */
    @SerializedName("force_update")
    @Expose
    private Boolean forceUpdate;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("soft_update")
    @Expose
    private Boolean softUpdate;
    @SerializedName("url")
    @Expose
    private String url;

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public Boolean getSoftUpdate() {
        return softUpdate;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setSoftUpdate(Boolean softUpdate) {
        this.softUpdate = softUpdate;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
