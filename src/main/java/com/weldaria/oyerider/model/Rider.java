/*
 * Holds a rider's account record as Gson reads it from JSON: the mobile number, several token
 * strings, a numeric state, a uuid and an email.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rider {
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("paytm_token")
    @Expose
    private String paytmToken;
    @SerializedName("firebase_client_token")
    private String firebaseClientToken;

    @SerializedName("state")
    @Expose
    private Integer state;
    @SerializedName("uuid")
    @Expose
    private String uuid;

    private String email;
    @SerializedName("app_fcm_key")
    @Expose
    private String appFcmKey;

    public String getAppFcmKey() {
        return appFcmKey;
    }

    public String getEmail() {
        return email;
    }

    public String getFirebaseClientToken() {
        return firebaseClientToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPaytmToken() {
        return paytmToken;
    }

    public Integer getState() {
        return state;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppFcmKey(String appFcmKey) {
        this.appFcmKey = appFcmKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirebaseClientToken(String firebaseClientToken) {
        this.firebaseClientToken = firebaseClientToken;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPaytmToken(String paytmToken) {
        this.paytmToken = paytmToken;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
