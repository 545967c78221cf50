/*
 * Gson model of one charger row: each field is filled from the JSON key in its SerializedName and
 * read back through a getter. There are no setters, so a row changes only by parsing again.
 */
package com.fenvelor.tesla.charger;

import com.fenvelor.tesla.map.Picture;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of a charger list (my chargers, a user's chargers).
 */
public class ChargerItem {
    @SerializedName("id")
    @Expose
    private long id;

    /**
     * The price arrives and stays as text; nothing here parses or formats it as a number.
     */
    @SerializedName("price_per_hour")
    @Expose
    private String price;

    @SerializedName("address")
    @Expose
    private Address address;

    @SerializedName("picture")
    @Expose
    private Picture picture;

    public long getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public Address getAddress() {
        return address;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * The address model of the map package, under the name ChargerItemLayoutBinding uses.
     */
    public static class Address extends com.fenvelor.tesla.map.Address {
    }
}
