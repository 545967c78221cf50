/*
 * Gson model of an authentication reply that carries only the token string.
 */
package com.fenvelor.tesla.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Auth {
    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
