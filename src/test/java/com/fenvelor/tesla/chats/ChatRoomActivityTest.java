/*
 * Follows one chat message between two accounts. First A opens a room with B by user id and sends
 * a message. The test checks it in the room list, in the chat store under the channel, in the
 * local ChatsDb and as a push to B. Then the local database is wiped and B opens the room by
 * channel name. B must see the message once, its entry must leave the chat store, and it must be
 * stored locally exactly once.
 */
package com.fenvelor.tesla.chats;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.utils.ChatUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class ChatRoomActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageIsSentStoredPushedAndReceivedOnce() {
        // B signs in first only to get its profile. A signs in last, so A's session is current
        // when the room opens.
        Profile b = logIn("token-b");
        long a = logIn("token-a").getId();
        // The channel name is computed from both ids here so the test can check that the room used
        // the same one.
        String channel = ChatUtil.createChannel(a, b.getId());

        ActivityController<ChatRoomActivity> room = open(new Intent().putExtra("user_id", b.getId()));
        // The toolbar title turns into B's name once B's profile has loaded.
        waitFor(() -> b.getName().equals(((Toolbar) room.get().findViewById(R.id.toolbar)).getTitle()));
        // An empty send is refused with a toast.
        room.get().findViewById(R.id.sendButton).performClick();
        assertEquals(app.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        ((EditText) room.get().findViewById(R.id.messageField)).setText("Hi B ");
        room.get().findViewById(R.id.sendButton).performClick();
        // The trailing space is trimmed, so "Hi B " shows as "Hi B".
        assertEquals("Hi B", onlyMessage(room));
        waitFor(() -> chat.get(channel) != null);
        // The channel holds the messages as JSON object entries, and the value of the first and
        // only entry is read.
        JsonObject sent = chat.get(channel).getAsJsonObject().entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Hi B " + a, sent.get("message").getAsString() + " " + sent.get("senderId").getAsLong());
        ChatDataItem row = new ChatsDb(app).getChats().get(0);
        // The four fields are concatenated so one assert covers them, and A's local row names B as
        // author with B's picture and id.
        assertEquals(channel + b.getName() + b.getPicture().getUrl() + b.getId(),
                row.getChannel() + row.getAuthor() + row.getPhoto() + row.getAuthorId());
        assertEquals(1, new ChatsDb(app).getMessages(channel).size());
        // The push for B may be sent after the send returns, so the test waits for it.
        waitFor(() -> !backend.pushesFor(b.getId()).isEmpty());
        Map<String, String> push = backend.pushesFor(b.getId()).get(0);
        assertEquals("Hi B chat_channel " + channel, push.get("text") + " " + push.get("type") + " " + push.get("channel"));
        // The room is destroyed before B's side starts.
        room.pause().stop().destroy();

        // B's device: its own database, signed in as B.
        app.deleteDatabase("chats_db");
        logIn("token-b");
        // Opening by the page extra passes the channel name instead of a user id.
        ActivityController<ChatRoomActivity> other = open(new Intent().putExtra("page", channel));
        // Once B has read the message, its entry disappears from the chat store.
        waitFor(() -> chat.get(channel) == null);
        assertEquals("Hi B", onlyMessage(other));
        List<ChatDataItem> stored = new ChatsDb(app).getMessages(channel);
        assertEquals(1, stored.size());
        assertEquals(a, stored.get(0).getAuthorId());
        other.pause().stop().destroy();
        // The chat store is empty by now, so a single row on reopening shows the message was kept
        // locally and not added twice.
        ActivityController<ChatRoomActivity> again = open(new Intent().putExtra("page", channel));
        assertEquals("Hi B", onlyMessage(again));
        again.pause();
    }

    private ActivityController<ChatRoomActivity> open(Intent intent) {
        // The class is set on the intent the caller passes, and the activity runs through setup.
        return Robolectric.buildActivity(ChatRoomActivity.class, intent.setClass(app, ChatRoomActivity.class)).setup();
    }

    /** Checks the room shows one message and returns its text. */
    private static String onlyMessage(ActivityController<ChatRoomActivity> room) {
        RecyclerView list = room.get().findViewById(R.id.chatsList);
        // The test waits until row 0 is bound, then requires exactly one item before reading it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemMessage)).getText().toString();
    }
}
