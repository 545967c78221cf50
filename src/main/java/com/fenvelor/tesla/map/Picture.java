/*
 * Gson model of a charger photo holding the full image url and a small_image variant, both
 * read-only after parsing.
 */
package com.fenvelor.tesla.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture {
    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("small_image")
    @Expose
    private String smallImage;

    public String getUrl() {
        return url;
    }

    public String getSmallImage() {
        return smallImage;
    }
}
