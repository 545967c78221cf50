// Stand-in for Firebase Authentication's FirebaseUser, written for this project: the uid is
// derived from the Facebook token (same token, same uid); no e-mail or name is known.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {

    private final String mUid;

    FirebaseUser(String facebookToken) {
        mUid = UUID.nameUUIDFromBytes(facebookToken.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }
}
