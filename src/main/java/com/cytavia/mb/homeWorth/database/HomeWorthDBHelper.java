/*
 * Opens or creates the app's SQLite database: a new database gets both tables, and an older one is
 * migrated by the recent-search table's own alter steps.
 */
package com.cytavia.mb.homeWorth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;

/**
 * The app's database: the recent searches and the notifications. Version 2 added the recent
 * searches' entity type and id, version 3 their image.
 */
public class HomeWorthDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "homeworth.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the next
     * time the database opens.
     */
    private static final int DATABASE_VERSION = 3;

    public HomeWorthDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecentSearchTable.createTable(db);
        NotificationTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one branch runs, chosen by the stored version: a version-1 database gets
        // alterTable3, a version-2 one gets alterTableforImage.
        if (oldVersion == 1) {
            RecentSearchTable.alterTable3(db);
        } else if (oldVersion == 2) {
            RecentSearchTable.alterTableforImage(db);
        }
    }
}
