/*
 * Two public fields, id and mobile, read by Gson from keys of those names.
 */
package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("mobile")
    @Expose
    public String mobile;

}
