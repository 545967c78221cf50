/*
 * Builds and posts status-bar notifications for chats, charging requests and rate requests. Each
 * public show method makes the Intent a tap should start and hands it to show. show makes sure the
 * channel exists, wraps the intent in a PendingIntent keyed by the notification id, and posts it
 * under its kind's tag. hideStatusNotification cancels by tag and id, choosing the tag from the
 * type of the calling context. Long ids are narrowed to int for the platform calls.
 */
package com.fenvelor.tesla.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.chats.ChatRoomActivity;
import com.fenvelor.tesla.map.Constants;
import com.fenvelor.tesla.navigation.NavigationActivity;

/**
 * Status-bar notifications. Each kind is shown under its own tag: a chat under its chat id, a
 * charging request or answer under its NotificationsDb row id, a rate request under its sender's
 * id. Showing one again with the same tag and id replaces it.
 */
public class Notifications {

    /**
     * Creating the channel again with this id on every post adds no second channel.
     */
    private static final String CHANNEL_ID = "tesla_notifications";
    private static final String TAG_CHAT = "chat";
    private static final String TAG_CHARGING = "charging";
    private static final String TAG_RATE = "rate";

    /**
     * Opens the chat room of this channel.
     */
    public static void showChatNotification(Context context, long chatId, String channel, String title, String text) {
        Intent intent = new Intent(context, ChatRoomActivity.class)
                .putExtra(Constants.INTENT_PAGE, channel);
        // The cast keeps the low 32 bits, so a chat id of 4294967297 becomes 1.
        show(context, TAG_CHAT, (int) chatId, intent, title, text);
    }

    /**
     * Opens the notifications page of NavigationActivity.
     */
    public static void showChargingNotification(Context context, long id, String title, String text) {
        Intent intent = new Intent(context, NavigationActivity.class)
                .putExtra(Constants.INTENT_PAGE, 3);
        show(context, TAG_CHARGING, (int) id, intent, title, text);
    }

    /**
     * Opens RateDialog for the user who sent the request.
     */
    public static void showRateNotification(Context context, long userId, String title, String text) {
        Intent intent = new Intent(context, RateDialog.class)
                .putExtra(Constants.INTENT_ID, userId);
        // Tagged rate, so a user id equal to a chat id does not replace that chat's notification.
        show(context, TAG_RATE, (int) userId, intent, title, text);
    }

    /**
     * ChatRoomActivity passes a chat id and RateDialog a user id, so the caller tells which
     * notification goes: chat ids and user ids overlap.
     */
    public static void hideStatusNotification(Context context, long id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any context other than RateDialog cancels a chat notification. Charging notifications
        // are never cancelled here; they go only when tapped, through auto-cancel.
        manager.cancel(context instanceof RateDialog ? TAG_RATE : TAG_CHAT, (int) id);
    }

    private static void show(Context context, String tag, int id, Intent intent, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; older versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        // Started from outside an activity, so the activity needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With the same request code and an equal intent, the existing PendingIntent gets the new
        // extras, so a repeated chat notification opens the latest channel.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from M on, and newer platforms require a mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id doubles as the request code. Intents of different kinds target
        // different activities, so equal ids do not share a PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_battery_charging_60)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Tag and id together identify the notification, so the same id under two tags gives two
        // notifications.
        manager.notify(tag, id, builder.build());
    }
}
