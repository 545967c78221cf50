/*
 * Fills ChatsDb with two chats of different ages and unread counts, then opens the chats page from
 * the navigation drawer. The test checks that the list shows them newest first with relative ages
 * and that the avatar loads. It also checks that a row opens its room, the avatar opens the
 * author's profile, and deleting a chat lowers the drawer's unread counter and removes its
 * messages.
 */
package com.fenvelor.tesla.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.TimeUtil;
import com.fenvelor.tesla.utils.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

public class ChatsFragmentTest extends AppTest {

    @Test
    public void listsChatsNewestFirstOpensDeletesAndCountsUnread() {
        logIn("token-a");
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in user's picture url is reused as each chat's photo because the backend
        // serves it.
        String photo = User.getUser(app).getPicture().getUrl();
        ChatsDb db = new ChatsDb(app);
        // The old chat is created first, so the order on screen must come from the message dates.
        long old = db.createChat(chat("1_3", "Old", 3 * TimeUtil.DAY, 3, photo));
        long recent = db.createChat(chat("1_2", "Recent", 2 * TimeUtil.HOUR, 2, photo));
        db.putMessage(chat("1_2", "Recent", 2 * TimeUtil.HOUR, 2, photo), recent);
        db.updateUnreadCount(old, 2);
        // The unread counts 2 and 1 add up to the 3 the drawer counter shows.
        db.updateUnreadCount(recent, 1);
        NavigationActivity activity = startApp();

        openDrawer(activity);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_chats, 0);
        // The counter lives in the action view of the chats menu item.
        TextView counter = nav.getMenu().findItem(R.id.nav_chats).getActionView().findViewById(R.id.counterValue);
        waitFor(() -> activity.findViewById(R.id.chatsList) != null);
        RecyclerView list = activity.findViewById(R.id.chatsList);
        // Waiting for row 1 ensures both rows are bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Recent 2 h ago", text(list, 0));
        assertEquals("Old 3 d ago", text(list, 1));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView avatar = row.findViewById(R.id.chargerOvnersAvatar);
        // The row shows the picture the server serves; Picasso batches its results on a delayed message: let the clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 100;
        });

        row.findViewById(R.id.itemContainer).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        // A row click opens the room, passing the channel under the page extra.
        assertEquals(ChatRoomActivity.class.getName() + " 1_2", room.getComponent().getClassName() + " " + room.getStringExtra("page"));
        avatar.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // The avatar opens the profile of the chat's author, whose id is 2.
        assertEquals(ViewProfileActivity.class.getName() + " 2", profile.getComponent().getClassName() + " " + profile.getLongExtra("user_id", 0));

        assertEquals("3", counter.getText().toString());
        row.findViewById(R.id.overflowMenu).performClick();
        // Deleting the recent chat removes its 1 unread, so the counter drops from 3 to 2.
        waitFor(() -> "2".equals(counter.getText().toString()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.getChats().size());
        assertTrue(db.getMessages("1_2").isEmpty());
    }

    private static ChatDataItem chat(String channel, String message, long age, long authorId, String photo) {
        // One extra minute of age keeps the label from falling below the whole unit while the test
        // runs. For example, 2 hours plus 1 minute still shows "2 h ago".
        String date = TimeUtil.dateFormat.format(new Date(System.currentTimeMillis() - age - TimeUtil.MINUTE));
        return new ChatDataItem(message, "Driver " + authorId, date, channel, photo, authorId);
    }

    /** Message and relative time of a row. */
    private static String text(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The message and the relative date are joined with a space, as in "Recent 2 h ago".
        return ((TextView) row.findViewById(R.id.itemMessage)).getText() + " "
                + ((TextView) row.findViewById(R.id.itemDate)).getText();
    }
}
