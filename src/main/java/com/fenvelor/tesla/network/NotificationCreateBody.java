/*
 * Body for sendNotification, describing a new notification with sender, receiver, title, text, a
 * date string and the charger it concerns.
 */
package com.fenvelor.tesla.network;

public class NotificationCreateBody {
    public final long receiver_id;
    public final long sender_id;
    public final String title;
    public final String text;
    public final String date;
    public final String notification_type;
    public final long charger_id;

    /**
     * The date is stored as the caller's string, with no parsing or format check.
     */
    public NotificationCreateBody(long receiverId, long senderId, String title, String text,
                                  String date, String type, long chargerId) {
        this.receiver_id = receiverId;
        this.sender_id = senderId;
        this.title = title;
        this.text = text;
        this.date = date;
        this.notification_type = type;
        this.charger_id = chargerId;
    }
}
