package com.fenvelor.tesla.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.charger.MakeAppointmentActivity;
import com.fenvelor.tesla.chats.ChatRoomActivity;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;


public class PinsFragmentTest extends AppTest {

    /** Adds a charger for the signed-in user through the app's own call. */
    private static void addCharger(String city) {
        // The 1 is the connector index the sheet later shows as connector_type[1], and "Ring
        // twice" comes back in infoView. Street, city, state and country are joined as "1 Main St,
        // Kyiv, State, Country".
        addCharger(new ChargerBody("Ring twice", "Country", "State", city, "1 Main St", 1, "5 USD", null, null));
    }

    /** The map stand-in's view: the camera line, then one item per marker. */
    private static ViewGroup map(NavigationActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
    }

    /** The map stand-in's camera line (its views are made anew on every change). */
    private static String camera(NavigationActivity activity) {
        return ((TextView) map(activity).getChildAt(0)).getText().toString();
    }

    /** The sheet's state once its settling has run. */
    private static int sheet(NavigationActivity activity) {
        // One second of main-looper time lets BottomSheetBehavior finish settling, so callers see
        // EXPANDED or COLLAPSED and not an in-between state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    /**
     * Static, so later tests in the class skip adding the chargers again and only sign the driver
     * in; without it each test would add three more chargers.
     */
    private static boolean seeded;

    /**
     * Once per class: the owner (user 1) shares chargers 1 in Kyiv and 2 in a city the server
     * does not know; the driver (user 2) shares charger 3 in Lviv. Then signed in as the driver.
     */
    private static void seed() {
        if (!seeded) {
            // Charger ids follow call order, so Kyiv must be added first to be charger 1 and Lviv
            // last to be charger 3.
            logIn("owner");
            addCharger("Kyiv");
            addCharger("Atlantis");
            logIn("driver");
            addCharger("Lviv");
            seeded = true;
        } else {
            logIn("driver");
        }
    }

    /** Checks the screen the app started next and the id it passed ("user_id", or -1 for none). */
    private static void assertStarted(Activity activity, Class<?> screen, long id) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
        // check two starts in the order they happened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // getLongExtra returns the -1 default when the extra is absent, so passing -1 asserts that
        // no user_id was sent at all.
        assertEquals(id, intent.getLongExtra("user_id", -1));
    }

