/*
 * Checks ChargerUtil.getChargerType: index 4 names the household socket, while 5 and 12, past the
 * known types, both give "Wall connector".
 */
package com.fenvelor.tesla.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenvelor.tesla.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChargerUtilTest extends AppTest {

    @Test
    public void connectorTypePastTheArraysEndIsTheFirstOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Household socket", ChargerUtil.getChargerType(context, 4));
        assertEquals("Wall connector", ChargerUtil.getChargerType(context, 5));
        assertEquals("Wall connector", ChargerUtil.getChargerType(context, 12));
    }
}
