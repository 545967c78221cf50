/*
 * Builds and reads chat channel names of the form "min_max" from two user ids, and reverses
 * strings one character at a time.
 */
package com.fenvelor.tesla.utils;

public class ChatUtil {

    public static String getReversed(String s) {
        StringBuilder outputBuffer = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            outputBuffer.append(s.charAt(i));
        }
        return outputBuffer.toString();
    }


    /**
     * Ordering the ids makes the name independent of argument order: (42, 7) and (7, 42) both give
     * "7_42", so both users compute the same channel.
     */
    public static String createChannel(long userId1, long userId2) {

        long min;
        long max;

        if (userId1 > userId2) {
            min = userId2;
            max = userId1;
        } else {
            min = userId1;
            max = userId2;
        }

        return String.valueOf(min)
                .concat("_")
                .concat(String.valueOf(max));

    }

    /**
     * Returns the id in the channel that is not myId. For "7_42" with myId 7 it returns 42, and if
     * myId matches neither id it returns the first one. A null name or a zero on either side gives
     * 0. A name without "_" or with non-numeric parts throws.
     */
    public static long getUserId(String channelName, long myId) {
        if (channelName != null) {
            String[] numbers = channelName.split("_");
            long id1 = Long.parseLong(numbers[0]);
            long id2 = Long.parseLong(numbers[1]);
            if (id1 != 0 && id2 != 0) {
                if (id1 != myId) {
                    return id1;
                } else return id2;
            }
        }
        return 0;
    }
}
