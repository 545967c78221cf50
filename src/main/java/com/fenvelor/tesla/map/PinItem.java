/*
 * Filled by Gson from the id and address keys and read through getters only. The id is a boxed
 * Long, so a pin without one gives null rather than 0.
 */
package com.fenvelor.tesla.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A charger as a map pin: its id and its address with the coordinates.
 */
public class PinItem {
    @SerializedName("id")
    @Expose
    private Long id;

    /**
     * Typed as the nested subclass, which adds no fields to the map package Address.
     */
    @SerializedName("address")
    @Expose
    private Address address;

    public Long getId() {
        return id;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The address model of the map package, under the name PinsFragment uses.
     */
    public static class Address extends com.fenvelor.tesla.map.Address {
    }
}
