/*
 * Lets the owner of the chat list react after ChatRecyclerAdapter deletes a chat.
 */
package com.fenvelor.tesla.chats;

public interface ChatsCallback {
	void onChatDelete();
}
