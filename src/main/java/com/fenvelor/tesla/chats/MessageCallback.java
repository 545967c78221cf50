/*
 * Fired after the room adapter inserts a new message at the top.
 */
package com.fenvelor.tesla.chats;

public interface MessageCallback {
    void onMessageInserted();
}
