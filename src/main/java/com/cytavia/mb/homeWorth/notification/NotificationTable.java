/*
 * Stores notifications in a local SQLite table and reads them back for display. Each public method
 * calls open() to put a writable database from the helper into the shared database field, runs its
 * query or update, then closes the helper. On any exception it closes the helper and swallows the
 * error, so callers see 0 or a possibly partial list instead of a failure. insert() caps the table
 * size and then starts the local alarm. getNotification() returns rows newest first, with date
 * header entries between them, and the update methods mark rows read or rewrite the stored nid.
 */
package com.cytavia.mb.homeWorth.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavia.mb.homeWorth.database.HomeWorthDBHelper;
import com.cytavia.mb.homeWorth.util.CommonUtility;

import java.util.ArrayList;

public class NotificationTable {
    /**
     * Table and column names shared by createTable(), the queries and the column projection below.
     */
    private static String TABLE_NOTIFICATION = "notification";
    private static String COLUMN_NOTIFICATION_TEXT = "notificationtext";
    private static String COLUMN_NOTIFICATION_DB_ID = "_id";
    private static String COLUMN_NOTIFICATION_DATE = "nt_date";
    private static String COLUMN_NOTIFICATION_ID = "nid";
    private static String COLUMN_NOTIFICATION_READ_STATUS = "read_status";
    private static String COLUMN_PROPERTY_DESC = "prop_desc";
    private static String COLUMN_PROPERTY_AREA = "prop_area";
    private static String COLUMN_PROPERTY_TITLE = "prop_title";
    private static String COLUMN_CITY_ID = "city_id";
    private static String COLUMN_NOTIFICATION_TYPE = "type";
    /**
     * Set by open() and usable only until the following close(), so every method that uses it
     * calls open() first.
     */
    private SQLiteDatabase database;
    private HomeWorthDBHelper homeWorthDBHelper;
    private Context mContext;
    /**
     * Order matters because getNotification() reads cursor values by position: 0 is the text, 1
     * the date, 2 nid, 7 type, 8 read status and 9 _id, so reordering this array breaks those
     * reads.
     */
    private String[] column = {COLUMN_NOTIFICATION_TEXT, COLUMN_NOTIFICATION_DATE, COLUMN_NOTIFICATION_ID, COLUMN_PROPERTY_DESC, COLUMN_PROPERTY_AREA, COLUMN_PROPERTY_TITLE, COLUMN_CITY_ID, COLUMN_NOTIFICATION_TYPE, COLUMN_NOTIFICATION_READ_STATUS, COLUMN_NOTIFICATION_DB_ID};

    public NotificationTable(Context context) {
        homeWorthDBHelper = new HomeWorthDBHelper(context);
        mContext = context;
    }

    private void close() {
        homeWorthDBHelper.close();
    }

