/*
 * Immutable request body for creating or updating a charger, passed to addCharger and
 * updateCharger; its field names and values form the posted payload.
 */
package com.fenvelor.tesla.network;

import java.util.List;

public class ChargerBody {
    public final String instruction;
    public final String country;
    public final String state;
    public final String city;
    public final String street_address;
    public final int type_of_charger;
    public final String price_per_hour;
    public final ImageBody image;
    /**
     * One entry per availability window; the constructor stores the given list reference without
     * copying, so later changes to that list show up in this body.
     */
    public final List<ChargerTimeBody> charging_times;

    public ChargerBody(String info, String country, String state, String city,
                       String address, int type, String price, ImageBody bodyImage, List<ChargerTimeBody> times) {
        this.instruction = info;
        this.country = country;
        this.state = state;
        this.city = city;
        this.street_address = address;
        this.type_of_charger = type;
        this.price_per_hour = price;
        this.image = bodyImage;
        this.charging_times = times;
    }
}
