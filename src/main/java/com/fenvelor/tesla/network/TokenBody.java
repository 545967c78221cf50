/*
 * Body carrying a refreshed push token for the refresh_firebase_token request.
 */
package com.fenvelor.tesla.network;

public class TokenBody {
    public final String firebase_token;

    public TokenBody(String firebaseToken) {
        this.firebase_token = firebaseToken;
    }
}
