/*
 * Exercises the profile screens against the backend. It covers ViewProfileActivity for another
 * user and for oneself, the profile opened from the navigation drawer, and EditProfileActivity's
 * validation, save, failure and photo-picking paths. Tests seed data through RetrofitService and
 * logIn, build activities with Robolectric, and poll with waitFor because network answers arrive
 * asynchronously. Helpers fill the edit form and trigger save, create PNG pictures served by the
 * content resolver, tap contact rows and return the intent data, and query the backend directly
 * over HTTP.
 */
package com.fenvelor.tesla.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.network.ProfileBody;
import com.fenvelor.tesla.network.RateBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.TinyDB;
import com.fenvelor.tesla.utils.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anotherUsersProfileShowsInfoAndChargers() throws Exception {
        Profile owner = logIn("fb-owner");
        // Counts the three seeding calls; only successful responses raise it, as count shows.
        AtomicInteger done = new AtomicInteger();
        RetrofitService.updateProfile(app, owner.getId(), new ProfileBody("Owner Name", "owner@mail.com", "+15550100",
                "Model S", "AB123", 0, "", false, true, true, true, null), count(done));
        RetrofitService.saveCharger(app, new ChargerBody("gate", "Ukraine", "", "Kyiv", "Main St 1", 1, "2", null, new ArrayList<>()), count(done));
        RetrofitService.saveCharger(app, new ChargerBody("yard", "Poland", "", "Warsaw", "Long St 2", 2, "3", null, new ArrayList<>()), count(done));
        // All three calls must have answered successfully before the next logIn changes the
        // logged-in user.
        waitFor(() -> done.get() == 3);
        Profile me = logIn("fb-viewer");
        // execute() runs the call synchronously, so the rating of 4 exists before the screen loads
        // and the RatingBar check can expect it.
        RetrofitService.rateUser(app, new RateBody(4, owner.getId())).execute();

        ViewProfileActivity activity = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent().putExtra("user_id", owner.getId())).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView phone = activity.findViewById(R.id.phoneView);
        // Title and phone are both filled from the network answer, not during setup(), hence the
        // polling.
        waitFor(() -> "Owner Name".equals(toolbar.getTitle()) && "+15550100".equals(phone.getText().toString()));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.ratingView)).getRating(), 0f);
        // Each row is checked through its parent, the container that is shown or hidden as a
        // whole.
        for (int id : new int[]{R.id.phoneView, R.id.mailView, R.id.carModelView, R.id.facebookView})
            assertTrue(visible((View) activity.findViewById(id).getParent()));
        // plate hidden by its flag, bio by its empty value
        assertFalse(visible((View) activity.findViewById(R.id.carNumberView).getParent()));
        assertFalse(visible((View) activity.findViewById(R.id.bioView).getParent()));
        // tap returns scheme plus scheme-specific part, so these compare the whole dial, mail and
        // browser URIs.
        assertEquals("tel:+15550100", tap(activity, R.id.phoneView, Intent.ACTION_DIAL));
        assertEquals("mailto:owner@mail.com", tap(activity, R.id.mailView, Intent.ACTION_SENDTO));
        assertEquals(owner.getFacebookLink(), tap(activity, R.id.facebookView, Intent.ACTION_VIEW));
        RecyclerView chargers = activity.findViewById(R.id.chatsList);
        // The chargers load separately from the profile; the two items are the two chargers saved
        // by the owner.
        waitFor(() -> chargers.getAdapter() != null && chargers.getAdapter().getItemCount() == 2);
        assertTrue(toolbar.getMenu().findItem(R.id.action_message).isVisible());

        // The check comes right after setup, so the message action's visibility on one's own
        // profile is settled there without waiting for the network.
        ViewProfileActivity own = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent().putExtra("user_id", me.getId())).setup().get();
        assertFalse(((Toolbar) own.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_message).isVisible());
    }

    @Test
    public void aProfileClosedBeforeItArrivesStaysClosed() {
        Profile owner = logIn("fb-gone");
        ActivityController<ViewProfileActivity> controller;
        // the replacement backend answers only once it is let go (its handler is synchronized)
        synchronized (backend) {
            controller = Robolectric.buildActivity(ViewProfileActivity.class,
                    new Intent().putExtra("user_id", owner.getId())).setup();
            // The activity is destroyed while its request is still held up, so the answer arrives
            // only after it is gone.
            controller.pause().stop().destroy();
        }
        // Gives the released answer time to arrive before checking that the title stayed empty.
        idleASecond();
        assertEquals("", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void myProfileShowsTheStoredProfile() {
        Profile stored = logIn("fb-me");
        // Changes only the locally stored copy, so the screen must show these values rather than
        // the server's.
        stored.setPhoneNumber("+15550111");
        stored.setRate(3.5f);
        User.saveUser(app, stored);
        NavigationActivity activity = startApp();
        openDrawer(activity);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The profile views exist only after the menu action has been handled, hence the wait.
        waitFor(() -> activity.findViewById(R.id.nameView) != null);
        assertEquals(activity.getString(R.string.my_profile), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(stored.getName(), text(activity, R.id.nameView));
        assertEquals("+15550111", text(activity, R.id.phoneView));
        assertEquals(stored.getFacebookLink(), text(activity, R.id.facebookView));
        // The mail row shows the e_mail string itself rather than an address here.
        assertEquals(activity.getString(R.string.e_mail), text(activity, R.id.mailView));
        assertEquals(3.5f, ((RatingBar) activity.findViewById(R.id.ratingView)).getRating(), 0f);
    }

    @Test
    public void editValidatesThenSavesThroughTheServer() throws Exception {
        logIn("fb-editor");
        // the stored picture cannot be loaded, so there is no photo until one is picked
        EditProfileActivity activity = editWithoutStoredPicture();
        // The latest dialog before any save; assertError compares against it to prove rejected
        // saves opened no progress dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        // Name is checked first: empty, then too short, where four letters fail. Mail comes next,
        // then phone, and each step fixes the earlier field so the next error can surface.
        save(activity, "", "", "");
        assertError(activity, R.id.nameLabel, R.string.empty_field, login);
        save(activity, "abcd", "", "");
        assertError(activity, R.id.nameLabel, R.string.short_name_warming, login);
        save(activity, "New Name", "bad@", "");
        assertError(activity, R.id.mailLabel, R.string.email_address_is_not_valid, login);
        save(activity, "New Name", "new@mail.com", "phone!");
        assertError(activity, R.id.phoneLabel, R.string.phone_is_not_valid, login);
        // All fields are valid but there is no photo yet, so a toast appears instead of a request
        // and no new dialog opens.
        save(activity, "New Name", "new@mail.com", "+15550122");
        assertEquals(activity.getString(R.string.empty_photo), ShadowToast.getTextOfLatestToast());
        assertSame(login, ShadowDialog.getLatestDialog());

        // Picking a 40-pixel-wide gallery picture meets the photo requirement, so the next save
        // goes through.
        pick(activity, galleryPicture(40));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor(activity::isFinishing);
        // User.getUser reads the locally stored profile, so the server's answer, including the
        // uploaded picture's URL, was written back before finishing.
        Profile saved = User.getUser(app);
        assertEquals("New Name", saved.getName());
        assertEquals("new@mail.com", saved.getEmail());
        assertEquals("+15550122", saved.getPhoneNumber());
        assertTrue(saved.getPicture().getUrl().contains("/files/img"));
    }

    @Test
    public void aRefusedSaveOrReloadEndsTheProgressAndNoProfileMeansLogIn() throws Exception {
        Profile me = logIn("fb-refused");
        EditProfileActivity activity = editWithoutStoredPicture();
        pick(activity, galleryPicture(40));
        // The valid token is kept so it can be restored after the refused save.
        String token = TinyDB.getInstance(app).getString("API_TOKEN");
        // An unknown token makes the server refuse the save; the progress dialog must close all
        // the same.
        User.saveToken(app, "dead");
        save(activity, "Refused Name", "", "");
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());

        // saved, but the profile cannot be fetched again
        User.saveToken(app, token);
        // The API URL is kept so it can be broken mid-save and always restored in finally for
        // later tests.
        String api = System.getProperty("tesla.api_url");
        save(activity, "Saved Name", "", "");
        Dialog reload = ShadowDialog.getLatestDialog();
        try {
            // Polls the backend directly until the update is stored, so breaking the URL next hits
            // only the follow-up profile fetch.
            while (!serverName(me.getId()).equals("Saved Name"))
                Thread.sleep(20);
            // From here, requests built from tesla.api_url go under gone/, so the reload after the
            // save fails while the save itself has already succeeded.
            System.setProperty("tesla.api_url", api + "gone/");
            waitFor(() -> !reload.isShowing());
        } finally {
            System.setProperty("tesla.api_url", api);
        }
        // A failed reload keeps the editor open, whereas a full success finishes it.
        assertFalse(activity.isFinishing());

        // With no stored profile, saving leads to LogInActivity instead.
        User.clearUser(app);
        EditProfileActivity nobody = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // A photo is picked first so the missing-photo toast does not stop the save before the
        // missing profile is noticed.
        pick(nobody, galleryPicture(40));
        save(nobody, "Some Driver", "", "");
        assertEquals(LogInActivity.class.getName(), shadowOf(nobody).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoNeedsStorageAccessTakesAnyPickAndSurvivesRecreation() throws Exception {
        // a profile that has no picture yet
        Profile me = logIn("fb-camera");
        // Clearing the picture and saving locally makes the editor start with no photo.
        me.setPicture(null);
        User.saveUser(app, me);
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        EditProfileActivity activity = controller.get();
        denyStorage(activity);

        // a document provider that has no file path for its pictures
        Uri document = Uri.parse("content://com.example.documents/document/8");
        byte[] png = png(30);
        // The bytes come only from the resolver's stream for this URI, so a width of 30 proves the
        // photo was decoded from that stream.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(png));
        shadowOf(app.getContentResolver()).setCursor(document, NO_DATA_COLUMN);
        pick(activity, document);
        assertEquals(30, photoWidth(activity));

        // the activity is recreated while the camera is in front
        activity.findViewById(R.id.photoButton).performClick();
        // Item 1 of the chooser starts the camera, whose intent carries the EXTRA_OUTPUT URI read
        // on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri shot = shadowOf(activity).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = png(50);
        // The camera's file is faked by serving a 50-wide PNG under that output URI.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shot, () -> new ByteArrayInputStream(photo));
        controller.recreate();
        // Request code 1 with null data, delivered to the recreated instance: the picture must
        // come from the output URI carried across recreation, not from the intent.
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(50, photoWidth(controller.get()));
    }

    /** Opens the edit screen with the stored picture unreachable, so no photo loads by itself. */
    private EditProfileActivity editWithoutStoredPicture() {
        TinyDB db = TinyDB.getInstance(app);
        // The replace works on the raw JSON string, so every /files/user occurrence in the stored
        // profile changes.
        db.putString("PROFILE", db.getString("PROFILE").replace("/files/user", "/files/gone"));
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    private static int photoWidth(Activity activity) {
        // Reads the width of the shown bitmap, the only dimension the png helper varies.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profilePhoto)).getDrawable()).getBitmap().getWidth();
    }

    private static byte[] png(int width) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A fresh TYPE_INT_RGB image is all black with a fixed height of 30, so pictures differ
        // only in width.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** A picture in the gallery, this many pixels wide. */
    private Uri galleryPicture(int width) throws IOException {
        // Inserting empty values yields a gallery URI from the shadow resolver; its bytes are
        // supplied separately below.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        byte[] png = png(width);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        return uri;
    }

    private static String serverName(long id) throws IOException {
        // Reads the profile straight from the backend, bypassing the app, so the test can tell
        // when the server has stored the update.
        try (InputStream in = new URL(backend.url() + "users/" + id).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Profile.class).getName();
        }
    }

    /** Logs in as the stand-in Facebook account of this token, replacing any user logged in. */
    private static <T> Callback<T> count(AtomicInteger done) {
        // Returns a callback that counts successful responses only; failures leave the counter
        // unchanged.
        return new Callback<T>() {
            public void onResponse(Call<T> call, Response<T> response) {
                done.incrementAndGet();
            }

            public void onFailure(Call<T> call, Throwable t) {
            }
        };
    }

    /** Taps the view and returns the data of the intent it started, checking its action. */
    private static String tap(Activity activity, int id, String action) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart();
    }

    /** The field shows the error and nothing was sent (sending shows a progress dialog). */
    private static void assertError(Activity activity, int label, int error, Dialog latest) {
        // String.valueOf turns the CharSequence error into a String so it can equal the resource
        // text.
        assertEquals(activity.getString(error), String.valueOf(((TextInputLayout) activity.findViewById(label)).getError()));
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    private static void save(EditProfileActivity activity, String name, String mail, String phone) {
        ((EditText) activity.findViewById(R.id.nameView)).setText(name);
        ((EditText) activity.findViewById(R.id.mailView)).setText(mail);
        ((EditText) activity.findViewById(R.id.phoneView)).setText(phone);
        // Calls the menu handler directly instead of clicking a toolbar item.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }
}
