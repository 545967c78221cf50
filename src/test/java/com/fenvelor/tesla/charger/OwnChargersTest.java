/*
 * Drives the owner's charger screens through Robolectric activities against the test backend from
 * AppTest: the list in the navigation drawer, the add form with its validation, day and time
 * dialogs and photo picking, the view screen with deletion, and the edit screen. Each test signs
 * in through logIn under its own token before it touches the server. Fixtures are seeded over HTTP
 * by addCharger and call, which send the signed-in user's token. Results are read back the same
 * way, so assertions check what the server stored as well as what the screens show. Screens that
 * load asynchronously are awaited with waitFor, which polls a view condition.
 */
package com.fenvelor.tesla.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.TimeView;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.utils.TimeUtil;
import com.fenvelor.tesla.utils.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * All tests share the backend and helpers inherited from AppTest, and the PNG bytes serve both as
 * the gallery or camera content and as the base64 image of seeded chargers.
 */
public class OwnChargersTest extends AppTest {
    /** A 4x4 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGO4YKAARwzEcQDfQxIBK79jrQAAAABJRU5ErkJggg==");
    /**
     * The full_address the server reports for the four parts that fillAddress types and addCharger
     * posts, and also the text the list row and view screen display.
     */
    private static final String ADDRESS = "45500 Fremont Blvd, Fremont, CA, USA";

    @Test
    public void myChargersListsTheUsersChargersOrTheEmptyLayout() throws Exception {
        logIn("fb-list");
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity activity = controller.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_charger, 0);
        // With no charger yet, the fragment shows the empty layout instead of the list. The null
        // check covers the time before the fragment's view exists.
        waitFor(() -> activity.findViewById(R.id.emptyLayout) != null && visible(activity.findViewById(R.id.emptyLayout)));
        RecyclerView list = activity.findViewById(R.id.chargersList);
        assertFalse(visible(list));

        // The charger is stored straight on the server behind the open screen, so it only appears
        // once the list is loaded again.
        long id = addCharger(true);
        // The test relies on the pause and resume cycle to make the fragment reload the list with
        // the new charger.
        controller.pause().resume();
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(visible(activity.findViewById(R.id.emptyLayout)));
        assertEquals(ADDRESS, ((TextView) list.getChildAt(0).findViewById(R.id.itemAddress)).getText().toString());
        list.getChildAt(0).performClick();
        // A row click opens the view screen, and the charger id travels under the extra key
        // user_id.
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewChargerActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(id, row.getLongExtra("user_id", 0));
        // The floating button always opens the empty add form.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(AddChargerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addChargerSendsTheAddressTimesAndPhoto() throws Exception {
        logIn("fb-add");
        AddChargerActivity activity = Robolectric.buildActivity(AddChargerActivity.class).setup().get();
        fillAddress(activity);
        ((EditText) activity.findViewById(R.id.priceField)).setText("5$");
        ((Spinner) activity.findViewById(R.id.chargerType)).setSelection(2);
        // The form starts with one time row, which is the first child of timesList.
        View row = ((LinearLayout) activity.findViewById(R.id.timesList)).getChildAt(0);

