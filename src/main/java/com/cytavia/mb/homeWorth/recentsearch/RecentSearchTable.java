/*
 * Keeps a local SQLite table of recent property searches and reads it back in two list shapes for
 * display. Static methods create the table or add columns, using a database passed in by the
 * caller. Instance methods each open the helper's writable database, run one query or write, then
 * close the helper again, including when an exception is caught. insert adds a row and drops the
 * oldest one whenever the count passes twenty, and updatePriceAndPId rewrites a row's server id,
 * price and date. getRecentSearch groups rows under date header items, while getRecentSearchRecord
 * returns at most ten rows plus a footer item.
 */
package com.cytavia.mb.homeWorth.recentsearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavia.mb.homeWorth.database.HomeWorthDBHelper;
import com.cytavia.mb.homeWorth.home.HomeRecentSearchBean;
import com.cytavia.mb.homeWorth.util.CommonUtility;

import java.util.ArrayList;

/**
 * 
 *         This Class includes different methods for using Recent Search functionality
 */
public class RecentSearchTable {
	/**
	 * The order of names in column and columnHomeRecentSearch fixes the cursor indexes the read
	 * methods use, so reordering either array means changing every matching getString index.
	 */
	private String[] column, columnHomeRecentSearch;
	private static String TABLE_RECENT_SEARCH = "recentsearch";
	private static String COLUMN_RECENT_SEARCH_DATE = "searchdate";
	private static String COLUMN_RECENT_SEARCH_ENTITY_NAME = "entityname";
	private static String COLUMN_RECENT_SEARCH_ID = "_id";
	private static String COLUMN_RECENT_ENTITY_ID = "entityid";
	private static String COLUMN_RECENT_ENTITY_TYPE = "entitytype";
	private static String COLUMN_RECENT_SEARCH_ID_FROM_SERVER = "search_id";
	private static String COLUMN_RECENT_SEARCH_BHK = "bhk";
	private static String COLUMN_RECENT_SEARCH_FLOOR = "floor";
	private static String COLUMN_RECENT_SEARCH_PARKING = "parking";
	private static String COLUMN_RECENT_SEARCH_OVERLOOKING = "overlooking";
	private static String COLUMN_RECENT_SEARCH_PRICE = "price";
	private static String COLUMN_RECENT_IMAGE = "image";

	// Database fields
	private SQLiteDatabase database;
	private HomeWorthDBHelper homeWorthDBHelper;

	public RecentSearchTable(Context context) {
		column = new String[] { COLUMN_RECENT_SEARCH_ENTITY_NAME, COLUMN_RECENT_SEARCH_BHK, COLUMN_RECENT_SEARCH_FLOOR, COLUMN_RECENT_SEARCH_PARKING, COLUMN_RECENT_SEARCH_DATE,
				COLUMN_RECENT_SEARCH_OVERLOOKING, COLUMN_RECENT_SEARCH_ID_FROM_SERVER, COLUMN_RECENT_SEARCH_PRICE, COLUMN_RECENT_ENTITY_TYPE, COLUMN_RECENT_ENTITY_ID, COLUMN_RECENT_IMAGE };
		columnHomeRecentSearch = new String[] { COLUMN_RECENT_SEARCH_ENTITY_NAME, COLUMN_RECENT_SEARCH_BHK, COLUMN_RECENT_SEARCH_ID_FROM_SERVER, COLUMN_RECENT_ENTITY_TYPE, COLUMN_RECENT_ENTITY_ID, COLUMN_RECENT_IMAGE };

		// One helper is created per instance, and open and close reuse it on every call.
		homeWorthDBHelper = new HomeWorthDBHelper(context);

	}

	/**
	 * Alter the table to insert the column for property type
	 * 
	 */
	public static void alterTable(SQLiteDatabase pDb) {

		// Adds the entity type and id columns as text; SQLite rejects ADD COLUMN for a column that
		// already exists, so this must run only on a table that lacks both.
		pDb.execSQL("ALTER TABLE " + TABLE_RECENT_SEARCH + " ADD COLUMN " + COLUMN_RECENT_ENTITY_TYPE + " text ");
		pDb.execSQL("ALTER TABLE " + TABLE_RECENT_SEARCH + " ADD COLUMN " + COLUMN_RECENT_ENTITY_ID + " text ");
	}

