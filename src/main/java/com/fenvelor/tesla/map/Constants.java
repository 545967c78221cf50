/*
 * Intent extra keys; a page value of 3 opens notifications.
 */
package com.fenvelor.tesla.map;

public class Constants {

    public static final String INTENT_PAGE = "page";
    public static final String INTENT_ID = "user_id";

}
