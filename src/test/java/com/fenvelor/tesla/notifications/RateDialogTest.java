/*
 * Drives RateDialog for user 1 under Robolectric after two log-ins. It checks the shown name and
 * rating label, accepts, and then reads user 1 back through RetrofitService to confirm the stored
 * rate. A second dialog checks that declining finishes at once.
 */
package com.fenvelor.tesla.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateDialogTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void ratesTheUserOrCloses() {
        logIn("owner");
        logIn("driver");
        RateDialog dialog = open();
        assertEquals("Driver 1", ((TextView) dialog.findViewById(R.id.itemName)).getText().toString());
        ((RatingBar) dialog.findViewById(R.id.ratingView)).setRating(3.6f);
        // A rating of 3.6 set on the bar shows as the whole number 4 after the rate string, and
        // the server later holds 4 as well.
        assertEquals(app.getString(R.string.rate) + ": 4", ((TextView) dialog.findViewById(R.id.rateValue)).getText().toString());
        dialog.findViewById(R.id.buttonAccept).performClick();
        // Accepting sends the rating asynchronously, so the test polls until the dialog finishes
        // instead of asserting right away.
        waitFor(dialog::isFinishing);
        // The callback writes into a one-element array, and -1 means "not answered yet"; a failed
        // call leaves it at -1.
        float[] rate = {-1};
        // Reads the user back from the server rather than the dialog, so the assertion checks what
        // was actually stored.
        RetrofitService.getUser(app, 1, new Callback<Profile>() {
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                rate[0] = response.body().getRate();
            }
            public void onFailure(Call<Profile> call, Throwable t) {}
        });
        waitFor(() -> rate[0] != -1);
        assertEquals(4f, rate[0], 0);

        RateDialog declined = open();
        declined.findViewById(R.id.buttonDecline).performClick();
        // No waitFor here, so declining must finish the dialog within the click itself.
        assertTrue(declined.isFinishing());
    }

    private RateDialog open() {
        RateDialog dialog = Robolectric.buildActivity(RateDialog.class,
                new Intent(app, RateDialog.class).putExtra("user_id", 1L)).setup().get();
        // setup() returns before the user has loaded, so a non-empty name view is the sign that
        // the dialog is filled.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.itemName)).length() > 0);
        return dialog;
    }
}
