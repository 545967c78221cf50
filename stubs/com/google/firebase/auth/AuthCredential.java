// Stand-in for Firebase Authentication's AuthCredential, written for this project: holds the
// Facebook access token.
package com.google.firebase.auth;

public class AuthCredential {

    final String mToken;

    AuthCredential(String token) {
        mToken = token;
    }
}
