/*
 * Declares a class in the chats package that has no members.
 */
package com.fenvelor.tesla.chats;

public class ChatEvent {
}
