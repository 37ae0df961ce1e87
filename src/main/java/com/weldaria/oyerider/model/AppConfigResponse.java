/*
 * Carries app-wide settings from a config reply: two feature switches, contact and link strings,
 * status and message, and location and search timing values. No field has a Gson annotation, so
 * under Gson's default naming each JSON key must equal the field name exactly, for example
 * "locationTimeOut" with a capital O even though its accessors say Timeout.
 */
package com.weldaria.oyerider.model;

public class AppConfigResponse {
    /**
     * The two primitive booleans read false when their key is absent, while the Boolean and Long
     * wrappers below stay null. Unboxing one of those, as in if (config.getStatus()), then throws
     * NullPointerException on a reply that omits the key.
     */
    boolean gamezone;
    boolean rideViaOtp;
    String supportNumber;
    String tncUrl;
    String websiteUrl;
    String faqUrl;
    Boolean paytmProd;
    String message;
    Boolean status;
    Long locationTimeOut;
    Long locationAccuracy;
    Long placeSearchDelay;

    public boolean isGamezone() {
        return gamezone;
    }

    public boolean isRideViaOtp() {
        return rideViaOtp;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public Long getLocationAccuracy() {
        return locationAccuracy;
    }

    /**
     * Returns the field locationTimeOut, whose name differs from this accessor only in case.
     * Renaming the accessor leaves the JSON key unchanged; renaming the field changes it.
     */
    public Long getLocationTimeout() {
        return locationTimeOut;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getPaytmProd() {
        return paytmProd;
    }

    public Long getPlaceSearchDelay() {
        return placeSearchDelay;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public void setGamezone(boolean gamezone) {
        this.gamezone = gamezone;
    }

    public void setLocationAccuracy(Long locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setLocationTimeout(Long locationTimeout) {
        locationTimeOut = locationTimeout;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaytmProd(Boolean paytmProd) {
        this.paytmProd = paytmProd;
    }

    public void setPlaceSearchDelay(Long placeSearchDelay) {
        this.placeSearchDelay = placeSearchDelay;
    }

    public void setRideViaOtp(boolean rideViaOtp) {
        this.rideViaOtp = rideViaOtp;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public void setTncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

}
