/*
 * Checks NotificationsDb lookup by server id, in-place update, and which statuses count as unread.
 */
package com.fenvelor.tesla.notifications;

import static org.junit.Assert.assertEquals;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.utils.AppConsts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationsDbTest extends AppTest {

    @Test
    public void serverIdsAreFoundAndOnlyRequestsCountAsUnread() {
        NotificationsDb db = new NotificationsDb(RuntimeEnvironment.getApplication());
        long id = db.putNotification(new NotificationItem().setServerId(5).setStatus(NotificationItem.CHARGING_REQUEST));
        db.putNotification(new NotificationItem().setServerId(6).setStatus(AppConsts.TYPE_RATE));
        db.putNotification(new NotificationItem().setServerId(7).setStatus(NotificationItem.DECLINED));
        // containsId maps a server id to the local row id, and returns 0 for a server id never
        // stored.
        assertEquals(id, db.containsId(5));
        assertEquals(0, db.containsId(8));
        // Updating by that row id replaces the message without adding a row, so there are still 3.
        db.updateNotification(db.containsId(5), new NotificationItem().setMessage("again").setStatus(NotificationItem.CHARGING_REQUEST));
        assertEquals(3, db.getNotifications().size());
        assertEquals("again", db.getNotifications().stream().filter(n -> n.getId() == id).findFirst().get().getMessage());
        // Of the request, rate and declined rows, only the charging request counts.
        assertEquals(1, db.getUnreadCount());
        db.close();
    }
}
