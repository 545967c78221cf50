/*
 * Gson model of one charger's full record; each field comes from its JSON key and is read back
 * only through getters. It nests the shared Address, a Picture and the ChargingDate list found
 * under charging_times. When a key is missing, id, userId and typeOfCharger read 0, while the text
 * fields, address, picture and list stay null, so callers must check before use.
 */
package com.fenvelor.tesla.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A charger with everything the map sheet and the charger screens show; its owner is loaded
 * separately through getUserId().
 */
public class PinDetailItem {
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("address")
    @Expose
    private Address address;

    /**
     * A numeric code taken as sent; nothing here maps it to a name.
     */
    @SerializedName("type_of_charger")
    @Expose
    private int typeOfCharger;

    @SerializedName("price_per_hour")
    @Expose
    private String pricePerHour;

    @SerializedName("instruction")
    @Expose
    private String instruction;

    /**
     * Each parsed entry keeps its own server id, unlike a ChargingDate built on the device.
     */
    @SerializedName("charging_times")
    @Expose
    private List<ChargingDate> chargingDates;

    @SerializedName("picture")
    @Expose
    private Picture picture;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public Address getAddress() {
        return address;
    }

    public int getTypeOfCharger() {
        return typeOfCharger;
    }

    public String getPricePerHour() {
        return pricePerHour;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<ChargingDate> getChargingDates() {
        return chargingDates;
    }

    public Picture getPicture() {
        return picture;
    }
}
