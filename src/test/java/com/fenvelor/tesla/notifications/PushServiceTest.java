/*
 * Feeds PushService the pushes one user received and checks all three of its outputs. These are
 * the chats and notifications databases, the EventBus events collected by this test's @Subscribe
 * methods, and the status-bar notifications with the activity each one opens. Signing in driver
 * then owner makes the driver user 1 and the owner user 2. A chat, a charging request and a rate
 * answer are sent to user 2 and received in order, the request once more, then the chat again
 * while ChatRoomActivity shows that chat.
 */
package com.fenvelor.tesla.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.chats.ChatDataItem;
import com.fenvelor.tesla.chats.ChatEvent;
import com.fenvelor.tesla.chats.ChatRoomActivity;
import com.fenvelor.tesla.chats.ChatsDb;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.network.ChatBody;
import com.fenvelor.tesla.network.NotificationBody;
import com.fenvelor.tesla.network.NotificationCreateBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.AppConsts;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class PushServiceTest extends AppTest {
    /**
     * Filled by both subscriber methods and counted by event class.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onChat(ChatEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onNotification(NotificationEvent event) {
        events.add(event);
    }

    @Test
    public void pushesAreStoredAnnouncedAndShown() {
        Context app = RuntimeEnvironment.getApplication();
        logIn("driver");
        logIn("owner");
        logIn("driver");
        RetrofitService.sendChatNotification(app, new ChatBody(2, 1, "New Message", "Hello", AppConsts.TYPE_CHANNEL, "1_2"));
        waitFor(() -> backend.pushesFor(2).size() == 1);
        RetrofitService.sendNotification(app, new NotificationCreateBody(2, 1, "Charging request", "Tonight?",
                "2030-01-02 20:00:00 +0000", NotificationItem.CHARGING_REQUEST, 0), IGNORE);
        waitFor(() -> backend.pushesFor(2).size() == 2);
        RetrofitService.sendResponse(app, new NotificationBody(2, 1, "Accepted", "Come", AppConsts.TYPE_RATE, 0, 9), IGNORE);
        waitFor(() -> backend.pushesFor(2).size() == 3);

        logIn("owner");
        // Registered only after the sending phase, so only the deliveries below are counted.
        EventBus.getDefault().register(this);
        PushService service = Robolectric.buildService(PushService.class).create().get();
        List<Map<String, String>> pushes = backend.takePushes(2);
        for (Map<String, String> push : pushes) service.onMessageReceived(new RemoteMessage(push));
        // The charging request is delivered a second time.
        service.onMessageReceived(new RemoteMessage(pushes.get(1)));

        ChatsDb chats = new ChatsDb(app);
        List<ChatDataItem> list = chats.getChats();
        assertEquals(1, list.size());
        assertEquals("Hello", list.get(0).getMessage());
        assertEquals("Driver 1", list.get(0).getAuthor());
        assertEquals(1, chats.getUnreadCount());
        NotificationsDb db = new NotificationsDb(app);
        // The repeated request is not stored again, leaving two rows (request and rate), and only
        // the request is unread.
        assertEquals(2, db.getNotifications().size());
        assertEquals(1, db.getUnreadCount());
        assertEquals(1, events.stream().filter(e -> e instanceof ChatEvent).count());
        // Every delivery is still announced: three notification pushes give three events.
        assertEquals(3, events.stream().filter(e -> e instanceof NotificationEvent).count());
        Map<String, Intent> opens = shownNotifications(app);
        // One entry per activity: the chat opens room "1_2", the request opens page 3 of
        // NavigationActivity, and the rate answer opens RateDialog for user 1.
        assertEquals(3, opens.size());
        assertEquals("1_2", opens.get(ChatRoomActivity.class.getName()).getStringExtra("page"));
        assertEquals(3, opens.get(NavigationActivity.class.getName()).getIntExtra("page", 0));
        assertEquals(1, opens.get(RateDialog.class.getName()).getLongExtra("user_id", 0));

        // In that very room (chat 1) the message is neither counted nor announced; the rate
        // request of user 1 stays.
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(app, ChatRoomActivity.class).putExtra("page", "1_2")).setup();
        // A ChatEvent is still posted for this delivery, so that count rises to 2. The chat's
        // status-bar entry is gone, leaving two.
        service.onMessageReceived(new RemoteMessage(pushes.get(0)));
        assertEquals(0, chats.getUnreadCount());
        assertEquals(2, shownNotifications(app).size());
        assertTrue(shownNotifications(app).containsKey(RateDialog.class.getName()));
        assertEquals(2, events.stream().filter(e -> e instanceof ChatEvent).count());
        // Unregistering keeps the default bus from holding this test object after the test.
        EventBus.getDefault().unregister(this);
        room.pause();
    }

    /** The activity each status-bar notification opens, by class name. */
    private static Map<String, Intent> shownNotifications(Context app) {
        // Keyed by class name, so notifications that open the same activity count once, and the
        // last one wins.
        Map<String, Intent> opens = new HashMap<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            opens.put(intent.getComponent().getClassName(), intent);
        }
        return opens;
    }
}