	/**
	 * Adds the entity type, entity id and image columns in one step, for a table that has none of
	 * the three.
	 */
	public static void alterTable3(SQLiteDatabase pDb) {

		pDb.execSQL("ALTER TABLE " + TABLE_RECENT_SEARCH + " ADD COLUMN " + COLUMN_RECENT_ENTITY_TYPE + " text ");
		pDb.execSQL("ALTER TABLE " + TABLE_RECENT_SEARCH + " ADD COLUMN " + COLUMN_RECENT_ENTITY_ID + " text ");
		pDb.execSQL("ALTER TABLE " + TABLE_RECENT_SEARCH + " ADD COLUMN " + COLUMN_RECENT_IMAGE + " text ");
	}
	/**
	 * Alter the table to insert the column for image
	 * 
	 */
	public static void alterTableforImage(SQLiteDatabase pDb) {

		// Adds only the image column, for a table that already has the entity columns.
		pDb.execSQL("ALTER TABLE " + TABLE_RECENT_SEARCH + " ADD COLUMN " + COLUMN_RECENT_IMAGE + " text ");
	}

	/**
	 * Closing the helper also closes the database that open obtained, so the database field points
	 * at a closed database after each public method returns.
	 */
	private void close() {
		homeWorthDBHelper.close();
	}

	/**
	 * Creates table for Recent Search for storing recent search data
	 * 
	 * @param pDb
	 */
	public static void createTable(SQLiteDatabase pDb) {
		// The table created here already has entitytype, entityid and image. searchdate is the
		// column that both reads and the trimming delete sort on.
		pDb.execSQL(
				"CREATE TABLE " + TABLE_RECENT_SEARCH + " ( " + COLUMN_RECENT_SEARCH_ID + " integer primary key autoincrement " + " , " + COLUMN_RECENT_SEARCH_ENTITY_NAME
						+ " text " + " , " + COLUMN_RECENT_SEARCH_BHK + " text " + " , " + COLUMN_RECENT_SEARCH_FLOOR + " text " + " , " + COLUMN_RECENT_SEARCH_PARKING + " text " + " , "
						+ COLUMN_RECENT_SEARCH_OVERLOOKING + " text " + " , " + COLUMN_RECENT_SEARCH_PRICE + " text " + " , " + COLUMN_RECENT_ENTITY_TYPE + " text " + " , "
						+ COLUMN_RECENT_ENTITY_ID + " text " + " , " + COLUMN_RECENT_SEARCH_DATE + " DATETIME " + " , " + COLUMN_RECENT_SEARCH_ID_FROM_SERVER + " text " + " , "
						+ COLUMN_RECENT_IMAGE + " text " + " );");
	}

	private void open() {
		// A writable database is requested even for reads, since the same open method serves
		// insert and update.
		database = homeWorthDBHelper.getWritableDatabase();
	}