    @Test
    public void markersOpenAndCloseTheSheet() {
        seed();
        NavigationActivity activity = startApp();
        ViewGroup map = map(activity);
        // Three children means the camera line, Kyiv and Lviv; Atlantis gets no marker, which is
        // why Lviv is child 2.
        waitFor(() -> map.getChildCount() == 3);
        View kyiv = map.getChildAt(1), lviv = map.getChildAt(2);

        // Kyiv belongs to user 1, shown as "Driver 1"; the signed-in driver is not its owner, so
        // both the message and booking buttons are enabled.
        kyiv.performClick();
        waitFor(() -> text(activity, R.id.itemName).equals("Driver 1"));
        assertEquals("1 Main St, Kyiv, State, Country", text(activity, R.id.addressView));
        assertEquals("5 USD", text(activity, R.id.priceView));
        assertEquals("Ring twice", text(activity, R.id.infoView));
        assertEquals(activity.getResources().getStringArray(R.array.connector_type)[1], text(activity, R.id.modelView));
        assertTrue(activity.findViewById(R.id.buttonSend).isEnabled() && activity.findViewById(R.id.fab).isEnabled());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(activity));
        // A tap on the map itself, off any marker, collapses the open sheet.
        map.performClick();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(activity));

        kyiv.performClick();
        waitFor(() -> sheet(activity) == BottomSheetBehavior.STATE_EXPANDED);
        // The earlier waitFor ensures the sheet reached EXPANDED; a second tap on the same marker
        // then collapses it instead of reopening it.
        kyiv.performClick();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(activity));

        // Lviv is the driver's own charger, so both buttons are disabled for it.
        lviv.performClick();
        waitFor(() -> text(activity, R.id.itemName).equals("Driver 2"));
        assertFalse(activity.findViewById(R.id.buttonSend).isEnabled() || activity.findViewById(R.id.fab).isEnabled());
        activity.onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(activity));
    }

    /** The device's geocoder: knows Kyiv only. */
    @Implements(Geocoder.class)
    public static class KyivGeocoder {
        /**
         * Replaces Geocoder.getFromLocationName; the empty list returned for every other name is
         * what leads the app to show the wrong_address toast.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address kyiv = new Address(Locale.ROOT);
            kyiv.setLatitude(50.45);
            kyiv.setLongitude(30.52);
            return name.equals("Kyiv") ? Collections.singletonList(kyiv) : new ArrayList<>();
        }
    }

    @Test
    @Config(shadows = KyivGeocoder.class)
    public void searchMovesTheCameraOrSaysWrongAddress() {
        NavigationActivity activity = startApp();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The query is submitted (second argument true). A search hit lands at zoom 15, while the
        // location button uses 14. After a hit the action view collapses and no toast appears.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("Kyiv", true);
        waitFor(() -> camera(activity).equals("Camera: 50.45, 30.52 zoom 15.0"));
        assertFalse(item.isActionViewExpanded());
        assertNull(ShadowToast.getTextOfLatestToast());

        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("Nowhere", true);
        // "Nowhere" gets an empty list from the shadow, so the toast text is compared until it
        // matches.
        waitFor(() -> activity.getString(R.string.wrong_address).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the app's pending permission request as the system would. */
    private static void answer(NavigationActivity activity, Intent request, int result) {
        // Two results are sent back, one per name, so this assumes the app asks for exactly two
        // permissions. grantPermissions runs before the result so that the app's own permission
        // check passes afterwards.
        String[] both = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(both);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, both)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    @Test
    public void locationButtonAsksForThePermissionThenMovesTheCamera() {
        seed();
        NavigationActivity activity = startApp();
        // Startup itself requests the permission; that first request is denied, so the button's
        // own request is the next one in the queue.
        answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, PackageManager.PERMISSION_DENIED);
        activity.findViewById(R.id.fabMyLocation).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());

        // The location is set after the grant and before the click. The click reads it and moves
        // the camera at zoom 14, so 48.85, 2.35 gives "Camera: 48.85, 2.35 zoom 14.0".
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        locate(activity, 48.85, 2.35);
        activity.findViewById(R.id.fabMyLocation).performClick();
        assertEquals("Camera: 48.85, 2.35 zoom 14.0", camera(activity));

        // With a charger's sheet open the button collapses it, then moves the camera.
        waitFor(() -> map(activity).getChildCount() == 3);
        map(activity).getChildAt(1).performClick();
        waitFor(() -> sheet(activity) == BottomSheetBehavior.STATE_EXPANDED);
        // A new fix, so the camera line reads 38.72, -9.14 only if the click used the latest
        // location.
        locate(activity, 38.72, -9.14);
        activity.findViewById(R.id.fabMyLocation).performClick();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(activity));
        assertEquals("Camera: 38.72, -9.14 zoom 14.0", camera(activity));
    }

    private static void locate(NavigationActivity activity, double latitude, double longitude) {
        // Only the GPS provider's last known fix is set; no location updates are sent.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void sheetOpensChatRequestAndProfileOrTheLogin() {
        seed();
        // Clears the signed-in user after seed. Message and booking then lead to LogInActivity
        // with no user_id, while the owner's profile still opens.
        User.clearUser(RuntimeEnvironment.getApplication());
        NavigationActivity activity = startApp();
        waitFor(() -> map(activity).getChildCount() == 3);
        map(activity).getChildAt(1).performClick();
        waitFor(() -> text(activity, R.id.itemName).equals("Driver 1"));
        View message = activity.findViewById(R.id.buttonSend), book = activity.findViewById(R.id.fab);
        message.performClick();
        assertStarted(activity, LogInActivity.class, -1);
        book.performClick();
        assertStarted(activity, LogInActivity.class, -1);
        // The owner block opens ViewProfileActivity for user 1, the Kyiv charger's owner.
        activity.findViewById(R.id.userContainer).performClick();
        assertStarted(activity, ViewProfileActivity.class, 1);

        // Signing in while the activity stays open makes the same buttons open the chat and
        // booking screens, so the sign-in is checked when the button is clicked.
        logIn("driver");
        message.performClick();
        assertStarted(activity, ChatRoomActivity.class, 1);
        book.performClick();
        assertStarted(activity, MakeAppointmentActivity.class, 1);
    }
}
