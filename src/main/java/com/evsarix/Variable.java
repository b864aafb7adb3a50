/*
 * Exposes the vars table of a local SQLite database as a content provider, where the vars path
 * addresses all rows and vars/<id> a single row. Each write notifies observers of a URI, and
 * insert and update also send a per-name change broadcast through VariableHelper. The database
 * also holds vars_h with the same columns, which this provider never touches; VariableHelper
 * reuses the DbHelper class on its own instance.
 */
package com.evsarix;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class Variable extends ContentProvider {

	private static final UriMatcher uriMatcher;
	private static HashMap<String, String> projectionMap;
	private DbHelper dbHelper;

	private static final int VARS = 1;
	private static final int VARS_ID = 2;


	static {
		// The collection path maps to VARS and a numeric last segment to VARS_ID; anything else
		// gives NO_MATCH, and every CRUD method then throws.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(Columns.AUTHORITY, Columns.BASE_PATH, VARS);
		uriMatcher.addURI(Columns.AUTHORITY, Columns.BASE_PATH + "/#", VARS_ID);

		// Identity entries for _id, name, value and modified only, so queries through this
		// provider cannot return the number column.
		projectionMap = new HashMap<String, String>();
		projectionMap.put(Columns._ID, Columns._ID);
		projectionMap.put(Columns.COLUMN_DATA_NAME, Columns.COLUMN_DATA_NAME);
		projectionMap.put(Columns.COLUMN_DATA_VALUE, Columns.COLUMN_DATA_VALUE);
		projectionMap.put(Columns.COLUMN_DATA_MODIFIED,
				Columns.COLUMN_DATA_MODIFIED);
	}

	/**
	 * Creates vars and its twin vars_h with identical columns.
	 */
	static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, Columns.DATABASE_NAME, null,
					Columns.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE vars (_id INTEGER PRIMARY KEY,"
					+ "number TEXT,name TEXT,value TEXT,modified INTEGER);";

			String sql1 = "CREATE TABLE vars_h (_id INTEGER PRIMARY KEY,"
					+ "number TEXT,name TEXT,value TEXT,modified INTEGER);";

			db.execSQL(sql);
			db.execSQL(sql1);

			Log.d("VariableProvider", "Create TABLE");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops both tables and recreates them, losing every stored value
			// and history row.
			Log.w("VariableProvider", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS vars");
			db.execSQL("DROP TABLE IF EXISTS vars_h");
			onCreate(db);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case VARS:
			count = db.delete(Columns.DATABASE_TABLE_NAME, selection,
					selectionArgs);
			break;
		case VARS_ID:
			// Segment 1 is the id matched by '#', so it is digits only; a caller's selection is
			// ANDed on in parentheses.
			String id = uri.getPathSegments().get(1);
			count = db.delete(Columns.DATABASE_TABLE_NAME,
					Columns._ID
							+ "="
							+ id
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues ins_val) {

		if (uriMatcher.match(uri) != VARS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values;
		// Copies the caller's values so that filling in modified leaves the passed object
		// unchanged; a null argument becomes an empty set that then fails the name check.
		if (ins_val != null) {
			values = new ContentValues(ins_val);
		} else {
			values = new ContentValues();
		}

		// This timestamp both fills a missing modified value and goes into the broadcast, even
		// when the caller supplied its own modified.
		Long now = Long.valueOf(System.currentTimeMillis());
		if (values.containsKey(Columns.COLUMN_DATA_MODIFIED) == false) {
			values.put(Columns.COLUMN_DATA_MODIFIED, now);
		}

		if (values.containsKey(Columns.COLUMN_DATA_NAME) == false) {
			throw new SQLException("ContentValues must contain 'name' field"
					+ uri);
		}

		if (values.containsKey(Columns.COLUMN_DATA_VALUE) == false) {
			throw new SQLException("ContentValues must contain 'value' field"
					+ uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowId = db.insert(Columns.DATABASE_TABLE_NAME,
				Columns.COLUMN_DATA_NAME, values);
		// SQLiteDatabase.insert returns -1 on failure, so a non-positive row id ends in the
		// SQLException below.
		if (rowId > 0) {

			VariableHelper.sendChangeBroadcast(getContext(),
					values.getAsString(Columns.COLUMN_DATA_NAME),
					values.getAsString(Columns.COLUMN_DATA_VALUE), now);

			Uri returned = ContentUris.withAppendedId(Columns.CONTENT_URI,
					rowId);
			getContext().getContentResolver().notifyChange(returned, null);
			return returned;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {

		dbHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case VARS:
			qb.setTables(Columns.DATABASE_TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			break;
		case VARS_ID:
			qb.setTables(Columns.DATABASE_TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			qb.appendWhere(Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// An empty sort order falls back to newest modified first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = Columns.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}


		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// The cursor watches the queried URI, so it learns of notifyChange calls made on that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case VARS:
			count = db.update(Columns.DATABASE_TABLE_NAME, values, selection,
					selectionArgs);
			break;
		case VARS_ID:
			String id = uri.getPathSegments().get(1);
			count = db.update(Columns.DATABASE_TABLE_NAME, values,
					Columns._ID
							+ "="
							+ id
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sent whatever the count is, with name and value read from the passed values rather than
		// from the updated rows.
		VariableHelper.sendChangeBroadcast(getContext(),
				values.getAsString(Columns.COLUMN_DATA_NAME),
				values.getAsString(Columns.COLUMN_DATA_VALUE),
				System.currentTimeMillis());

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Contract constants shared by this provider and VariableHelper; changing DATABASE_VERSION
	 * triggers onUpgrade, which wipes both tables.
	 */
	public static final class Columns implements BaseColumns {

		public static final String AUTHORITY = "cn.com.evteria.zft.provider.Variable";

		private static final String BASE_PATH = "vars";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + BASE_PATH);

		public static final String DATABASE_NAME = "var.db";

		public static final int DATABASE_VERSION = 6;

		public static final String DATABASE_TABLE_NAME = "vars";

		/**
		 * modified holds System.currentTimeMillis values, so this lists the newest rows first.
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		public static final String COLUMN_DATA_NUMBER = "number";

		public static final String COLUMN_DATA_NAME = "name";

		public static final String COLUMN_DATA_VALUE = "value";

		public static final String COLUMN_DATA_MODIFIED = "modified";
	}
}
