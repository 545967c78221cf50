/*
 * Gson model of a charger location as the server sends it: street, city, state and country parts,
 * a ready-made full address and optional coordinates. It has getters only, so values come only
 * from parsing. ChargerItem.Address and PinItem.Address extend it to reuse these fields.
 */
package com.fenvelor.tesla.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {
    @SerializedName("street_address")
    @Expose
    private String streetAddress;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("full_address")
    @Expose
    private String fullAddress;

    /**
     * Null when the server knows no coordinates for the place.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;

    /**
     * Boxed like latitude, so a missing value stays null instead of 0.0. Unboxing it into a double
     * without a check throws NullPointerException.
     */
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
