/*
 * Stores chat conversations and their messages in a local SQLite database with two tables: one row
 * per message, tagged with its channel, and one summary row per chat holding the latest message,
 * date, photo and an unread counter. Each data method first calls openGuard, which opens the
 * database through the nested helper if needed, so callers can skip open(). The helper creates
 * both tables the first time the file is created. putMessage inserts a message and, given a
 * nonzero chat id, copies its text and date onto the chat row; containsChannel supplies that id,
 * or 0. Reads come back as ChatDataItem lists, newest date first.
 */
package com.fenvelor.tesla.chats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatsDb {
    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade on an existing file whose stored version
     * is lower than this.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "chats_db";
    private static final String CHATS_TABLE_NAME = "chats_table";
    private static final String MESSAGES_TABLE = "messages_table";

    /**
     * Message rows carry a STATUS column; only the chats table has UNREAD_COUNT. Both tables key
     * rows by an autoincrement _id, so real ids start at 1.
     */
    private static final String MESSAGES_TABLE_CREATE =
            "create table " + MESSAGES_TABLE + "(_id integer primary key autoincrement, "
                    + ChatsDb.CHANNEL + " VARCHAR(255), "
                    + ChatsDb.DATE + " VARCHAR(255), "
                    + ChatsDb.AUTHOR + " VARCHAR(255), "
                    + ChatsDb.PHOTO + " VARCHAR(255), "
                    + ChatsDb.AUTHOR_ID + " INTEGER, "
                    + ChatsDb.STATUS + " INTEGER, "
                    + ChatsDb.MESSAGE + " TEXT );";

    /**
     * Chat summary rows; containsChannel finds them by CHANNEL and returns the first match's _id.
     */
    private static final String CHATS_TABLE_CREATE =
            "create table " + CHATS_TABLE_NAME + "(_id integer primary key autoincrement, "
                    + ChatsDb.CHANNEL + " VARCHAR(255), "
                    + ChatsDb.DATE + " VARCHAR(255), "
                    + ChatsDb.AUTHOR + " VARCHAR(255), "
                    + ChatsDb.PHOTO + " VARCHAR(255), "
                    + ChatsDb.AUTHOR_ID + " INTEGER, "
                    + ChatsDb.UNREAD_COUNT+ " INTEGER, "
                    + ChatsDb.MESSAGE + " TEXT );";

    /**
     * Column names shared by both CREATE statements and every query, insert and update below.
     */
    public static final String _ID = "_id";
    public static final String DATE = "date";
    public static final String CHANNEL = "channel";
    public static final String PHOTO = "photo";
    public static final String MESSAGE = "message";
    public static final String AUTHOR = "author";
    public static final String AUTHOR_ID = "author_id";
    public static final String STATUS = "status";
    public static final String UNREAD_COUNT = "unread";

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Static, so each new ChatsDb replaces the context that open() hands to the helper for all
     * instances.
     */
    private static Context mContext;
    /**
     * Creates both tables when the database file is first created; onUpgrade has no body, so
     * raising DB_VERSION leaves existing tables and rows as they are.
     */
    public class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context){
            super(context, DB_NAME, null, DB_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(MESSAGES_TABLE_CREATE);
            sqLiteDatabase.execSQL(CHATS_TABLE_CREATE);
        }
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }
    }

    public ChatsDb(Context context){
        mContext = context;
    }

    /**
     * Builds a fresh helper on every call and asks it for a writable database, which throws
     * SQLiteException if it cannot be opened; returning this allows new ChatsDb(ctx).open()
     * chaining.
     */
    public ChatsDb open()throws SQLiteException{
        dbHelper = new DBHelper(mContext);
        db = dbHelper.getWritableDatabase();
        System.gc();
        return this;
    }

    /**
     * False before the first open and again after close(), which is what makes openGuard reopen.
     */
    public boolean isOpen(){
        return db != null && db.isOpen();
    }

    /**
     * Returns null before any open, and gives direct access that bypasses openGuard.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * Closing the helper closes db as well, so a later data call reopens it through openGuard.
     */
    public void close() {
        if(dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * STATUS is not written, so it stays NULL. A chatId of 0, as containsChannel returns for an
     * unknown channel, skips the summary update; otherwise updateChat is called with updatePhoto
     * false, so the chat keeps its stored photo.
     */
    public void putMessage(ChatDataItem item, long chatId){
        openGuard();
        ContentValues v = new ContentValues();
        v.put(CHANNEL, item.getChannel());
        v.put(MESSAGE, item.getMessage());
        v.put(AUTHOR, item.getAuthor());
        v.put(DATE, item.getDate());
        v.put(PHOTO, item.getPhoto());
        v.put(AUTHOR_ID, item.getAuthorId());
        db.insert(MESSAGES_TABLE, null, v);
        if(chatId != 0) {
            updateChat(chatId, item, false);
        }
    }

    /**
     * Returns the new row's _id, or -1 if SQLiteDatabase.insert fails. UNREAD_COUNT is left NULL
     * until updateUnreadCount writes it.
     */
    public long createChat(ChatDataItem item){
        openGuard();
        ContentValues v = new ContentValues();
        v.put(CHANNEL, item.getChannel());
        v.put(MESSAGE, item.getMessage());
        v.put(AUTHOR, item.getAuthor());
        v.put(DATE, item.getDate());
        v.put(PHOTO, item.getPhoto());
        v.put(AUTHOR_ID, item.getAuthorId());
        return db.insert(CHATS_TABLE_NAME, null, v);
    }

    /**
     * Overwrites the chat's message and date, and its photo only when updatePhoto is true; an id
     * matching no row updates nothing and reports nothing.
     */
    public void updateChat(long chatId, ChatDataItem item, boolean updatePhoto) {
        openGuard();
        ContentValues v = new ContentValues();
        v.put(MESSAGE, item.getMessage());
        v.put(DATE, item.getDate());
        if(updatePhoto) {
            v.put(PHOTO, item.getPhoto());
        }
        db.update(CHATS_TABLE_NAME, v, _ID + "=" + chatId, null);
    }

    /**
     * A positive unreadCount is added to the stored value, while zero or a negative value resets
     * it to 0. Example: stored 3 with unreadCount 2 writes 5; unreadCount -1 writes 0. If the row
     * is missing, count stays 0 and the update touches no rows.
     */
    public void updateUnreadCount(long chatId, int unreadCount) {
        openGuard();
        int count = 0;
        if(unreadCount > 0) {
            Cursor cursor = db.query(CHATS_TABLE_NAME, null, _ID + "=" + chatId, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT));
                count+=unreadCount;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues v = new ContentValues();
        v.put(UNREAD_COUNT, count);
        db.update(CHATS_TABLE_NAME, v, _ID + "=" + chatId, null);
    }

    /**
     * Sums UNREAD_COUNT over every chat row; an empty table gives 0.
     */
    public int getUnreadCount() {
        openGuard();
        int countMessages = 0;
        Cursor cursor = db.query(CHATS_TABLE_NAME, null, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT));
                countMessages+=count;
            }while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return countMessages;
    }

    /**
     * Returns 0 when no chat matches, a value no autoincrement _id takes. String.valueOf turns a
     * null channel into the text "null", which is then matched literally.
     */
    public long containsChannel(String channel) {
        openGuard();
        long roomId = 0;
        String where = CHANNEL + "=?";
        String[] whereArgs = new String[]{String.valueOf(channel)};
        Cursor cursor = db.query(CHATS_TABLE_NAME, null, where, whereArgs, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            roomId = cursor.getLong(cursor.getColumnIndex(_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return roomId;
    }

    /**
     * DATE is stored as text, so the DESC order is a string comparison and matches time order only
     * if the date strings sort that way. Each item's channel comes from the argument, not the row.
     * The list is empty when nothing matches.
     */
    public List<ChatDataItem> getMessages(String channel) {
        openGuard();
        List<ChatDataItem> list = new ArrayList<>();
        String order = DATE + " DESC";
        String where = CHANNEL + "=?";
        String[] whereArgs = new String[]{String.valueOf(channel)};
        Cursor cursor = db.query(MESSAGES_TABLE, null, where, whereArgs, null, null, order, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ChatDataItem item = new ChatDataItem();

                long authorId = cursor.getLong(cursor.getColumnIndex(AUTHOR_ID));
                long id = cursor.getLong(cursor.getColumnIndex(_ID));
                String message = cursor.getString(cursor.getColumnIndex(MESSAGE));
                String author = cursor.getString(cursor.getColumnIndex(AUTHOR));
                String date = cursor.getString(cursor.getColumnIndex(DATE));
                String photo = cursor.getString(cursor.getColumnIndex(PHOTO));

                item.setChannel(channel)
                        .setId(id)
                        .setAuthor(author)
                        .setAuthorId(authorId)
                        .setDate(date)
                        .setMessage(message)
                        .setPhoto(photo);

                list.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Collects the matching ids through a cursor and deletes them one row at a time while that
     * cursor is still open. The chat summary row for the channel is left in place.
     */
    public void deleteMessages(String channel) {
        openGuard();
        String order = DATE + " DESC";
        String where = CHANNEL + "=?";
        String[] whereArgs = new String[]{String.valueOf(channel)};
        Cursor cursor = db.query(MESSAGES_TABLE, null, where, whereArgs, null, null, order, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(_ID));
                db.delete(MESSAGES_TABLE, _ID + "=" + id, null);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Same text-based DESC date order as getMessages. UNREAD_COUNT is not copied into the returned
     * items.
     */
    public List<ChatDataItem> getChats() {
        openGuard();
        List<ChatDataItem> list = new ArrayList<>();
        String order = DATE + " DESC";
        Cursor cursor = db.query(CHATS_TABLE_NAME, null, null, null, null, null, order, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ChatDataItem item = new ChatDataItem();

                long authorId = cursor.getLong(cursor.getColumnIndex(AUTHOR_ID));
                long id = cursor.getLong(cursor.getColumnIndex(_ID));
                String channel = cursor.getString(cursor.getColumnIndex(CHANNEL));
                String message = cursor.getString(cursor.getColumnIndex(MESSAGE));
                String author = cursor.getString(cursor.getColumnIndex(AUTHOR));
                String date = cursor.getString(cursor.getColumnIndex(DATE));
                String photo = cursor.getString(cursor.getColumnIndex(PHOTO));

                item.setChannel(channel)
                        .setId(id)
                        .setAuthor(author)
                        .setAuthorId(authorId)
                        .setDate(date)
                        .setMessage(message)
                        .setPhoto(photo);

                list.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every message row one by one. With AUTOINCREMENT, SQLite keeps the highest id used,
     * so later inserts do not reuse old ids.
     */
    public void deleteAllMessages() {
        openGuard();
        Cursor cursor = db.query(MESSAGES_TABLE, null, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(_ID));
                db.delete(MESSAGES_TABLE, _ID + "=" + id, null);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Clears every chat row the same way. Message rows are not touched.
     */
    public void deleteAllChats() {
        openGuard();
        Cursor cursor = db.query(CHATS_TABLE_NAME, null, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(_ID));
                db.delete(CHATS_TABLE_NAME, _ID + "=" + id, null);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * True only if a row with that id was removed; the messages for its channel remain.
     */
    public boolean deleteChat(long chatId) {
        openGuard();
        int rows =  db.delete(CHATS_TABLE_NAME, _ID + "=" + chatId, null);
        return rows > 0;
    }

    /**
     * Opens on demand and throws if the database is still not open, so every method after this
     * call can rely on db being usable.
     */
    public void openGuard() throws SQLiteException {
        if(!isOpen()) {
            open();
            if(!isOpen()) {
                throw new SQLiteException("Could not open database");
            }
        }
    }
}
