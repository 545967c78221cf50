package com.fenvelor.tesla.notifications;

/**
 * Posted on EventBus after a push changes the stored notifications. Carries no data.
 */
public class NotificationEvent {
}
