package com.weldaria.oyerider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home-screen banner: its image url, what it points at (type, name, id) and, for a pass or a
 * call banner, the attribute with the pass id or the number to call.
 */
public class HomeBanners {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("attribute")
    @Expose
    public Attribute attribute;

}
