/*
 * Body for the login request, holding the push token, the sign-in token and a fixed device type.
 */
package com.fenvelor.tesla.network;

public class LoginBody {
    public final String device_type = "android";
    public final String firebase_token;
    public final String token;

    public LoginBody(String firebaseToken, String token) {
        this.firebase_token = firebaseToken;
        this.token = token;
    }
}
