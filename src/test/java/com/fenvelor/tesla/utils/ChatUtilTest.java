/*
 * Checks ChatUtil: createChannel puts the smaller id first, so (12, 3) and (3, 12) both give 3_12.
 * getUserId returns the other id, and 0 for a null channel or when the other id is 0.
 */
package com.fenvelor.tesla.utils;

import static org.junit.Assert.assertEquals;

import com.fenvelor.tesla.AppTest;

import org.junit.Test;

public class ChatUtilTest extends AppTest {

    @Test
    public void channelIsTheSameEitherWayAndNamesTheOtherUser() {
        assertEquals("3_12", ChatUtil.createChannel(12, 3));
        assertEquals("3_12", ChatUtil.createChannel(3, 12));
        assertEquals(12, ChatUtil.getUserId("3_12", 3));
        assertEquals(3, ChatUtil.getUserId("3_12", 12));
        assertEquals(0, ChatUtil.getUserId(null, 3));
        assertEquals(0, ChatUtil.getUserId("0_12", 12));
    }
}
