/*
 * Body for rateUser, giving the rating value and the id of the user being rated.
 */
package com.fenvelor.tesla.network;

public class RateBody {
    public final float rating;
    public final long user_id;

    public RateBody(float rating, long userId) {
        this.rating = rating;
        this.user_id = userId;
    }
}
