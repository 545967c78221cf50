// Stand-in for Firebase Authentication's FirebaseAuth, written for this project: a Facebook
// credential of the current stand-in Facebook session signs in, as a user derived from its token,
// and any other is refused; the result comes as a real play-services Task.
package com.google.firebase.auth;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held in memory only; Firebase keeps the signed-in user across app restarts.
     */
    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session == null || !session.getToken().equals(credential.mToken)) {
            source.setException(new IllegalArgumentException("The Facebook token is not valid"));
            return source.getTask();
        }
        mCurrentUser = new FirebaseUser(credential.mToken);
        source.setResult(new AuthResult(mCurrentUser));
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
