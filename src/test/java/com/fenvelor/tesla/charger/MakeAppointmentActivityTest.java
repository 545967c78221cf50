/*
 * Drives the request screen from start to finish: an owner adds a charger, a driver opens the
 * owner's screen, fills in date, time and message, and sends. The backend then holds one charging
 * request push addressed to the owner.
 */
package com.fenvelor.tesla.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.network.ChargerBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;


public class MakeAppointmentActivityTest extends AppTest {

    /** Presses a dialog's OK; the dialog passes the press on through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRequestReachesTheOwnerAndCloses() {
        // The test relies on the owner being user 1 and the driver user 2, the ids that the later
        // checks use.
        logIn("owner");
        addCharger(new ChargerBody("Ring twice", "Ukraine", "Kyiv", "Kyiv", "1 Main St", 1, "5 USD", null, null));
        logIn("driver");

        MakeAppointmentActivity activity = Robolectric.buildActivity(MakeAppointmentActivity.class,
                new Intent().putExtra("user_id", 1L)).setup().get();
        // The owner's name appears once the user call answers.
        TextView owner = activity.findViewById(R.id.itemName);
        waitFor(() -> owner.getText().toString().equals("Driver 1"));
        // The address lists the charger's four location fields in the reverse of their order in
        // ChargerBody.
        assertEquals("1 Main St, Kyiv, Kyiv, Ukraine", ((TextView) activity.findViewById(R.id.addressView)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_send);
        // Sending with an empty message is refused with an error on the message field, and nothing
        // is sent.
        assertEquals(activity.getString(R.string.empty_field),
                ((TextInputLayout) activity.findViewById(R.id.messageLabel)).getError().toString());

        activity.findViewById(R.id.itemDays).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this is 15 January 2030.
        date.updateDate(2030, 0, 15);
        confirm(date);
        activity.findViewById(R.id.itemTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        confirm(time);
        ((EditText) activity.findViewById(R.id.itemMessage)).setText("May I charge tonight?");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // A sent request closes the screen.
        waitFor(activity::isFinishing);

        List<Map<String, String>> pushes = backend.pushesFor(1);
        assertEquals(1, pushes.size());
        assertEquals("charging_request", pushes.get(0).get("type"));
        assertEquals("2", pushes.get(0).get("sender_id"));
        assertEquals("1", pushes.get(0).get("charger_id"));
        assertEquals("May I charge tonight?", pushes.get(0).get("text"));
        // startsWith lets the stored date carry any suffix after the seconds.
        assertTrue(pushes.get(0).get("date").startsWith("2030-01-15 18:30:00"));
    }
}
