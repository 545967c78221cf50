/*
 * Body for sendNotificationResponse, posted to the same send_notification path as
 * NotificationCreateBody but carrying notification_id instead of date.
 */
package com.fenvelor.tesla.network;

public class NotificationBody {
    public final long receiver_id;
    public final long sender_id;
    public final String title;
    public final String text;
    public final String notification_type;
    public final long charger_id;
    public final long notification_id;

    /**
     * Argument order matters: receiverId comes before senderId, and type is stored as
     * notification_type.
     */
    public NotificationBody(long receiverId, long senderId, String title, String text,
                            String type, long chargerId, long notId) {
        this.receiver_id = receiverId;
        this.sender_id = senderId;
        this.title = title;
        this.text = text;
        this.notification_type = type;
        this.charger_id = chargerId;
        this.notification_id = notId;
    }
}
