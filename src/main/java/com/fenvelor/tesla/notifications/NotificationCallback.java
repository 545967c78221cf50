/*
 * Two hooks through which the notifications list reports changes to the stored notifications
 * upward.
 */
package com.fenvelor.tesla.notifications;

/**
 * Implemented by the activity hosting NotificationsFragment.
 */
public interface NotificationCallback {
    /**
     * A charging request was answered, so its stored status changed.
     */
    void onStatusChanged();

    /**
     * Called after a row has left both the list and NotificationsDb.
     */
    void onItemRemoved();
}
