/*
 * Turns incoming backend pushes into local rows and system notifications. onMessageReceived routes
 * each push by its type: chat messages go to receiveMessage, which updates the chat list in
 * ChatsDb, and charging requests and their answers go to saveNotification, which stores a row in
 * NotificationsDb. Each path opens its database, writes, closes it and posts an EventBus event so
 * open screens reload, and only then shows a notification. Pushes with a missing or unknown type
 * are dropped.
 */
package com.fenvelor.tesla.notifications;

import com.fenvelor.tesla.chats.ChatDataItem;
import com.fenvelor.tesla.chats.ChatEvent;
import com.fenvelor.tesla.chats.ChatRoomActivity;
import com.fenvelor.tesla.chats.ChatsDb;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.TimeUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Receives the backend's pushes. The "type" key tells them apart: a chat message (TYPE_CHANNEL),
 * a charging request ("charging_request"), or an answer to one: TYPE_RATE when accepted (the
 * requester is asked to rate the owner), NotificationItem.DECLINED when declined.
 */
public class PushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every branch parses sender_id with Long.parseLong, which throws on null or non-numeric
        // text; the request and answer branches also need numeric charger_id and id.
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        if (AppConsts.TYPE_CHANNEL.equals(type)) {
            receiveMessage(data);
        } else if (NotificationItem.CHARGING_REQUEST.equals(type) || NotificationItem.DECLINED.equals(type)) {
            long id = saveNotification(data);
            Notifications.showChargingNotification(this, id, data.get("title"), data.get("text"));
        } else if (AppConsts.TYPE_RATE.equals(type)) {
            // The row id is discarded here; this notification is keyed by sender_id, where the
            // branch above uses the local row id.
            saveNotification(data);
            Notifications.showRateNotification(this, Long.parseLong(data.get("sender_id")),
                    data.get("title"), data.get("text"));
        }
    }

    /**
     * The message becomes its chat's latest one; the message itself reaches the room through the
     * chat channel, which stores it when the room is opened.
     */
    private void receiveMessage(Map<String, String> data) {
        String channel = data.get("channel");
        // The time is the moment of receipt from TimeUtil, not a time carried by the push.
        ChatDataItem item = new ChatDataItem(
                data.get("text"),
                data.get("sender_name"),
                TimeUtil.getGmtDateTime(),
                channel,
                data.get("sender_picture"),
                Long.parseLong(data.get("sender_id")));
        ChatsDb db = new ChatsDb(this);
        db.open();
        // A result of 0 is taken to mean there is no chat for this channel yet, so the first
        // message creates the row.
        long chatId = db.containsChannel(channel);
        if (chatId == 0) {
            chatId = db.createChat(item);
        } else {
            db.updateChat(chatId, item, true);
        }
        // The open room shows the message itself, so it is neither counted nor announced.
        boolean inRoom = ChatRoomActivity.getInRoom() && ChatRoomActivity.getChatId() == chatId;
        if (!inRoom) {
            // Counts one unread message per push.
            db.updateUnreadCount(chatId, 1);
        }
        db.close();
        // Posted after the write, so subscribers that reload the chat list see it.
        EventBus.getDefault().post(new ChatEvent());
        if (!inRoom) {
            Notifications.showChatNotification(this, chatId, channel, data.get("sender_name"), data.get("text"));
        }
    }

    /**
     * Stores the request or answer under the push's server id, updating the row when that id is
     * already stored. Returns the local row id.
     */
    private long saveNotification(Map<String, String> data) {
        // Status holds the push type; updated is the local receipt time in milliseconds, not the
        // date field from the push.
        NotificationItem item = new NotificationItem()
                .setTitle(data.get("title"))
                .setMessage(data.get("text"))
                .setName(data.get("sender_name"))
                .setAddress(data.get("charger_address"))
                .setDate(data.get("date"))
                .setImageUrl(data.get("sender_picture"))
                .setSenderId(Long.parseLong(data.get("sender_id")))
                .setChargerId(Long.parseLong(data.get("charger_id")))
                .setServerId(Long.parseLong(data.get("id")))
                .setUpdated(System.currentTimeMillis())
                .setStatus(data.get("type"));
        NotificationsDb db = new NotificationsDb(this);
        db.open();
        // Matching on the server id makes a repeated delivery of the same push update its row
        // instead of adding another; 0 means it is not stored yet.
        long id = db.containsId(item.getServerId());
        if (id != 0) {
            db.updateNotification(id, item);
        } else {
            id = db.putNotification(item);
        }
        db.close();
        EventBus.getDefault().post(new NotificationEvent());
        return id;
    }
}