	/**
	 * Method for getting Recent Search Data other than locality and pid
	 */
	public ArrayList<RecentSearchBean> getRecentSearch() {

		ArrayList<RecentSearchBean> recentSearchArrayList = new ArrayList<RecentSearchBean>();
		try {
			open();
			// Rows come newest first by searchdate, which lets the loop start a new header
			// whenever a row's display date differs from the previous row's.
			Cursor cursor = database.query(TABLE_RECENT_SEARCH, column, null, null, null, null, COLUMN_RECENT_SEARCH_DATE + " DESC");
			cursor.moveToFirst();
			// Holds the display date of the most recent header, for comparison with each following
			// row.
			String date = "";
			while (!cursor.isAfterLast()) {
				// The first row always gets a header; type 0 marks header items and type 1 marks
				// data items.
				if (recentSearchArrayList.size() == 0) {
					RecentSearchBean lRecentSearchHeaderBean = new RecentSearchBean();
					lRecentSearchHeaderBean.setType(0);
					lRecentSearchHeaderBean.setDate(CommonUtility.getDisplayDateTime(cursor.getString(4)));
					recentSearchArrayList.add(lRecentSearchHeaderBean);
					date = CommonUtility.getDisplayDateTime(cursor.getString(4));

				} else if (!date.equalsIgnoreCase(CommonUtility.getDisplayDateTime(cursor.getString(4)))) {
					// When a new date group starts, the last item of the previous group gets a
					// bottom border. Example: rows dated A, A, B give header A, item, item with
					// border, header B, item. The final item's border is set after the loop.
					RecentSearchBean lRecentSearchHeaderItemBean = recentSearchArrayList.get(recentSearchArrayList.size() - 1);
					lRecentSearchHeaderItemBean.setIsBottomBorderShown(true);
					recentSearchArrayList.set(recentSearchArrayList.size() - 1, lRecentSearchHeaderItemBean);
					date = CommonUtility.getDisplayDateTime(cursor.getString(4));
					RecentSearchBean lRecentSearchHeaderBean = new RecentSearchBean();
					lRecentSearchHeaderBean.setType(0);
					lRecentSearchHeaderBean.setDate(CommonUtility.getDisplayDateTime(cursor.getString(4)));
					recentSearchArrayList.add(lRecentSearchHeaderBean);
				}

				RecentSearchBean lRecentSearchBean = new RecentSearchBean();
				lRecentSearchBean.setEntityName(cursor.getString(0));
				lRecentSearchBean.setBhk(cursor.getString(1));
				lRecentSearchBean.setFloor(cursor.getString(2));
				lRecentSearchBean.setParking(cursor.getString(3));
				lRecentSearchBean.setDate(CommonUtility.getDisplayDateTime(cursor.getString(4)));
				lRecentSearchBean.setOverLooking(cursor.getString(5));
				lRecentSearchBean.setSearchID(cursor.getString(6));
				lRecentSearchBean.setPrice(cursor.getString(7));
				lRecentSearchBean.setEntityType(cursor.getString(8));
				lRecentSearchBean.setEntityID(cursor.getString(9));
				lRecentSearchBean.setType(1);

				recentSearchArrayList.add(lRecentSearchBean);
				cursor.moveToNext();
			}
			// An empty table skips this step and yields an empty list with no header.
			if (recentSearchArrayList.size() > 0) {
				RecentSearchBean lRecentSearchBean = recentSearchArrayList.get(recentSearchArrayList.size() - 1);

				lRecentSearchBean.setIsBottomBorderShown(true);
				recentSearchArrayList.set(recentSearchArrayList.size() - 1, lRecentSearchBean);
			}
			cursor.close();
			close();

		} catch (Exception pE) {
			// Any exception ends the read early, and the list returned holds whatever items were
			// added before it.
			close();
		}
		return recentSearchArrayList;
	}

