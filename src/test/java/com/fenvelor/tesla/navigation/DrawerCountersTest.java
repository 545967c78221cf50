/*
 * Checks the unread badges on the drawer's chats and notifications items. The driver's calls leave
 * pushes for the owner on the test backend, and those pushes are then handed to PushService.
 * Signing in owner then driver makes them users 1 and 2. A chat and two charging requests give
 * pushes 0, 1 and 2 for user 1, and the owner receives them in two rounds, before and after the
 * activity starts.
 */
package com.fenvelor.tesla.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.network.ChatBody;
import com.fenvelor.tesla.network.NotificationCreateBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.notifications.PushService;
import com.fenvelor.tesla.utils.AppConsts;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;


public class DrawerCountersTest extends AppTest {

    @Test
    public void countersShowUnreadChatsAndOpenRequests() {
        Context app = RuntimeEnvironment.getApplication();
        logIn("owner");
        logIn("driver");
        RetrofitService.sendChatNotification(app, new ChatBody(1, 2, "New Message", "Hello", AppConsts.TYPE_CHANNEL, "1_2"));
        waitFor(() -> backend.pushesFor(1).size() == 1);
        for (int i = 2; i <= 3; i++) {
            // A copy of i, because the lambda can capture only an effectively final variable.
            int count = i;
            RetrofitService.sendNotification(app, new NotificationCreateBody(1, 2, "Charging request", "Tonight?",
                    "2030-01-02 20:00:00 +0000", "charging_request", 0), IGNORE);
            waitFor(() -> backend.pushesFor(1).size() == count);
        }
        logIn("owner");
        PushService service = Robolectric.buildService(PushService.class).create().get();
        List<Map<String, String>> pushes = backend.takePushes(1);
        // These deliveries come before startApp, so the activity must show the counts already
        // stored: one chat message and one open request.
        service.onMessageReceived(new RemoteMessage(pushes.get(0)));
        service.onMessageReceived(new RemoteMessage(pushes.get(1)));

        NavigationActivity activity = startApp();
        assertEquals("1", counter(activity, R.id.nav_chats));
        assertEquals("1", counter(activity, R.id.nav_notification));
        // With the activity open, the same chat push again and the second request raise both
        // badges to 2. A repeated chat push counts again, and the open drawer updates its
        // counters.
        service.onMessageReceived(new RemoteMessage(pushes.get(0)));
        service.onMessageReceived(new RemoteMessage(pushes.get(2)));
        waitFor(() -> true);
        assertEquals("2", counter(activity, R.id.nav_chats));
        assertEquals("2", counter(activity, R.id.nav_notification));
    }

    private static String counter(NavigationActivity activity, int item) {
        TextView counter = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .findItem(item).getActionView().findViewById(R.id.counterValue);
        // A hidden badge reads as "", so a zero count never matches a number.
        return visible(counter) ? counter.getText().toString() : "";
    }
}