    public static void createTable(SQLiteDatabase db) {
        // _id autoincrements and identifies a row for updateNotificationStatus() and for the
        // trimming delete in insert().
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + " ( " + COLUMN_NOTIFICATION_DB_ID + " integer primary key autoincrement " + " , " + COLUMN_NOTIFICATION_TEXT + " text " + " , " + COLUMN_NOTIFICATION_DATE + " DATETIME " + " , " + COLUMN_NOTIFICATION_READ_STATUS + " text " + " , " + COLUMN_PROPERTY_DESC + " text " + " , " + COLUMN_PROPERTY_AREA + " text " + " , " + COLUMN_PROPERTY_TITLE + " text " + " , " + COLUMN_CITY_ID + " text" + " , " + COLUMN_NOTIFICATION_TYPE + " integer" + " , " + COLUMN_NOTIFICATION_ID + " text " + " );";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    private void open() {
        database = homeWorthDBHelper.getWritableDatabase();
    }

    public ArrayList<NotificationBean> getNotification() {
        ArrayList<NotificationBean> notificationList = new ArrayList<NotificationBean>();
        try {
            open();
            // Rows come newest first, so the date headers built below appear in descending date
            // order.
            String orderBy = COLUMN_NOTIFICATION_DATE + " DESC";
            Cursor cursor = database.query(TABLE_NOTIFICATION, column, null, null, null, null, orderBy);
            cursor.moveToFirst();
            String previousDate = "";
            while (!cursor.isAfterLast()) {
                // A header bean of type 0 that carries only the formatted date is added before the
                // first row and whenever the formatted date changes; for rows whose display dates
                // are A, A, B the list becomes header A, row, row, header B, row.
                if (notificationList.size() == 0) {
                    NotificationBean notification = new NotificationBean();
                    notification.setType(0);
                    notification.setDate(CommonUtility.getDisplayDateTime(cursor.getString(1)));
                    notificationList.add(notification);
                    previousDate = CommonUtility.getDisplayDateTime(cursor.getString(1));
                } else if (!previousDate.equalsIgnoreCase(CommonUtility.getDisplayDateTime(cursor.getString(1)))) {
                    previousDate = CommonUtility.getDisplayDateTime(cursor.getString(1));
                    NotificationBean notification = new NotificationBean();
                    notification.setType(0);
                    notification.setDate(CommonUtility.getDisplayDateTime(cursor.getString(1)));
                    notificationList.add(notification);
                }
                // Every row becomes a type 1 bean, and the read status and _id are read as ints
                // and turned into strings.
                NotificationBean notification = new NotificationBean();
                notification.setNotificationText(cursor.getString(0));
                notification.setNotificationDate(cursor.getString(1));
                notification.setPid(cursor.getString(2));
                notification.setPropertyDesc(cursor.getString(3));
                notification.setPropertyArea(cursor.getString(4));
                notification.setPropertyTitle(cursor.getString(5));
                notification.setCityId(cursor.getString(6));
                notification.setType(1);
                notification.setNotificationType(cursor.getInt(7));
                notification.setReadStatus("" + cursor.getInt(8));
                notification.setRow_id("" + cursor.getInt(9));
                notificationList.add(notification);
                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
        }
        return notificationList;
    }

    public int getUnReadNotification() {
        int notificationCount = 0;
        try {
            open();
            // Counts only rows whose read_status equals 0; rows set to "1" by the update methods
            // are not counted.
            String query = "SELECT * FROM " + TABLE_NOTIFICATION + " where " + COLUMN_NOTIFICATION_READ_STATUS + " = 0";
            Cursor cursor = database.rawQuery(query, null);
            notificationCount = cursor.getCount();
            cursor.close();
            close();
        } catch (Exception e) {
            close();
        }
        return notificationCount;
    }

    public void insert(NotificationBean notificationBean) {
        try {
            open();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_NOTIFICATION_TEXT, notificationBean.getNotificationText());
            contentValues.put(COLUMN_NOTIFICATION_DATE, notificationBean.getNotificationDate());
            contentValues.put(COLUMN_NOTIFICATION_ID, notificationBean.getPid());
            contentValues.put(COLUMN_NOTIFICATION_READ_STATUS, notificationBean.getReadStatus());
            contentValues.put(COLUMN_PROPERTY_DESC, notificationBean.getPropertyDesc());
            contentValues.put(COLUMN_PROPERTY_AREA, notificationBean.getPropertyArea());
            contentValues.put(COLUMN_PROPERTY_TITLE, notificationBean.getPropertyTitle());
            contentValues.put(COLUMN_CITY_ID, notificationBean.getCityId());
            contentValues.put(COLUMN_NOTIFICATION_TYPE, notificationBean.getNotificationType());
            database.insert(TABLE_NOTIFICATION, null, contentValues);
            // The count is taken after the insert so the new row is included in the limit check.
            Cursor cursor = database.rawQuery("SELECT COUNT (*) FROM " + TABLE_NOTIFICATION, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            // keep at most 20 notifications by dropping the oldest one
            if (count > 20) {
                String deleteQuery = "DELETE FROM " + TABLE_NOTIFICATION + " WHERE " + COLUMN_NOTIFICATION_DB_ID + " = ( SELECT " + COLUMN_NOTIFICATION_DB_ID + " FROM " + TABLE_NOTIFICATION + " ORDER BY " + COLUMN_NOTIFICATION_DATE + " ASC LIMIT 1 )";
                cursor = database.rawQuery(deleteQuery, null);
                cursor.moveToFirst();
                cursor.close();
            }
            close();
            // Reached only when the insert and the trimming succeed, and only after the helper is
            // closed.
            LocalAlram alram = LocalAlram.getIntance(mContext);
            alram.startAlram(1);
        } catch (Exception e) {
            close();
        }
    }

    public void updateNotificationReadStatus() {
        try {
            open();
            // A null filter makes the update apply to every row, which marks all notifications
            // read.
            String strFilter = null;
            ContentValues args = new ContentValues();
            args.put(COLUMN_NOTIFICATION_READ_STATUS, "1");
            database.update(TABLE_NOTIFICATION, args, strFilter, null);
            close();
        } catch (Exception e) {
            close();
        }
    }

    public int updateNotificationStatus(String rowId) {
        int update = 0;
        try {
            open();
            ContentValues args = new ContentValues();
            args.put(COLUMN_NOTIFICATION_READ_STATUS, "1");
            // Returns the number of rows changed, so 0 means either no row had this _id or the
            // update failed.
            update = database.update(TABLE_NOTIFICATION, args, COLUMN_NOTIFICATION_DB_ID + "=?", new String[]{rowId});
            close();
        } catch (Exception e) {
            close();
        }
        return update;
    }

    public int updatePId(String oldPID, String newPID) {
        int update = 0;
        String[] whereArgs = new String[]{oldPID};
        try {
            open();
            ContentValues args = new ContentValues();
            args.put(COLUMN_NOTIFICATION_ID, newPID);
            // Rewrites nid on every row that held oldPID and returns how many rows changed, which
            // is also 0 on failure.
            update = database.update(TABLE_NOTIFICATION, args, COLUMN_NOTIFICATION_ID + "=?", whereArgs);
            close();
        } catch (Exception e) {
            close();
        }
        return update;
    }
}
