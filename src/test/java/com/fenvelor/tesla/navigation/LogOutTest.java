/*
 * Drives the drawer's log-out item and checks what it leaves behind: the stored user, the Facebook
 * and Firebase sessions, both local databases, the drawer menu and the API token on the server.
 * The second test holds back the backend's reply until the activity has stopped, so the log-out
 * completes while the screen is in the background and must show when it returns.
 */
package com.fenvelor.tesla.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.facebook.AccessToken;
import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.charger.ChargerItem;
import com.fenvelor.tesla.chats.ChatDataItem;
import com.fenvelor.tesla.chats.ChatsDb;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.notifications.NotificationItem;
import com.fenvelor.tesla.notifications.NotificationsDb;
import com.fenvelor.tesla.utils.User;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogOutTest extends AppTest {

    @Test
    public void logOutEndsTheTokenAndClearsUserAndDatabases() {
        Application app = RuntimeEnvironment.getApplication();
        logIn("fb-leaver");
        ChatsDb chats = new ChatsDb(app).open();
        // One chat with one message in "channel-1" and one notification are stored, so that the
        // clearing of both databases can be seen.
        ChatDataItem message = new ChatDataItem("hi", "Other", "2024-01-01 10:00", "channel-1", null, 2);
        chats.putMessage(message, chats.createChat(message));
        chats.close();
        NotificationsDb notifications = new NotificationsDb(app).open();
        notifications.putNotification(new NotificationItem().setTitle("Request").setServerId(1));
        notifications.close();

        NavigationActivity activity = startApp();
        openDrawer(activity);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_log_out, 0);
        // The log-out finishes asynchronously, so the checks start only once User.isLogged turns
        // false.
        waitFor(() -> !User.isLogged(app));
        assertNull(User.getUser(app));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        chats = new ChatsDb(app).open();
        assertTrue(chats.getChats().isEmpty() && chats.getMessages("channel-1").isEmpty());
        chats.close();
        notifications = new NotificationsDb(app).open();
        assertTrue(notifications.getNotifications().isEmpty());
        notifications.close();
        // The menu is now in its signed-out form: login visible, the member items hidden.
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        for (int id : new int[]{R.id.nav_profile, R.id.nav_charger, R.id.nav_chats, R.id.nav_notification, R.id.nav_log_out})
            assertFalse(menu.findItem(id).isVisible());

        // the kept API token is ended on the server
        AtomicInteger code = new AtomicInteger();
        // The call still carries the token kept from before, so a 401 shows the server no longer
        // accepts it. AtomicInteger carries the code out of the callback, with 0 meaning no reply
        // yet; onFailure leaves it at 0, so the condition stays false.
        RetrofitService.getChargers(app, new Callback<List<ChargerItem>>() {
            public void onResponse(Call<List<ChargerItem>> call, Response<List<ChargerItem>> response) {
                code.set(response.code());
            }

            public void onFailure(Call<List<ChargerItem>> call, Throwable t) {
            }
        });
        waitFor(() -> code.get() != 0);
        assertEquals(401, code.get());
    }

    @Test
    public void aLogoutReplyAfterTheAppWentToTheBackgroundStillLogsOut() {
        Application app = RuntimeEnvironment.getApplication();
        logIn("fb-away");
        // setup runs create, start and resume, so the drawer menu is live before the log-out is
        // fired.
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        // the replacement backend answers only once it is let go (its handler is synchronized)
        synchronized (backend) {
            ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_log_out, 0);
            // Pause, state saving and stop all happen while the monitor is held, so the log-out
            // reply cannot arrive before the activity is in the background.
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        // Leaving the block lets the reply through, and the log-out completes while the activity
        // is stopped.
        waitFor(() -> !User.isLogged(app));
        // On return the menu shows the login item, so the change made in the background reaches
        // the restarted screen.
        controller.restart().resume();
        assertTrue(((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_login).isVisible());
    }
}
