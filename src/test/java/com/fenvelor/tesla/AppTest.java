/*
 * Base for the app's Robolectric tests. Before each test class it starts a local backend and chat
 * server and publishes their urls through system properties for the app to use, and after the
 * class it stops both. The helpers drive the app as a user would: logIn goes through the login
 * screen and addCharger uses the app's own network call. The waiting helpers pump the main looper,
 * because server replies reach their callbacks only when that looper runs.
 */
package com.fenvelor.tesla;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.utils.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.BackendServer;
import server.ChatServer;

/**
 * Starts the replacement backend and chat servers on free local ports and points the app's
 * settings at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** For calls whose answer a test reads from the server instead. */
    protected static final Callback<Object> IGNORE = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
        }
    };

    /** What a documents provider answers for a picture that has no file path. */
    protected static final BaseCursor NO_DATA_COLUMN = new BaseCursor() {
        @Override
        public int getColumnIndex(String column) {
            return -1;
        }

        @Override
        public int getColumnIndexOrThrow(String column) {
            throw new IllegalArgumentException("column '" + column + "' does not exist");
        }
    };

    protected static BackendServer backend;
    protected static ChatServer chat;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system choose a free port, which url() then reports; the properties must
        // be set before any activity or call reads them.
        backend = new BackendServer(0);
        chat = ChatServer.start(0);
        System.setProperty("tesla.api_url", backend.url());
        System.setProperty("tesla.chat_url", chat.url());
    }

    @AfterClass
    public static void stopServers() {
        backend.stop();
        chat.stop();
    }

    /** Runs the main looper until the condition holds; network replies reach the app through it. */
    protected static void waitFor(BooleanSupplier condition) {
        // Waits ten seconds at most, idling the looper and sleeping 20 ms between checks so
        // network threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checks once more after the deadline, so a condition that became true during the last
        // sleep still passes; otherwise the test fails here.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Runs the main looper for a second, long enough for any local reply to have arrived. */
    protected static void idleASecond() {
        long end = System.currentTimeMillis() + 1000;
        // The condition becomes true only once the second is over, well inside the ten-second
        // limit of waitFor.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Signs in through the login screen with the stand-in Facebook account of this token, after
     * signing out whoever was signed in (the device keeps one user), and returns the new profile.
     */
    protected static Profile logIn(String facebookToken) {
        User.clearUser(RuntimeEnvironment.getApplication());
        // Set before the login screen is built.
        System.setProperty("tesla.facebook_token", facebookToken);
        ActivityController<LogInActivity> login = Robolectric.buildActivity(LogInActivity.class).setup();
        ((CheckBox) login.get().findViewById(R.id.termsCheck)).setChecked(true);
        // The login button is enabled only once the terms box is checked, which the line above
        // does.
        login.get().findViewById(R.id.login_button).performClick();
        waitFor(() -> User.isLogged(RuntimeEnvironment.getApplication()));
        return User.getUser(RuntimeEnvironment.getApplication());
    }

    /** Stores a charger for the signed-in user through the app's own call; returns its id. */
    protected static long addCharger(ChargerBody charger) {
        // A one-element array lets the anonymous callback hand the id back to this method.
        long[] id = new long[1];
        RetrofitService.saveCharger(RuntimeEnvironment.getApplication(), charger, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is untyped, so Gson returns a map holding a number; going through
                // Number accepts either Double or Long.
                id[0] = ((Number) ((Map<?, ?>) response.body()).get("id")).longValue();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
        // A failed call leaves 0, so waitFor fails after its ten seconds.
        waitFor(() -> id[0] != 0);
        return id[0];
    }

    protected static NavigationActivity startApp() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // An always-true condition idles the main looper once, running whatever the start-up
        // posted.
        waitFor(() -> true);
        return activity;
    }

    /**
     * Opens the drawer at once, without the slide.
     */
    protected static void openDrawer(NavigationActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
    }

    /** Robolectric does not run the drawer's slide: pump its scroller until it settles. */
    protected static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms give the drawer about 1.6 seconds of simulated time.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Opens the photo dialog with storage access granted and picks this Uri from the gallery. */
    protected static void pick(Activity activity, Uri uri) {
        // Granting both permissions first means the photo button goes straight to its dialog
        // instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.photoButton).performClick();
        // Item 0 is taken as the gallery choice; the intent it started is then answered with
        // RESULT_OK and the Uri as data, as a gallery app would answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Presses the photo button, denies the storage request and checks that no dialog opened. */
    protected static void denyStorage(Activity activity) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.photoButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Two denials, one for each permission the screen is expected to request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
