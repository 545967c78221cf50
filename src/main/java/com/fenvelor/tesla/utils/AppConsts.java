/*
 * Shared key strings for TinyDB storage, used by User, plus two type tag strings and an integer
 * shade value.
 */
package com.fenvelor.tesla.utils;

public class AppConsts {
    public static final String TYPE_CHANNEL = "chat_channel";
    public static final String TYPE_RATE = "rate_user";

    /**
     * User passes these keys to TinyDB; clearUser removes USER, PROFILE, FACEBOOK_TOKEN and LOGGED
     * but leaves API_TOKEN in place.
     */
    public static final String PROFILE = "PROFILE";
    public static final String USER = "USER";
    public static final String FACEBOOK_TOKEN = "FACEBOOK_TOKEN";
    public static final String LOGGED = "LOGGED";
    public static final String API_TOKEN = "API_TOKEN";
    public static final int SHADE = 60;
}
