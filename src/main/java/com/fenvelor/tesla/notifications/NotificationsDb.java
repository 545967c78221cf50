/*
 * Stores notification records in one SQLite table, created by the inner SQLiteOpenHelper the first
 * time the database file is opened. Every read or write method first calls openGuard, which opens
 * the database lazily, so callers may skip open(). Writes copy NotificationItem getters into
 * ContentValues keyed by the column constants. Reads rebuild NotificationItem objects from cursor
 * rows through its chained setters. The db and dbHelper fields are shared state: open() sets them
 * and close() releases them.
 */
package com.fenvelor.tesla.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NotificationsDb {

    /**
     * Column names of the table, shared by the create statement, the ContentValues keys and the
     * cursor lookups below.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String DATE = "date";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String PHOTO = "image_url";
    public static final String SENDER_ID = "sender_id";
    public static final String UPDATED = "updated";
    public static final String STATUS = "status";
    public static final String SERVER_ID = "server_id";
    public static final String CHARGER_ID = "charger_id";

    /**
     * Passed to SQLiteOpenHelper; a value above the version stored on the device makes it call
     * onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "notifications_db";
    public static final String _ID = "_id";

    private static final String TABLE_NAME = "notifications_table";

    /**
     * The _id column is the local row key that updateNotification, changeStatus and
     * deleteNotification match on. The updated column is an integer so getNotifications can sort
     * on it numerically; date and status are stored as text.
     */
    private static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "("
                    + _ID + " integer primary key autoincrement, "
                    + TITLE + " VARCHAR(255), "
                    + NAME + " VARCHAR(255), "
                    + ADDRESS + " VARCHAR(255), "
                    + PHOTO + " VARCHAR(255), "
                    + DATE + " VARCHAR(255), "
                    + SENDER_ID + " INTEGER, "
                    + STATUS + "  VARCHAR(255), "
                    + UPDATED + " INTEGER, "
                    + SERVER_ID+ " INTEGER, "
                    + CHARGER_ID + " INTEGER, "
                    +MESSAGE + " TEXT "
                    + ");";
    private static Context mContext = null;

    private SQLiteDatabase db;
    private DBHelper dbHelper;



    public NotificationsDb(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new helper and asks it for a writable database, which throws
     * SQLiteException if it cannot be opened. Returning this allows new
     * NotificationsDb(context).open() in one expression.
     */
    public NotificationsDb open() throws SQLiteException {
        dbHelper = new DBHelper(mContext);
        db = dbHelper.getWritableDatabase();
        System.gc();
        return this;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * Closing the helper also closes the database it handed out, so isOpen() turns false and the
     * next data method reopens through openGuard.
     */
    public void close() {
        if (dbHelper != null)
            dbHelper.close();
    }

    /**
     * Writes all eleven item fields into a new row and returns SQLiteDatabase.insert's result: the
     * new _id, or -1 if the insert failed.
     */
    public long putNotification(NotificationItem item) {
        openGuard();
        ContentValues cv = new ContentValues();
        Log.d("TAG", "putNotification: " + item.getChargerId());
        cv.put(TITLE, item.getTitle());
        cv.put(MESSAGE, item.getMessage());
        cv.put(SENDER_ID, item.getSenderId());
        cv.put(NAME, item.getName());
        cv.put(PHOTO, item.getImageUrl());
        cv.put(DATE, item.getDate());
        cv.put(UPDATED, item.getUpdated());
        cv.put(STATUS, item.getStatus());
        cv.put(ADDRESS, item.getAddress());
        cv.put(SERVER_ID, item.getServerId());
        cv.put(CHARGER_ID, item.getChargerId());
        return db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Only seven columns are overwritten; date, address, server_id and charger_id keep their
     * stored values. Returns true when a row with this _id was changed.
     */
    public boolean updateNotification(long id, NotificationItem item) {
        openGuard();
        ContentValues cv = new ContentValues();
        cv.put(TITLE, item.getTitle());
        cv.put(MESSAGE, item.getMessage());
        cv.put(SENDER_ID, item.getSenderId());
        cv.put(NAME, item.getName());
        cv.put(PHOTO, item.getImageUrl());
        cv.put(UPDATED, item.getUpdated());
        cv.put(STATUS, item.getStatus());
        return db.update(TABLE_NAME, cv, _ID + "=" + id, null) > 0;
    }

    /**
     * Finds a row by server_id and returns its local _id, or 0 when nothing matches. If server id
     * 42 is stored in row 7, the result is 7, which can then be passed to updateNotification.
     */
    public long containsId(long serverId) {
        long id = 0;
        openGuard();
        Cursor c = db.query(TABLE_NAME, null, SERVER_ID + "='" + serverId + "'", null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            id = c.getLong(c.getColumnIndex(_ID));
        }
        if (c != null) {
            c.close();
        }
        return id;
    }

    /**
     * Reads every row sorted by updated, largest first. Rows with updated 300, 100 and 200 come
     * back in the order 300, 200, 100. An empty table yields an empty list, never null.
     */
    public List<NotificationItem> getNotifications() {
        openGuard();
        List<NotificationItem> list = new ArrayList<>();
        String order = "updated DESC";
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, order, null);
        // moveToFirst is false on an empty cursor, so the do-while body never runs for zero rows.
        if (c != null && c.moveToFirst()) {
            do {
                NotificationItem item = new NotificationItem();
                long senderId = c.getLong(c.getColumnIndex(SENDER_ID));
                long serverId = c.getLong(c.getColumnIndex(SERVER_ID));
                long updated = c.getLong(c.getColumnIndex(UPDATED));
                long chargerID = c.getLong(c.getColumnIndex(CHARGER_ID));
                long id = c.getLong(c.getColumnIndex(_ID));
                String status = c.getString(c.getColumnIndex(STATUS));
                String title = c.getString(c.getColumnIndex(TITLE));
                String message = c.getString(c.getColumnIndex(MESSAGE));
                String name = c.getString(c.getColumnIndex(NAME));
                String address = c.getString(c.getColumnIndex(ADDRESS));
                String date = c.getString(c.getColumnIndex(DATE));
                String photo = c.getString(c.getColumnIndex(PHOTO));
                item.setTitle(title)
                        .setMessage(message)
                        .setName(name)
                        .setAddress(address)
                        .setDate(date)
                        .setImageUrl(photo)
                        .setChargerId(chargerID)
                        .setId(id)
                        .setSenderId(senderId)
                        .setUpdated(updated)
                        .setServerId(serverId)
                        .setStatus(status);
                list.add(item);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Walks all rows and deletes each by its _id, one delete call per row; an empty table deletes
     * nothing.
     */
    public void deleteAll(){
        openGuard();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                long id = c.getLong(c.getColumnIndex(_ID));
                db.delete(TABLE_NAME, _ID + "=" + id, null);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Counts only rows whose status is exactly "charging_request"; any other status, including
     * null, is not counted. Moving a row to another status with changeStatus removes it from this
     * count.
     */
    public int getUnreadCount() {
        openGuard();
        int count = 0;

        Cursor c = db.query(TABLE_NAME, null, STATUS + "='" + "charging_request" + "'", null, null, null, null, null);

        if (c != null) {
            count = c.getCount();
        }

        if (c != null) {
            c.close();
        }
        return count;
    }

    /**
     * Updates just the status column of one row and returns true if a row with that _id exists.
     */
    public boolean changeStatus(long id, String status) {
        openGuard();
        ContentValues cv = new ContentValues();
        cv.put(STATUS, status);
        return db.update(TABLE_NAME, cv, _ID + "=" + id, null) > 0;
    }

    /**
     * Returns false when no row has this _id.
     */
    public boolean deleteNotification(long id) {
        openGuard();
        return db.delete(TABLE_NAME, _ID + "=" + id, null) > 0;
    }

    /**
     * onCreate runs only when the database file does not exist yet, and there it creates the
     * single table.
     */
    public class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Called at the start of each data method. A failure inside open() propagates as its own
     * SQLiteException; the second isOpen check covers a database object that came back already
     * closed.
     */
    public void openGuard() throws SQLiteException {
        if (!isOpen()) {
            open();
            if (!isOpen()) {
                throw new SQLiteException("Could not open database");
            }
        }
    }
}
