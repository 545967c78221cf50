/*
 * One availability window of a charger, sent inside ChargerBody.charging_times with its days,
 * start time, end time and id.
 */
package com.fenvelor.tesla.network;

import java.util.List;

public class ChargerTimeBody {
    public final List<Integer> available_days;
    public final String start_time;
    public final String end_time;
    public final long id;

    public ChargerTimeBody(long id, List<Integer> days, String start, String end) {
        this.available_days = days;
        this.start_time = start;
        this.end_time = end;
        this.id = id;
    }
}
