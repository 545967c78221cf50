/*
 * Checks the charger screen as other users see it: a charger seeded under one account is opened by
 * a signed-out visitor, who sees its address, price and instruction. There the booking button
 * leads to the log-in screen. After signing in as a different user, the same button opens the
 * booking screen for that charger.
 */
package com.fenvelor.tesla.charger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.utils.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



public class ViewOtherChargerActivityTest extends AppTest {

    @Test
    public void showsTheChargerAndBooksOrAsksToLogIn() {
        logIn("owner");
        // The charger is seeded while signed in as the owner. The session is then cleared, so the
        // screen opens for a visitor.
        addCharger(new ChargerBody("Gate code 42", "Poland", "Masovia", "Warsaw", "2 Long St", 0, "3 EUR", null, null));
        User.clearUser(RuntimeEnvironment.getApplication());

        // The id 1 assumes this charger is the first one the backend stores in this test.
        ViewOtherChargerActivity activity = Robolectric.buildActivity(ViewOtherChargerActivity.class,
                new Intent().putExtra("user_id", 1L)).setup().get();
        TextView address = activity.findViewById(R.id.addressView);
        // The screen joins the address as street, city, state and country, separated by commas.
        waitFor(() -> address.getText().toString().equals("2 Long St, Warsaw, Masovia, Poland"));
        assertEquals("3 EUR", ((TextView) activity.findViewById(R.id.priceView)).getText().toString());
        assertEquals("Gate code 42", ((TextView) activity.findViewById(R.id.infoView)).getText().toString());

        // Without a session the button sends the visitor to log in.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        logIn("driver");
        // The activity is not recreated after signing in, so the button reads the session at click
        // time.
        activity.findViewById(R.id.fab).performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(1L, booking.getLongExtra("user_id", 0));
    }
}