        // Wednesday is checked before Monday, so the "Mon, Wed" label shows that days are listed
        // in weekday order, not in click order.
        row.findViewById(R.id.itemDays).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) days.findViewById(R.id.wed)).setChecked(true);
        ((CheckBox) days.findViewById(R.id.mon)).setChecked(true);
        clickOk(days);
        assertEquals("Mon, Wed", ((TextView) row.findViewById(R.id.itemDays)).getText().toString());
        row.findViewById(R.id.itemTime).performClick();
        // The first confirmation sets the start and leaves the dialog on its end step, as the
        // cancel test shows, and the second call sets the end.
        pickTime(9, 0);
        pickTime(17, 30);
        // Times are shown in 12-hour form, so the 24-hour value 17:30 appears as 5:30PM.
        assertEquals("9:00AM - 5:30PM", ((TextView) row.findViewById(R.id.itemTime)).getText().toString());

        // Saving with everything but a photo is refused with a toast, so the photo is checked
        // after the other parts.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.empty_photo), ShadowToast.getTextOfLatestToast());
        pickPhoto(activity);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The activity finishing is the sign that saving has ended.
        waitFor(activity::isFinishing);

        // my_chargers answers an array, and this account's only charger sits at index 0.
        JsonObject charger = call("GET", "my_chargers", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(ADDRESS, charger.getAsJsonObject("address").get("full_address").getAsString());
        assertEquals(2, charger.get("type_of_charger").getAsInt());
        JsonObject time = charger.getAsJsonArray("charging_times").get(0).getAsJsonObject();
        // Days are stored as numbers in ascending order, with Mon as 1 and Wed as 3, whatever
        // order they were checked in.
        assertEquals("[1,3]", time.get("available_days").toString());
        // Times are stored as date-time strings, and only the hour and minute after the space are
        // compared, which leaves the date and the seconds free.
        assertTrue(time.get("start_time").getAsString().contains(" 09:00:"));
        assertTrue(time.get("end_time").getAsString().contains(" 17:30:"));
        // The url serves the uploaded picture. ImageIO.read returns null for bytes it cannot
        // decode, so a non-null result proves that an image came back.
        URL picture = new URL(charger.getAsJsonObject("picture").get("url").getAsString());
        try (InputStream in = picture.openStream()) {
            assertNotNull(ImageIO.read(in));
        }
    }

    @Test
    public void addChargerShowsEachMissingPartOfTheForm() throws Exception {
        logIn("fb-check");
        AddChargerActivity activity = Robolectric.buildActivity(AddChargerActivity.class).setup().get();
        // Saving an empty form flags every address field at once, each on its own TextInputLayout.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // labels and errors are parallel arrays, and index i pairs a layout with the message it
        // should show.
        int[] labels = {R.id.countryLabel, R.id.cityLabel, R.id.stateLabel, R.id.addressLabel};
        int[] errors = {R.string.empty_country, R.string.empty_city, R.string.empty_state, R.string.empty_street};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(activity.getString(errors[i]), ((TextInputLayout) activity.findViewById(labels[i])).getError().toString());
        }
        fillAddress(activity);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Once the address is filled, the single default row still has no days, so saving stops at
        // the days warning.
        assertEquals(activity.getString(R.string.empty_days_warming), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.addChargingTimeBtn).performClick();
        activity.findViewById(R.id.addChargingTimeBtn).performClick();
        // The form already holds one row, and the first two clicks bring it to three. This third
        // click is refused with a toast, so the list ends with three rows.
        activity.findViewById(R.id.addChargingTimeBtn).performClick();
        assertEquals(activity.getString(R.string.only_three_items_allowed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.timesList)).getChildCount());

        // No interval at all happens only on the edit screen, for a charger stored without times.
        EditChargerActivity edit = startEdit(addCharger(false));
        // The edit form fills asynchronously, and a non-empty city field shows the charger has
        // arrived.
        waitFor(() -> ((EditText) edit.findViewById(R.id.cityField)).getText().length() > 0);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.empty_times_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeDialogCancelledAtTheEndStepKeepsRowAndStepsInStep() {
        AddChargerActivity activity = Robolectric.buildActivity(AddChargerActivity.class).setup().get();
        TextView hours = ((LinearLayout) activity.findViewById(R.id.timesList)).getChildAt(0).findViewById(R.id.itemTime);
        hours.performClick();
        // Confirming the start moves the same dialog to its end side, which the selected toButton
        // shows.
        pickTime(9, 0);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(end.findViewById(R.id.toButton).isSelected());
        // Cancelling at the end step keeps the start already written to the row. Only the text
        // before the dash is checked.
        end.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hours.getText().toString().startsWith("9:00AM - "));
        // Reopening always starts again on the from side.
        hours.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fromButton).isSelected());

        // redrawn on the end side, the picker keeps the end time
        TimeView view = new TimeView(activity);
        // switchTo is called before the times are set, so updateView redraws with the end side
        // active. Even so, each getter must return its own time.
        view.switchTo();
        view.setFrom(9, 0);
        view.setTo(17, 30);
        view.updateView();
        // "yyyy-MM-dd HH:mm", leaving out the seconds of now
        assertEquals(TimeUtil.getGmtTime(17, 30).substring(0, 16), view.getToTime().substring(0, 16));
        // The start time must survive the redraw on the end side as well.
        assertEquals(TimeUtil.getGmtTime(9, 0).substring(0, 16), view.getFromTime().substring(0, 16));
    }

    @Test
    public void photoNeedsStorageAccessTakesAnyPickAndSurvivesRecreation() {
        logIn("fb-photo");
        ActivityController<AddChargerActivity> controller = Robolectric.buildActivity(AddChargerActivity.class).setup();
        AddChargerActivity activity = controller.get();
        // Storage access is denied first, and the pick that follows must still produce a photo.
        denyStorage(activity);

        // a document provider that has no file path for its pictures
        Uri document = Uri.parse("content://com.example.documents/document/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(PNG));
        // The cursor for this Uri has no file path column, so the photo can only come from the
        // stream registered above.
        shadowOf(activity.getContentResolver()).setCursor(document, NO_DATA_COLUMN);
        pick(activity, document);
        assertNotNull(activity.mPhoto);

        // the activity is recreated while the camera is in front
        activity.findViewById(R.id.photoButton).performClick();
        // Item 1 of the photo source dialog launches the camera. Its EXTRA_OUTPUT Uri is where the
        // shot is written, and the test registers the PNG bytes there.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri shot = shadowOf(activity).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(shot, () -> new ByteArrayInputStream(PNG));
        // After recreation the new instance starts with no photo. The camera result carries null
        // data, so the photo can only be loaded from the output Uri kept across recreation.
        controller.recreate();
        AddChargerActivity again = controller.get();
        assertNull(again.mPhoto);
        again.onActivityResult(BaseChargerActivity.REQUEST_CODE_CREATE_PHOTO, Activity.RESULT_OK, null);
        assertNotNull(again.mPhoto);
    }

    @Test
    public void chargerScreensClosedBeforeTheChargerArrivesStayClosed() throws Exception {
        logIn("fb-quick");
        long id = addCharger(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewChargerActivity.class).putExtra("user_id", id);
        ActivityController<ViewChargerActivity> view;
        ActivityController<EditChargerActivity> edit;
        // the replacement backend answers only once it is let go (its handler is synchronized)
        synchronized (backend) {
            view = Robolectric.buildActivity(ViewChargerActivity.class, intent).setup();
            edit = Robolectric.buildActivity(EditChargerActivity.class,
                    new Intent(intent).setClass(RuntimeEnvironment.getApplication(), EditChargerActivity.class)).setup();
            // Both screens are destroyed before any reply, so their replies arrive after
            // destruction.
            view.pause().stop().destroy();
            edit.pause().stop().destroy();
        }
        // After the delayed replies are let through, the destroyed screens must leave their fields
        // empty instead of filling them.
        idleASecond();
        assertEquals("", text(view.get(), R.id.priceView));
        assertEquals("", text(edit.get(), R.id.cityField));
    }

    @Test
    public void myChargerShowsItsDetailsAndIsDeletedAfterConfirmation() throws Exception {
        logIn("fb-view");
        long id = addCharger(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewChargerActivity.class).putExtra("user_id", id);
        ViewChargerActivity activity = Robolectric.buildActivity(ViewChargerActivity.class, intent).setup().get();
        // The price shows once the charger has loaded, so it marks that the other views are
        // filled.
        waitFor(() -> text(activity, R.id.priceView).equals("5$"));
        assertEquals(ADDRESS, text(activity, R.id.addressView));
        // Charger type 2 is displayed as CHAdeMO.
        assertEquals("CHAdeMO", text(activity, R.id.modelView));
        // The charger was stored with days {3, 1} but is shown as "Mon, Wed". Each time row ends
        // with a newline, and local 9:00 and 17:30 show as 9:00AM - 5:30PM.
        assertEquals("Mon, Wed, 9:00AM - 5:30PM\n", text(activity, R.id.workingView));
        assertEquals("Ring twice", text(activity, R.id.infoView));

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditChargerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("user_id", 0));
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.you_want_to_delete_charger), shadowOf(dialog).getMessage().toString());
        // status sends no token. The 200 before deletion and the 404 after it show that confirming
        // the dialog removed the charger on the server.
        assertEquals(200, status("chargers/" + id));
        clickOk(dialog);
        waitFor(activity::isFinishing);
        assertEquals(404, status("chargers/" + id));
    }

    @Test
    public void editChargerFillsTheFormAndSavesAChangeWithoutResendingThePhoto() throws Exception {
        logIn("fb-edit");
        long id = addCharger(true);
        // The stored picture url is kept so later saves can be compared with it.
        String picture = call("GET", "chargers/" + id, null).getAsJsonObject().getAsJsonObject("picture").get("url").getAsString();
        EditChargerActivity activity = startEdit(id);
        // The field checks below rely on the charger's data being in place once its photo shows.
        waitForPhoto(activity);
        assertEquals("USA", text(activity, R.id.countryField));
        assertEquals("Fremont", text(activity, R.id.cityField));
        assertEquals("CA", text(activity, R.id.stateField));
        // The address field holds only the street part, because the other parts have their own
        // fields.
        assertEquals("45500 Fremont Blvd", text(activity, R.id.addressField));
        assertEquals("Ring twice", text(activity, R.id.infoField));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.chargerType)).getSelectedItemPosition());
        View row = ((LinearLayout) activity.findViewById(R.id.timesList)).getChildAt(0);
        assertEquals("Mon, Wed", ((TextView) row.findViewById(R.id.itemDays)).getText().toString());
        assertEquals("9:00AM - 5:30PM", ((TextView) row.findViewById(R.id.itemTime)).getText().toString());

        ((EditText) activity.findViewById(R.id.priceField)).setText("7$");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(activity::isFinishing);
        JsonObject charger = call("GET", "chargers/" + id, null).getAsJsonObject();
        assertEquals("7$", charger.get("price_per_hour").getAsString());
        // An unchanged url after a price-only save shows that the image was not uploaded again.
        assertEquals(picture, charger.getAsJsonObject("picture").get("url").getAsString());

        EditChargerActivity again = startEdit(id);
        waitForPhoto(again);
        // On a second edit a newly picked photo must replace the picture, so the url changes.
        pickPhoto(again);
        shadowOf(again).clickMenuItem(R.id.action_save);
        waitFor(again::isFinishing);
        charger = call("GET", "chargers/" + id, null).getAsJsonObject();
        assertNotEquals(picture, charger.getAsJsonObject("picture").get("url").getAsString());
    }

    /** Waits until the charger's photo from the server is shown. */
    private static void waitForPhoto(EditChargerActivity activity) {
        waitFor(() -> ((ImageView) activity.findViewById(R.id.profilePhoto)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
    }

    private static EditChargerActivity startEdit(long id) {
        // The screen loads the charger named by the user_id extra. Callers wait for the data
        // themselves, since this returns right after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditChargerActivity.class).putExtra("user_id", id);
        return Robolectric.buildActivity(EditChargerActivity.class, intent).setup().get();
    }

    /**
     * The four parts typed here are the ones the server combines into ADDRESS.
     */
    private static void fillAddress(Activity activity) {
        ((EditText) activity.findViewById(R.id.countryField)).setText("USA");
        ((EditText) activity.findViewById(R.id.cityField)).setText("Fremont");
        ((EditText) activity.findViewById(R.id.stateField)).setText("CA");
        ((EditText) activity.findViewById(R.id.addressField)).setText("45500 Fremont Blvd");
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, so callers can assert straight
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the side of the time dialog that is open and confirms it. */
    private static void pickTime(int hour, int minute) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        // Values are on a 24-hour clock, so 17 becomes 5PM on the row.
        picker.setHour(hour);
        picker.setMinute(minute);
        clickOk(dialog);
    }

    /** Picks PNG from the gallery: a content Uri the resolver opens, with a MediaStore path. */
    private static void pickPhoto(Activity activity) {
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(PNG));
        // The cursor answers index 0 only for the DATA column, returns the same path for any
        // column and reports a first row. This makes the pick look like a gallery file with a
        // known path.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "/sdcard/DCIM/charger.png";
            }
        });
        pick(activity, uri);
    }

    /** Local time of day today in the app's time format. */
    private static String at(int hour, int minute) {
        // Only the hour and minute are set, so today's date, the current seconds and milliseconds
        // and the default time zone stay. For example, at(17, 30) gives today at 17:30 followed by
        // the zone offset.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZ", Locale.US).format(calendar.getTime());
    }

    /** Stores a charger of the signed-in user on the server, with a Mon/Wed 9:00-17:30 time or none. */
    private static long addCharger(boolean withTime) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("country", "USA");
        body.addProperty("state", "CA");
        body.addProperty("city", "Fremont");
        body.addProperty("street_address", "45500 Fremont Blvd");
        body.addProperty("type_of_charger", 2);
        body.addProperty("price_per_hour", "5$");
        body.addProperty("instruction", "Ring twice");
        JsonObject image = new JsonObject();
        // The image travels inside the JSON as base64 text.
        image.addProperty("content", Base64.getEncoder().encodeToString(PNG));
        body.add("image", image);
        JsonArray times = new JsonArray();
        if (withTime) {
            JsonObject time = new JsonObject();
            // The days are sent out of order, as 3 then 1, and the screens must still show "Mon,
            // Wed".
            time.add("available_days", new Gson().toJsonTree(new int[]{3, 1}));
            time.addProperty("start_time", at(9, 0));
            time.addProperty("end_time", at(17, 30));
            times.add(time);
        }
        body.add("charging_times", times);
        // The server answers the new charger, and its id is what the screens receive as user_id.
        return call("POST", "chargers", body.toString()).getAsJsonObject().get("id").getAsLong();
    }

    /** Calls the backend as the signed-in user and answers the JSON reply. */
    private static JsonElement call(String method, String path, String body) throws Exception {
        // The path is appended as is, so callers pass it without a leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("authorization", User.getToken(RuntimeEnvironment.getApplication()));
        // GET calls pass null, and no body is then written.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for error statuses, so a failed call fails the test with an
        // IOException instead of returning JSON.
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonElement.class);
        }
    }

    private static int status(String path) throws Exception {
        // No token is sent, and only the status code is read.
        return ((HttpURLConnection) new URL(backend.url() + path).openConnection()).getResponseCode();
    }
}
