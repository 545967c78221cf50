// Stand-in for the Facebook SDK's LoginManager, written for this project: logOut forgets the
// stand-in session.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // The SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
