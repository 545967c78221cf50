// Stand-in for Firebase Authentication's FacebookAuthProvider, written for this project.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