	/**
	 * method for getting Recent Search Data including locality and pid
	 */
	public ArrayList<HomeRecentSearchBean> getRecentSearchRecord() {

		ArrayList<HomeRecentSearchBean> recentSearchArrayList = new ArrayList<HomeRecentSearchBean>();
		try {
			open();
			// Same newest-first order; index 1 is bhk and index 2 is the server search id, which
			// is passed to setPid.
			Cursor cursor = database.query(TABLE_RECENT_SEARCH, columnHomeRecentSearch, null, null, null, null, COLUMN_RECENT_SEARCH_DATE + " DESC");
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				HomeRecentSearchBean lRecentSearchBean = new HomeRecentSearchBean();
				// Commas in bhk become dashes, e.g. "a,b" gives "a-b". A null bhk throws here, the
				// catch closes the helper, and the rows built so far are returned.
				lRecentSearchBean.setPropertyDetail(cursor.getString(1).replace(",", "-"));
				lRecentSearchBean.setLocaityDetail(" in " + cursor.getString(0));
				lRecentSearchBean.setPid(cursor.getString(2));
				lRecentSearchBean.setEntityType(cursor.getString(3));
				lRecentSearchBean.setEntityId(cursor.getString(4));
				lRecentSearchBean.setImage(cursor.getString(5));

				recentSearchArrayList.add(lRecentSearchBean);
				cursor.moveToNext();
				// The size check comes after moveToNext, so at most ten rows are read; with fewer
				// rows the loop ends at isAfterLast.
				if (recentSearchArrayList.size() == 10)
					break;
			}

			// The footer item is only added once the list reaches 10 entries
			if (recentSearchArrayList.size() == 10) {
				// The footer has only its type set to 1, giving an 11-item list when ten rows were
				// found; with nine rows there is no footer.
				HomeRecentSearchBean lRecentSearchBean = new HomeRecentSearchBean();
				lRecentSearchBean.setType(1);

				recentSearchArrayList.add(lRecentSearchBean);
			}
			cursor.close();
			close();
		} catch (Exception pE) {
			close();
		}
		return recentSearchArrayList;
	}

	/**
	 * Method for inserting into recent search table no search are selected
	 * 
	 * @param pEntityName
	 * @param pBhk
	 * @param pFloor
	 * @param pParking
	 * @param pOverLooking
	 * @param pPrice
	 * @param pSearchId
	 */
	public void insert(String pEntityName, String pBhk, String pFloor, String pParking, String pOverLooking, String pPrice, String pSearchId, String pDate, String pEntityType,
			String pEntityId, String pImage) {
		try {
			open();

			ContentValues lContentValues = new ContentValues();
			lContentValues.put(COLUMN_RECENT_SEARCH_ENTITY_NAME, pEntityName);
			lContentValues.put(COLUMN_RECENT_SEARCH_BHK, pBhk);
			lContentValues.put(COLUMN_RECENT_SEARCH_FLOOR, pFloor);
			lContentValues.put(COLUMN_RECENT_SEARCH_PARKING, pParking);
			lContentValues.put(COLUMN_RECENT_SEARCH_OVERLOOKING, pOverLooking);
			lContentValues.put(COLUMN_RECENT_SEARCH_PRICE, pPrice);
			lContentValues.put(COLUMN_RECENT_SEARCH_DATE, pDate);
			lContentValues.put(COLUMN_RECENT_SEARCH_ID_FROM_SERVER, pSearchId);
			lContentValues.put(COLUMN_RECENT_ENTITY_TYPE, pEntityType);
			lContentValues.put(COLUMN_RECENT_ENTITY_ID, pEntityId);
			lContentValues.put(COLUMN_RECENT_IMAGE, pImage);
			database.insert(TABLE_RECENT_SEARCH, null, lContentValues);

			Cursor cursor = database.rawQuery("SELECT COUNT (*) FROM " + TABLE_RECENT_SEARCH, null);
			cursor.moveToFirst();

			// Only one row is removed per insert, the one with the earliest searchdate, so a table
			// holding 20 rows grows to 21 and drops back to 20.
			if (cursor.getInt(0) > 20) {
				cursor.close();
				cursor = database.rawQuery("DELETE FROM " + TABLE_RECENT_SEARCH + " WHERE " + COLUMN_RECENT_SEARCH_ID + " = (" + " SELECT " + COLUMN_RECENT_SEARCH_ID + " FROM "
						+ TABLE_RECENT_SEARCH + " ORDER BY " + COLUMN_RECENT_SEARCH_DATE + " ASC LIMIT 1 )", null);
				// rawQuery prepares the DELETE but runs it only when the cursor is stepped, so
				// this moveToFirst is what actually performs the delete.
				cursor.moveToFirst();
			}
			cursor.close();
			close();
		} catch (Exception pE) {
			close();
		}
	}

	/**
	 * Method for updating the price considering the created PID and price in Recent Search Table and oldPid gets replaced by newly created pId
	 * 
	 * @param oldPid
	 * @param newPid
	 * @param price
	 * @param date
	 */
	public int updatePriceAndPId(String oldPid, String newPid, String price, String date) {
		// Stays 0 when no row matches oldPid or when an exception is caught, so callers cannot
		// tell those two cases apart.
		int result = 0;
		try {
			open();
			ContentValues values = new ContentValues();
			values.put(COLUMN_RECENT_SEARCH_ID_FROM_SERVER, newPid);
			values.put(COLUMN_RECENT_SEARCH_PRICE, price);
			values.put(COLUMN_RECENT_SEARCH_DATE, date);
			// Every row whose search_id equals oldPid is changed and the number of changed rows is
			// returned. Writing the new date also moves those rows to the top of both newest-first
			// lists.
			result = database.update(TABLE_RECENT_SEARCH, values, COLUMN_RECENT_SEARCH_ID_FROM_SERVER + "=?", new String[] { oldPid });
			close();

		} catch (Exception pE) {
			close();
		}
		return result;
	}
}
