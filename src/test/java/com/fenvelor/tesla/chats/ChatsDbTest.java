/*
 * Uses ChatsDb directly, with two chats holding one message each, to check unread counting, lookup
 * by channel and deleting a chat and its messages.
 */
package com.fenvelor.tesla.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvelor.tesla.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatsDbTest extends AppTest {

    @Test
    public void countsUnreadFindsChannelsAndDeletesAChatWithItsMessages() {
        ChatsDb db = new ChatsDb(RuntimeEnvironment.getApplication());
        // createChat returns the row id, which putMessage and updateUnreadCount take as the chat
        // key.
        long first = db.createChat(item("1_2"));
        long second = db.createChat(item("1_3"));
        db.putMessage(item("1_2"), first);
        db.putMessage(item("1_3"), second);

        db.updateUnreadCount(first, 2);
        db.updateUnreadCount(first, 3);
        db.updateUnreadCount(second, 1);
        // Non-zero counts add up: the first chat gets 2 then 3, which makes 5, plus 1 for the
        // second gives 6.
        assertEquals(6, db.getUnreadCount());
        db.updateUnreadCount(first, 0);
        // Passing 0 resets the first chat to zero instead of adding, so only the second chat's 1
        // remains.
        assertEquals(1, db.getUnreadCount());

        // containsChannel answers the chat's id, or 0 for an unknown or null channel.
        assertEquals(second, db.containsChannel("1_3"));
        assertEquals(0, db.containsChannel("2_3"));
        assertEquals(0, db.containsChannel(null));

        // The first delete returns true, and a repeat on the same id returns false.
        assertTrue(db.deleteChat(first));
        assertFalse(db.deleteChat(first));
        // Messages are deleted by channel in a separate call, and the other channel's message is
        // kept.
        db.deleteMessages("1_2");
        assertTrue(db.getMessages("1_2").isEmpty());
        assertEquals(1, db.getMessages("1_3").size());
        assertEquals(0, db.containsChannel("1_2"));
    }

    private static ChatDataItem item(String channel) {
        // Every item differs only by channel, with author id 2 and no photo.
        return new ChatDataItem("Hi", "Driver", "2024-01-01 10:00:00.000+0000", channel, null, 2);
    }
}
