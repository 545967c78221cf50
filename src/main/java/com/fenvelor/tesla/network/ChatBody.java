/*
 * Body for the messenger_notification request, naming sender and receiver ids plus title, text,
 * type and channel.
 */
package com.fenvelor.tesla.network;

public class ChatBody {
    public final long receiver_id;
    public final long sender_id;
    public final String title;
    public final String text;
    /**
     * Fixed for every instance; the constructor cannot change it.
     */
    public final String device_type = "android";
    public final String type;
    public final String channel;

    public ChatBody(long receiverId, long senderId, String title, String text,String type, String channel) {
        this.receiver_id = receiverId;
        this.sender_id = senderId;
        this.title = title;
        this.text = text;
        this.type = type;
        this.channel = channel;
    }
}
