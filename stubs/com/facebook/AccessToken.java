// Stand-in for the Facebook SDK's AccessToken, written for this project: holds the stand-in
// account's token string and the current stand-in session (null when logged out).
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only sets the field, whereas the SDK also caches the token and broadcasts the change.
        sCurrent = accessToken;
    }
}
