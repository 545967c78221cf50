/*
 * Builds display strings for a charger: its schedule through TimeUtil, its connector type from a
 * string array resource, and its address on one line.
 */
package com.fenvelor.tesla.utils;

import android.content.Context;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.map.Address;
import com.fenvelor.tesla.map.ChargingDate;

public class ChargerUtil {

    /**
     * The result has the form "<days>, <start> - <end>". The days come from
     * TimeUtil.getSelectedDays and each time from TimeUtil.getLocalTime, which also removes the
     * spaces inside it.
     */
    public static String getFormattedTime(Context context, ChargingDate chargingDate) {
        return TimeUtil.getSelectedDays(context, chargingDate.getAvailableDays()) +
                ", " + TimeUtil.getLocalTime(chargingDate.getStartTime()) +
                " - " + TimeUtil.getLocalTime(chargingDate.getEndTime());
    }

    public static String getChargerType(Context context, int typeOfCharger) {
        String[] types = context.getResources().getStringArray(R.array.connector_type);
        // Any index at or past the array length falls back to the first connector entry.
        if (typeOfCharger < types.length) {
            return types[typeOfCharger];
        } else return types[0];
    }

    public static String getFormattedAddress(Address address) {
        return address.getStreetAddress() + ", " + address.getCity() + ", " + address.getState() + ", " + address.getCountry();
    }
}
