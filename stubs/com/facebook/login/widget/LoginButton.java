// Stand-in for the Facebook SDK's LoginButton, written for this project: a plain Button that,
// when pressed, signs in the stand-in account (token from the system property
// tesla.facebook_token) and reports success to the callback registered on it.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    public static final String DEFAULT_TOKEN = "standin-facebook-token";

    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    /**
     * Ignored here; the SDK requests these permissions at login.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * The CallbackManager goes unused; the SDK delivers the result through its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    private void logIn() {
        AccessToken token = new AccessToken(System.getProperty("tesla.facebook_token", DEFAULT_TOKEN));
        AccessToken.setCurrentAccessToken(token);
        if (mCallback != null) {
            mCallback.onSuccess(new LoginResult(token));
        }
    }
}
