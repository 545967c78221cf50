/*
 * Runs charging requests end to end. The driver's calls leave pushes on the test backend, deliver
 * hands them to PushService as the signed-in user, and NotificationsFragment opens on page 3 of
 * NavigationActivity to show, answer and delete the rows. Signing in owner then driver makes the
 * owner user 1 and the driver user 2, and each test switches user before receiving. stored returns
 * the database rows in the list's order, newest first.
 */
package com.fenvelor.tesla.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.charger.MakeAppointmentActivity;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.network.NotificationCreateBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.TimeUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class NotificationsFragmentTest extends AppTest {
    /**
     * Robolectric's application, which backs the databases, the backend calls and the intents used
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void listsRequestsAnswersAndDeletesThem() throws Exception {
        logIn("owner");
        logIn("driver");
        request("First", "2030-01-02 20:00:00 +0000");
        request("Second", "2030-01-03 09:30:00 +0000");
        logIn("owner");
        // The two pushes are delivered 2 ms apart, so "Second" arrives later and is listed first.
        List<Map<String, String>> pushes = deliver(1);
        NavigationActivity activity = openNotifications();
        RecyclerView list = activity.findViewById(R.id.notificationsList);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Second", text(row, R.id.itemMessage));
        assertEquals("Driver 2", text(row, R.id.itemName));
        assertEquals(app.getString(R.string.charging_request), text(row, R.id.itemTitle));
        // The row's date is the request date re-formatted: parsed with fDateFormat and shown with
        // shortDateFormat.
        assertEquals(TimeUtil.shortDateFormat.format(TimeUtil.fDateFormat.parse("2030-01-03 09:30:00 +0000")), text(row, R.id.itemDate));
        assertFalse(text(row, R.id.itemTime).isEmpty());
        // badge gives the resource id the drawable was created from, so icons are compared by
        // resource.
        assertEquals(R.drawable.ic_battery_charging_60, badge(row));
        assertEquals("First", text(list.getChildAt(1), R.id.itemMessage));
        // The sender's picture, resized to 100 px (the placeholder icon has 48).
        ImageView avatar = row.findViewById(R.id.chargerOvnersAvatar);
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 100);
        // Two requests with no answer give a badge of 2.
        assertEquals("2", counter(activity));

        ((TextView) row.findViewById(R.id.replyToChargerRequest)).setText("Sorry, busy");
        // Declining sends the typed reply to the driver, user 2, with type DECLINED and a
        // notification_id equal to the id in push 1, the "Second" request in row 0.
        row.findViewById(R.id.buttonDecline).performClick();
        waitFor(() -> backend.pushesFor(2).size() == 1);
        Map<String, String> answer = backend.pushesFor(2).get(0);
        assertEquals(NotificationItem.DECLINED, answer.get("type"));
        assertEquals("Sorry, busy", answer.get("text"));
        assertEquals(pushes.get(1).get("id"), answer.get("notification_id"));
        // The row changes in place: its actions are hidden, its title and badge switch to the
        // declined forms, its stored status becomes DECLINED, and only one request is left open.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.actionsContainer).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.charging_declined), text(list.getChildAt(0), R.id.itemTitle));
        assertEquals(R.drawable.ic_close_white_24dp, badge(list.getChildAt(0)));
        assertEquals(NotificationItem.DECLINED, stored().get(0).getStatus());
        assertEquals("1", counter(activity));

        // The overflow click removes the row from both the list and the database, leaving the
        // "First" row.
        list.getChildAt(0).findViewById(R.id.overflowMenu).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, stored().size());
        // The avatar opens the sender's profile, user 2.
        list.getChildAt(0).findViewById(R.id.chargerOvnersAvatar).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getLongExtra("user_id", 0));
    }

    @Test
    public void aRequestReachesTheOwnerAndTheAnswerReachesTheDriver() throws Exception {
        logIn("owner");
        // addCharger returns the new charger's id, passed as "user_id" to the booking screen,
        // which then shows its owner as "Driver 1".
        long charger = addCharger(new ChargerBody("Gate code 12", "USA", "CA", "Palo Alto", "1 Main St",
                1, "5", null, new ArrayList<>()));
        logIn("driver");
        MakeAppointmentActivity booking = Robolectric.buildActivity(MakeAppointmentActivity.class,
                new Intent(app, MakeAppointmentActivity.class).putExtra("user_id", charger)).setup().get();
        View screen = booking.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.itemName).equals("Driver 1"));
        ((TextView) booking.findViewById(R.id.itemMessage)).setText("Tonight at 8?");
        // clickMenuItem fires action_send as a toolbar tap would; the booking screen finishes
        // afterwards, hence the waitFor.
        shadowOf(booking).clickMenuItem(R.id.action_send);
        waitFor(booking::isFinishing);

        logIn("owner");
        deliver(1);
        RecyclerView list = openNotifications().findViewById(R.id.notificationsList);
        View row = list.getChildAt(0);
        assertEquals("Tonight at 8?", text(row, R.id.itemMessage));
        assertEquals("1 Main St, Palo Alto, CA, USA", text(row, R.id.itemAddress));
        ((TextView) row.findViewById(R.id.replyToChargerRequest)).setText("Welcome");
        // Accepting turns the owner's stored row into TYPE_RATE and sends "Welcome" to the driver.
        row.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> AppConsts.TYPE_RATE.equals(stored().get(0).getStatus()));

        logIn("driver");
        // The driver's push becomes a stored TYPE_RATE row from user 1, plus a status-bar
        // notification that opens RateDialog for user 1.
        deliver(2);
        NotificationItem answer = stored().get(0);
        assertEquals(AppConsts.TYPE_RATE, answer.getStatus());
        assertEquals("Welcome", answer.getMessage());
        assertEquals(1, answer.getSenderId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by the class of its content intent, not by its position.
        Intent rate = shadowOf(manager).getAllNotifications().stream().map(n -> shadowOf(n.contentIntent).getSavedIntent())
                .filter(i -> i.getComponent().getClassName().equals(RateDialog.class.getName())).findFirst().get();
        assertEquals(1, rate.getLongExtra("user_id", 0));
    }

    private List<NotificationItem> stored() {
        NotificationsDb db = new NotificationsDb(app);
        List<NotificationItem> items = db.getNotifications();
        db.close();
        return items;
    }

    private void request(String message, String date) {
        // Counting from the current size lets request work however many pushes the user already
        // has waiting.
        int before = backend.pushesFor(1).size();
        RetrofitService.sendNotification(app, new NotificationCreateBody(1, 2, "Charging request", message,
                date, NotificationItem.CHARGING_REQUEST, 0), IGNORE);
        waitFor(() -> backend.pushesFor(1).size() == before + 1);
    }

    /** Hands the user's kept pushes to the receiver, as the push service would. */
    private List<Map<String, String>> deliver(long userId) throws InterruptedException {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        List<Map<String, String>> pushes = backend.takePushes(userId);
        for (Map<String, String> push : pushes) {
            service.onMessageReceived(new RemoteMessage(push));
            Thread.sleep(2); // rows are ordered by their arrival time in ms
        }
        return pushes;
    }

    private NavigationActivity openNotifications() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("page", 3)).setup().get();
        RecyclerView list = activity.findViewById(R.id.notificationsList);
        // The condition holds only once the first row shows a sender name, so rows and names are
        // loaded before any assertion.
        waitFor(() -> list.getChildCount() > 0 && !text(list.getChildAt(0), R.id.itemName).isEmpty());
        return activity;
    }

    private static String counter(NavigationActivity activity) {
        TextView counter = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_notification).getActionView().findViewById(R.id.counterValue);
        // A hidden badge reads as "".
        return visible(counter) ? counter.getText().toString() : "";
    }

    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.badgeImage)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
