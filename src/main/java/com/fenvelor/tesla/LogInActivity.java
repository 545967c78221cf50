/*
 * Signs the user in through Facebook, then Firebase, then the app's own backend, and saves the
 * result locally. The Facebook login button starts disabled and becomes usable only once the terms
 * checkbox is ticked. A successful Facebook login stores its token in TinyDB and exchanges it for
 * a Firebase credential. On Firebase success, the Firebase instance token and the Facebook token
 * go to the backend through RetrofitService. A good backend reply saves the profile and closes the
 * activity, while Firebase or backend failures hide the wait dialog, log out of Facebook and show
 * the button again.
 */
package com.fenvelor.tesla;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvelor.tesla.custom_views.roboto.RoboCheckBox;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.profile.UserModel;
import com.fenvelor.tesla.terms.TermsActivity;
import com.fenvelor.tesla.utils.AppUtil;
import com.fenvelor.tesla.utils.TinyDB;
import com.fenvelor.tesla.utils.User;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivity extends AppCompatActivity {

    private static final String KEY_EMAIL = "email";

    /**
     * Holds this activity, set in onCreate, so the anonymous callbacks can reach TinyDB and show
     * toasts.
     */
    private Context mContext;

    private FirebaseAuth mAuth;

    /**
     * Created in initFacebookSdk before initLoginButton registers mCallback on it.
     * onActivityResult forwards results here so the Facebook login outcome reaches mCallback.
     */
    private CallbackManager callbackManager;

    /**
     * Null until the first showProgressDialog call, which builds a new dialog each time.
     */
    private ProgressDialog mProgressDialog;

    private LoginButton mLoginButton;


    /**
     * Handles the Facebook login result. Success hides the login button; cancel and error show it
     * again so the user can retry.
     */
    private FacebookCallback<LoginResult> mCallback = new FacebookCallback<LoginResult>() {

        // The Facebook token is saved under FACEBOOK_TOKEN before the Firebase step because
        // saveUser reads it back from TinyDB later. The button is hidden while the wait dialog is
        // up.
        @Override
        public void onSuccess(LoginResult loginResult) {
            showProgressDialog();
            mLoginButton.setVisibility(View.GONE);
            String token = loginResult.getAccessToken().getToken();
            TinyDB.getInstance(mContext).putString("FACEBOOK_TOKEN", token);
            handleFacebookAccessToken(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
            mLoginButton.setVisibility(View.VISIBLE);
            hideProgressDialog();
        }

        @Override
        public void onError(FacebookException error) {
            mLoginButton.setVisibility(View.VISIBLE);
            hideProgressDialog();
        }
    };

    /**
     * Runs when the user cancels the wait dialog and logs out of Facebook.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            LoginManager.getInstance().logOut();
        }
    };

    /**
     * Builds a UserModel from the Firebase user plus the stored Facebook token, saves it as JSON
     * under USER, then starts the backend login, whose reply goes to mLoginCallback. The local
     * copy is written before the backend answers, so it is stored even if that login fails.
     */
    private void saveUser(FirebaseUser firebaseUser) {
        UserModel userModel = new UserModel();
        userModel.firebaseId = firebaseUser.getUid();
        userModel.userEmail = firebaseUser.getEmail();
        userModel.userName = firebaseUser.getDisplayName();
        userModel.facebookToken = TinyDB.getInstance(this).getString("FACEBOOK_TOKEN");

        String firebaseToken = FirebaseInstanceId.getInstance().getToken();

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        TinyDB.getInstance(this).putObject("USER", gson.toJson(userModel));
        RetrofitService.loginUser(firebaseToken, userModel.facebookToken, mLoginCallback);
    }

    /**
     * Treats the login as successful only when the reply has a body and its status equals Api.OK.
     * A null body, any other code, or a network failure goes to showLoginError.
     */
    private Callback<Profile> mLoginCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            hideProgressDialog();
            Profile profile = response.body();
            if (profile != null && response.code() == Api.OK) {
                finishLogin(profile);
            } else {
                showLoginError();
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            showLoginError();
        }
    };

    /**
     * Saves the profile, its authorization token and the logged-in flag before finish() closes the
     * screen.
     */
    private void finishLogin(Profile profile) {
        User.saveUser(this, profile);
        User.saveToken(this, profile.getAuthorization().getToken());
        User.setLogged(this);
        finish();
    }

    /**
     * Restores the login button and logs out of Facebook so the user can retry from the first
     * step.
     */
    private void showLoginError() {
        mLoginButton.setVisibility(View.VISIBLE);
        LoginManager.getInstance().logOut();
        hideProgressDialog();
        Toast.makeText(this, R.string.failed_to_login, Toast.LENGTH_SHORT).show();
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setOnCancelListener(mCancelListener);
        mProgressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        mContext = this;
        initFacebookSdk();
        mAuth = FirebaseAuth.getInstance();
        setContentView(R.layout.activity_main);
        initLoginButton();
        initCheckbox();
        AppUtil.generateKeyHash(this);
    }



    /**
     * Renders the terms text with its links and ties the checkbox state to whether the login
     * button is enabled.
     */
    private void initCheckbox() {
        RoboCheckBox checkBox = findViewById(R.id.termsCheck);
        String termsOfUse = getString(R.string.linked_terms_of_use);
        setViewHTML(checkBox, termsOfUse);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchButton(isChecked);
            }
        });
    }

    /**
     * Exchanges the Facebook token for a Firebase credential and signs in. The listener is bound
     * to this activity, so it is dropped when the activity stops. On success, a non-null Firebase
     * user moves on to saveUser; on failure, the flow is reset and an error toast is shown.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(mContext, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                    LoginManager.getInstance().logOut();
                    mLoginButton.setVisibility(View.VISIBLE);
                    hideProgressDialog();
                } else {
                    FirebaseUser firebaseUser = ((AuthResult) task.getResult()).getUser();
                    if (firebaseUser != null) {
                        saveUser(firebaseUser);
                    }
                }
            }
        });
    }

    /**
     * Asks for public profile and email access and starts disabled, so only the terms checkbox can
     * enable it.
     */
    private void initLoginButton() {
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setReadPermissions(Arrays.asList("public_profile", KEY_EMAIL));
        mLoginButton.registerCallback(callbackManager, mCallback);
        mLoginButton.setEnabled(false);
    }

    private void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every error path can call it.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The button's enabled state simply mirrors the checkbox state.
     */
    private void switchButton(boolean enabled) {
        if (enabled) {
            mLoginButton.setEnabled(true);
        } else {
            mLoginButton.setEnabled(false);
        }
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same range with the same flags, then removes
     * the original so the URLSpan's own link handling no longer runs on a tap. Only URLs
     * containing the terms marker open TermsActivity, and clicks on any other link do nothing.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (span.getURL().contains("termsopen.com")) {
                    Intent intent = new Intent(LogInActivity.this, TermsActivity.class);
                    startActivity(intent);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML string, rewires every link span it contains, and sets LinkMovementMethod,
     * without which the spans would not receive taps.
     */
    private void setViewHTML(RoboCheckBox text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
