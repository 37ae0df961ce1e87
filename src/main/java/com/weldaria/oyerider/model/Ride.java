/*
 * Describes one ride as Gson reads it from JSON: money amounts, places, times, payment and
 * subscription details, and state. Every amount, time, date and location is kept as a String
 * exactly as sent, so any arithmetic or date handling happens in the caller. Implementing
 * Serializable lets a whole Ride go into Android Intent extras or object streams, and
 * RidesDataResponse holds it both as a list and as a single ride.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's members. Adding,
 * removing or retyping a field changes that value, and a Ride serialized before such a change then
 * fails to deserialize with InvalidClassException.
 */
public class Ride implements Serializable {
    /**
     * The fee, fare, cash, wallet, discount and bill amounts are Strings. An empty or non-numeric
     * value therefore parses without error and only fails, with NumberFormatException, when a
     * caller converts it with Double.parseDouble.
     */
    @SerializedName("access_fee")
    private String accessFee;

    @SerializedName("actual_fare")
    private String actualFare;

    @SerializedName("booked_by")
    private String bookedBy;
    @SerializedName("crn")
    private String crn;

    @SerializedName("cash")
    private String cash;

    @SerializedName("wallet")
    private String wallet;

    @SerializedName("discount")
    private String discount;

    @SerializedName("fare")
    private String fare;
    @SerializedName("payment_mode")
    private String paymentMode;

    @SerializedName("oye_money")
    private String oyeMoney;
    @SerializedName("oye_money_plus")
    private String oyeMoneyPlus;
    @SerializedName("driver_pic")
    private String driverPic;
    /**
     * Primitive int, so a reply without "ride_type_id" yields 0. By contrast, id and state are
     * Integer and stay null when absent.
     */
    @SerializedName("ride_type_id")
    private int rideTypeId;

    private Integer id;
    @SerializedName("transport_type")
    private String transportType;
    @SerializedName("end_time")
    private String endTime;

    @SerializedName("end_location")
    private String endLocation;

    @SerializedName("start_time")
    private String startTime;

    /**
     * The JSON key "seat" maps to noOfSeat, so a search for the key and a search for the accessor
     * name find different strings.
     */
    @SerializedName("seat")
    private String noOfSeat;

    @SerializedName("start_address")
    private String startAddress;

    @SerializedName("end_address")
    private String endAddress;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("start_location")
    private String startLocation;

    @SerializedName("total_bill")
    private String totalBill;

    @SerializedName("state_label")
    private String stateLabel;
/**
 * Read from "distance" under default naming, and kept as a String.
 */
private String distance;

    @SerializedName("freshdesk_ticket")
    private String freshDeskTicket;

    @SerializedName("type")
    private String type;

    /**
     * Holds the numeric state, while stateLabel holds the text from "state_label". The two come
     * from separate keys, and nothing here keeps them in step.
     */
    @SerializedName("state")
    private Integer state;

    private Boolean subscription_used;
    private String subscription_code;
    private String subscription_id;
    private String rating;
    private String coupon;
    private String travel_time;
    private String card_identifier;
    private String card_name;

    /**
     * This public no-arg constructor lets Gson and Java code create an empty Ride. Every field
     * then starts null, except rideTypeId, which starts at 0.
     */
    public Ride() {
    }

    public String getAccessFee() {
        return accessFee;
    }

    public String getActualFare() {
        return actualFare;
    }

    public String getBookedBy() {
        return bookedBy;
    }

    public String getCard_identifier() {
        return card_identifier;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCash() {
        return cash;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCrn() {
        return crn;
    }

    public String getDiscount() {
        return discount;
    }
public String getDistance(){return distance;}
    public String getDriverPic() {
        return driverPic;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFare() {
        return fare;
    }

    public String getFreshDeskTicket() {
        return freshDeskTicket;
    }

    /**
     * Returns null when the reply had no "id", so unboxing the result into an int throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public String getNoOfSeat() {
        return noOfSeat;
    }

    public String getOyeMoney() {
        return oyeMoney;
    }

    public String getOyeMoneyPlus() {
        return oyeMoneyPlus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Returns 0 both for a missing key and for a ride type sent as 0.
     */
    public int getRideTypeId() {
        return rideTypeId;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns null when "state" is absent. Comparing the result with == against an int unboxes it
     * and throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public String getStateLabel() {
        return stateLabel;
    }

    public String getSubscription_code() {
        return subscription_code;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    /**
     * Returns null, not false, when "subscription_used" is absent.
     * Boolean.TRUE.equals(getSubscription_used()) tests it without risk of unboxing.
     */
    public Boolean getSubscription_used() {
        return subscription_used;
    }

    public String getTotalBill() {
        return totalBill;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getTravel_time() {
        return travel_time;
    }

    public String getType() {
        return type;
    }

    public String getWallet() {
        return wallet;
    }

    public void setAccessFee(String accessFee) {
        this.accessFee = accessFee;
    }

    public void setActualFare(String actualFare) {
        this.actualFare = actualFare;
    }

    public void setBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
    }

    public void setCard_identifier(String card_identifier) {
        this.card_identifier = card_identifier;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setCrn(String crn) {
        this.crn = crn;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

public void setDistance(String distance){this.distance = distance;}
    public void setDriverPic(String driverPic) {
        this.driverPic = driverPic;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setFreshDeskTicket(String freshDeskTicket) {
        this.freshDeskTicket = freshDeskTicket;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNoOfSeat(String noOfSeat) {
        this.noOfSeat = noOfSeat;
    }

    public void setOyeMoney(String oyeMoney) {
        this.oyeMoney = oyeMoney;
    }

    public void setOyeMoneyPlus(String oyeMoneyPlus) {
        this.oyeMoneyPlus = oyeMoneyPlus;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRideTypeId(int rideTypeId) {
        this.rideTypeId = rideTypeId;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
    }

    public void setSubscription_code(String subscription_code) {
        this.subscription_code = subscription_code;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }

    public void setSubscription_used(Boolean subscription_used) {
        this.subscription_used = subscription_used;
    }

    public void setTotalBill(String totalBill) {
        this.totalBill = totalBill;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public void setTravel_time(String travel_time) {
        this.travel_time = travel_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }
}
