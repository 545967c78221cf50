/*
 * Unlike the other map models, this one is built and edited by the app: the constructor sets days,
 * start and end, and the setters replace them. The id keeps its default of 0 until parsing fills
 * it. The day list is kept by reference, so later changes to the caller's list show here too.
 */
package com.fenvelor.tesla.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One charging interval: the days it applies to and its start and end time (GMT, TimeUtil's
 * timeFormat). A new interval has id 0 until the server stores it.
 */
public class ChargingDate {
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("available_days")
    @Expose
    private List<Integer> availableDays;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("end_time")
    @Expose
    private String endTime;

    public ChargingDate(List<Integer> availableDays, String startTime, String endTime) {
        this.availableDays = availableDays;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public List<Integer> getAvailableDays() {
        return availableDays;
    }

    /**
     * Stores the given list itself, null included, with no copy and no check of the day values.
     */
    public void setAvailableDays(List<Integer> availableDays) {
        this.availableDays = availableDays;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * No format check happens here; the string must already follow TimeUtil's timeFormat.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
