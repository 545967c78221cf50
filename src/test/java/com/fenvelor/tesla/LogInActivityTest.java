/*
 * Covers the login screen: a refused and a successful sign-in, the terms box gating the button,
 * recovery after a cancelled, failed or refused Facebook result, and the link to the terms screen.
 * Sign-ins go through the servers started by AppTest, and the facebook token property chooses the
 * account.
 */
package com.fenvelor.tesla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvelor.tesla.charger.ChargerItem;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.terms.TermsActivity;
import com.fenvelor.tesla.utils.TinyDB;
import com.fenvelor.tesla.utils.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivityTest extends AppTest {

    @Test
    public void logsInOnlyWithTheTermsCheckedAndShowsARefusal() {
        // This token is expected to be refused: the test waits for the failure toast, then checks
        // that nobody is signed in and the screen stays open.
        System.setProperty("tesla.facebook_token", "");
        LogInActivity refused = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((CheckBox) refused.findViewById(R.id.termsCheck)).setChecked(true);
        refused.findViewById(R.id.login_button).performClick();
        waitFor(() -> refused.getString(R.string.failed_to_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.isLogged(refused) || refused.isFinishing());

        System.setProperty("tesla.facebook_token", "fb-login");
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        CheckBox terms = activity.findViewById(R.id.termsCheck);
        View button = activity.findViewById(R.id.login_button);
        // The button starts disabled and follows the terms box both ways.
        assertFalse(button.isEnabled());
        terms.setChecked(true);
        assertTrue(button.isEnabled());
        terms.setChecked(false);
        assertFalse(button.isEnabled());
        terms.setChecked(true);
        button.performClick();
        // A successful sign-in finishes the screen, so waiting for that means waiting for the
        // login to complete.
        waitFor(activity::isFinishing);
        assertTrue(User.isLogged(activity));
        Profile profile = User.getUser(activity);
        assertTrue(profile.getName().length() > 0);
        // The server token in the profile is what TinyDB keeps under API_TOKEN.
        assertEquals(profile.getAuthorization().getToken(), TinyDB.getInstance(activity).getString("API_TOKEN"));
        // the stored token is live on the server
        AtomicInteger code = new AtomicInteger();
        // The test waits for 200 only; any other code makes waitFor time out.
        RetrofitService.getChargers(activity, new Callback<List<ChargerItem>>() {
            public void onResponse(Call<List<ChargerItem>> call, Response<List<ChargerItem>> response) {
                code.set(response.code());
            }

            public void onFailure(Call<List<ChargerItem>> call, Throwable t) {
            }
        });
        waitFor(() -> code.get() == 200);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCancelledFailedOrRefusedSignInLetsTheUserTryAgain() throws Exception {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        View button = activity.findViewById(R.id.login_button);
        // The private Facebook callback is read by reflection so its outcomes can be fed in
        // directly.
        Field field = LogInActivity.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        FacebookCallback<LoginResult> facebook = (FacebookCallback<LoginResult>) field.get(activity);
        // Cancel and error both leave the button showing.
        facebook.onCancel();
        assertTrue(visible(button));
        facebook.onError(new FacebookException());
        assertTrue(visible(button));

        // Firebase refuses a token that Facebook no longer holds
        LoginManager.getInstance().logOut();
        facebook.onSuccess(new LoginResult(new AccessToken("fb-expired")));
        // A success hides the button while the app signs in with the token.
        assertFalse(visible(button));
        waitFor(() -> activity.getString(R.string.authentication_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(button));
        // The progress dialog is dismissed again and no user is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(User.isLogged(activity));
    }

    @Test
    public void termsLinkOpensTheTerms() {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        TextView terms = activity.findViewById(R.id.termsCheck);
        Spanned text = (Spanned) terms.getText();
        // The terms text is a Spanned holding one link; calling the span's onClick does what a tap
        // on that part of the text would.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(terms);
        // The started intent is only recorded; the terms screen is then built from it to check the
        // toolbar title.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
        TermsActivity screen = Robolectric.buildActivity(TermsActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.terms_of_use),
                ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
