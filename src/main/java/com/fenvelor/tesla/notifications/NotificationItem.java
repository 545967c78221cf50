/*
 * Mutable holder for one notification row, created empty and filled through chained setters such
 * as new NotificationItem().setId(5).setTitle(t). The adapter reads it to bind a row and to build
 * an answer, and writes its status once the server accepts that answer. No setter checks its
 * value, so any field may be null or 0. equals is not overridden, so list lookups such as indexOf
 * match only the same object.
 */
package com.fenvelor.tesla.notifications;

/**
 * One stored notification: a charging request or an answer to one; its status is the push type.
 * Every setter returns this, so calls can be chained. id is the local row id, serverId the id of
 * the push that brought it.
 */
public class NotificationItem {

    /**
     * Status of a request not yet answered. An accepted request gets AppConsts.TYPE_RATE, a
     * declined one DECLINED.
     */
    public static final String CHARGING_REQUEST = "charging_request";
    /**
     * Rows with this status show the declined title and the close badge.
     */
    public static final String DECLINED = "charging_declined";

    private long id;
    /**
     * Sent last in the NotificationBody of an answer, so the server can match the answer to its
     * request.
     */
    private long serverId;
    /**
     * The requester: answers are addressed to this user, and tapping the avatar opens this user's
     * profile.
     */
    private long senderId;
    /**
     * Sent with the answer to name the charger the request was about.
     */
    private long chargerId;
    /**
     * Passed to TimeUtil.getGmtTime by the adapter's loadTime to show how long ago the
     * notification arrived.
     */
    private long updated;
    private String title;
    private String message;
    private String name;
    private String address;
    /**
     * Text that the adapter's loadDate parses with TimeUtil.fDateFormat; a value that fails to
     * parse is shown as stored.
     */
    private String date;
    /**
     * Address of the sender's photo, drawn through ChatRecyclerAdapter.loadChatPhoto.
     */
    private String imageUrl;
    /**
     * One of CHARGING_REQUEST, AppConsts.TYPE_RATE or DECLINED; any other value gets an empty
     * title and the charging badge.
     */
    private String status;

    public NotificationItem() {
    }

    public long getId() {
        return id;
    }

    public NotificationItem setId(long id) {
        this.id = id;
        return this;
    }

    public long getServerId() {
        return serverId;
    }

    public NotificationItem setServerId(long serverId) {
        this.serverId = serverId;
        return this;
    }

    public long getSenderId() {
        return senderId;
    }

    public NotificationItem setSenderId(long senderId) {
        this.senderId = senderId;
        return this;
    }

    public long getChargerId() {
        return chargerId;
    }

    public NotificationItem setChargerId(long chargerId) {
        this.chargerId = chargerId;
        return this;
    }

    public long getUpdated() {
        return updated;
    }

    public NotificationItem setUpdated(long updated) {
        this.updated = updated;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NotificationItem setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getName() {
        return name;
    }

    public NotificationItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public NotificationItem setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getDate() {
        return date;
    }

    public NotificationItem setDate(String date) {
        this.date = date;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NotificationItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object; the adapter writes NotificationsDb separately, just before calling
     * it.
     */
    public NotificationItem setStatus(String status) {
        this.status = status;
        return this;
    }
}
