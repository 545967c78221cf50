/*
 * Holds one chat entry: the message text, author name, date string, channel, photo URL and author
 * id, plus a database row id. ChatRoomActivity builds instances from incoming or sent messages and
 * stores them through ChatsDb, and ChatRecyclerAdapter binds them to list rows. Every setter
 * returns the same instance, so calls can be chained.
 */
package com.fenvelor.tesla.chats;

public class ChatDataItem{
	public static final int UNREAD = 0;
	public static final int READ = 1;

	private long id;
	private String message;
	private String author;
	private String date;
	/**
	 * Identifies the conversation. ChatsDb looks messages up by it, and ChatRoomActivity uses it
	 * as the Firebase child key and as the intent extra.
	 */
	private String channel;
	/**
	 * Photo URL. It can be null when the related profile has no picture or has not loaded.
	 */
	private String photo;
	/**
	 * User id of the message sender. ChatRoomActivity compares it with its own id to choose the
	 * photo, and the adapter opens this user's profile.
	 */
	private long authorId;

	public ChatDataItem() {
	}

	/**
	 * The row id stays 0 until setId is called.
	 */
	public ChatDataItem(String message, String author, String date, String channel, String photo, long authorId) {
		this.message = message;
		this.author = author;
		this.date = date;
		this.channel = channel;
		this.photo = photo;
		this.authorId = authorId;
	}

	/**
	 * Used for rows that already have a database id.
	 */
	public ChatDataItem(long id, String message, String author, String date, String channel, String photo, long authorId) {
		this.id = id;
		this.message = message;
		this.author = author;
		this.date = date;
		this.channel = channel;
		this.photo = photo;
		this.authorId = authorId;
	}

	public ChatDataItem setId(long id) {
		this.id = id;
		return this;
	}

	public long getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public ChatDataItem setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getAuthor() {
		return author;
	}

	public ChatDataItem setAuthor(String author) {
		this.author = author;
		return this;
	}

	public String getDate() {
		return date;
	}

	public ChatDataItem setDate(String date) {
		this.date = date;
		return this;
	}

	public String getChannel() {
		return channel;
	}

	public ChatDataItem setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public String getPhoto() {
		return photo;
	}

	public ChatDataItem setPhoto(String photo) {
		this.photo = photo;
		return this;
	}

	public long getAuthorId() {
		return authorId;
	}

	public ChatDataItem setAuthorId(long authorId) {
		this.authorId = authorId;
		return this;
	}
}
