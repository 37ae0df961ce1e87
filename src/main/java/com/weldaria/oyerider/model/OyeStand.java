/*
 * Holds a stands reply: a list of Stand objects, a message, a status flag and a book-ride number
 * string, each taken from the key in its @SerializedName.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OyeStand {
    /**
     * Typed as ArrayList rather than List, so Gson builds an ArrayList directly. It stays null
     * when "stands" is absent, and getStatus() likewise returns null for a missing "status".
     */
    @SerializedName("stands")
    @Expose
    private ArrayList<Stand> stands = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("book_ride_number")
    @Expose
    private String bookRideNumber;


    public String getBookRideNumber() {
        return bookRideNumber;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Stand> getStands() {
        return stands;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setBookRideNumber(String bookRideNumber) {
        this.bookRideNumber = bookRideNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStands(ArrayList<Stand> stands) {
        this.stands = stands;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
