/*
 * Stores the calls, sms and dub tables in one SQLite database and serves them through the
 * content-resolver interface. Incoming URIs are sorted by the matcher built in the static block:
 * codes 1, 3 and 5 address a whole table, and codes 2, 4 and 6 address one row whose numeric id is
 * the second path segment. Each write method gets the writable database from dbHelper, which
 * onCreate sets up, runs the statement and then notifies observers of the URI. Cursors from query
 * are registered on that same URI, so they hear about later writes. getInstance hands out a
 * separate, lazily built helper for code that opens the database directly.
 */
package com.service.callLogs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class LogsContentProvider extends ContentProvider {

	/**
	 * Reassigned at the start of every delete, insert, query and update to whatever handle
	 * dbHelper returns at that moment.
	 */
	private SQLiteDatabase database;
	/**
	 * Built on the first getInstance call and kept for the life of the process; it is a different
	 * object from dbHelper.
	 */
	private static DatabaseHelper sharedHelper;
	/**
	 * Built once in the static block; unmatched URIs yield -1, which falls into each method's
	 * default branch.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Each projection map is filled in the static block with an identity mapping of its table's
	 * columns.
	 */
	private static HashMap<String, String> callsProjectionMap;
	private static HashMap<String, String> smsProjectionMap;
	private static HashMap<String, String> dubProjectionMap;
	/**
	 * Assigned in onCreate; every CRUD method dereferences it, so none may run before onCreate.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Opens logs.db and compares its stored schema version against DATABASE_VERSION to decide
	 * between onCreate and onUpgrade.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "logs.db";

		/**
		 * Raising this number makes onUpgrade run on existing installs, and that drops every
		 * stored row.
		 */
		private static final int DATABASE_VERSION = 5;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("TAG", "onCreate");
			// The flag column defaults to 0, so inserts that never set flag, such as those from
			// insertCallLog, store 0.
			db.execSQL("Create table " + "calls"
					+ "( " + "_id" + " INTEGER PRIMARY KEY, "
					+ "src_id" + " INTEGER, " + 
					"name" + " TEXT, " 
					+ "number" + " TEXT, "
					+ "date" + " LONG, "
					+ "talk_duration" + " INTEGER,"
					+ "ring_duration" + " INTEGER, "
					+ "type" + " INTEGER, "	
					+ "area" + " TEXT, "
					+ "money" + " INTEGER, "
					+ "number_type" + " INTEGER, "
					+ "flag" + " INTEGER default 0"+");");
			
			// The insert method fills state with 0 when the caller leaves it out, so the table
			// needs no default for it.
			db.execSQL("Create table " + "sms" + "( "
					+ "_id" + " INTEGER PRIMARY KEY,"
					+ "src_id" + " INTEGER, "
					+ "address" + " TEXT, " 
					+ "person" + " INTEGER, " 
					+ "date" + " INTEGER, " 
					+ "type" + " INTEGER, "
					+ "body" + " TEXT, "
					+ "oper" + " TEXT, "
					+ "money" + " INTEGER, "
					+ "state" +" INTEGER, "
					+"flag" + " INTEGER default 0"+");");
			
			db.execSQL("Create table " + "dub" + "(" 
					+ "_id" + " INTEGER PRIMARY KEY, "
					+ "src_id" + " INTEGER, " 
					+ "address" + " TEXT, "
					+ "body" + " TEXT, " 
					+ "company" + " TEXT, "
					+ "comment" + " TEXT, " 
					+ "fee" + " INTEGER, " 
					+ "date" + " INTEGER"+")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Whatever oldVersion is, all three tables are discarded and rebuilt empty by
			// onCreate, with no migration of data.
			db.execSQL("DROP TABLE IF EXISTS " + "calls");
			db.execSQL("DROP TABLE IF EXISTS " + "sms");
			db.execSQL("DROP TABLE IF EXISTS " + "dub");
			onCreate(db);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		database = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.delete("calls", where,
					whereArgs);
			break;

		case 2:
			// The "#" pattern guarantees a numeric segment; for calls/42 this reads "42".
			String callId = uri.getPathSegments().get(1);
			// The id is written into the SQL text, so whereArgs bind only to placeholders inside
			// the caller's where; for where "type=?" the statement becomes "_id=42 AND (type=?)".
			count = database.delete(
					"calls",
					"_id="
							+ callId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
									: ""), whereArgs);
			break;

		case 3:
			count = database.delete("sms", where,
					whereArgs);
			break;
			
		case 4:
			String smsId = uri.getPathSegments().get(1);
			count = database.delete(
					"sms",
					"_id="
							+ smsId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
									: ""), whereArgs);
			break;

		case 5:
			count = database.delete("dub", where, whereArgs);
			break;

		case 6:
			// concatenateWhere puts "_id=?" first and appendSelectionArgs puts the id first, so
			// the placeholders line up with the caller's own arguments after it.
			count = database.delete("dub", DatabaseUtils.concatenateWhere("_id=?", where),
					DatabaseUtils.appendSelectionArgs(new String[] { uri.getPathSegments().get(1) }, whereArgs));
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Context ctx = getContext();
		// Notification goes to the requested URI even when count is 0.
		ctx.getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			type = "vnd.android.cursor.dir/com.zft.calls";
			break;

		case 2:
			type = "vnd.android.cursor.item/com.zft.calls";
			break;

		case 3:
			type = "vnd.android.cursor.dir/com.zft.sms";
			break;
		case 4:
			type = "vnd.android.cursor.item/com.zft.sms";
			break;
			
		case 5:
			type = "vnd.android.cursor.dir/com.zft.dub";
			break;
		case 6:
			type = "vnd.android.cursor.item/com.zft.dub";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Only codes 1, 3 and 5 get past this check, so only the calls, sms and dub collection
		// URIs are accepted.
		if (uriMatcher.match(uri) != 1
				&& uriMatcher.match(uri) != 3
				&& uriMatcher.match(uri) != 5) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		database = dbHelper.getWritableDatabase();
		ContentValues callValues;
		if (initialValues != null) {
			// Works on a copy, so the defaults added below never change the caller's
			// ContentValues.
			callValues = new ContentValues(initialValues);
		} else {
			callValues = new ContentValues();
		}

		// A single timestamp serves as the default date for whichever table is written.
		Long now = Long.valueOf(System.currentTimeMillis());
		long rowID;
		Uri rowUri;
		switch (uriMatcher.match(uri)) {
		case 1:
			// A date supplied by the caller is kept; only a missing one gets now.
			if (callValues.containsKey("date") == false) {
				callValues.put("date", now);
			}

			rowID = database.insert("calls", null,
					callValues);
			// SQLiteDatabase.insert returns -1 on failure, so a failed insert skips the return,
			// breaks and reaches the SQLException below.
			if (rowID > 0) {
				// Observers are notified for the new row's URI, not the collection URI that was
				// passed in.
				rowUri = ContentUris.withAppendedId(
						LogsContract.CallsColumns.contentUri, rowID);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;

		case 3:
			if (callValues.containsKey("date") == false) {
				callValues.put("date", now);
			}

			if (callValues.containsKey("state") == false) {
				callValues.put("state", 0);
			}

			rowID = database.insert("sms",
					null, callValues);
			if (rowID > 0) {
				rowUri = ContentUris.withAppendedId(
						LogsContract.SmsColumns.contentUri, rowID);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;

		case 5:
			if (callValues.containsKey("date") == false) {  
				callValues.put("date", now);  
			}
			rowID = database.insert("dub", null,  
					callValues);  
			if (rowID > 0) {  
				rowUri = ContentUris.withAppendedId(LogsContract.DubColumns.contentUri,  
						rowID);  
				getContext().getContentResolver().notifyChange(rowUri, null);  
				return rowUri;  
			}
			break;
		default:
			break;
		}

		// Only reached when the matching insert did not produce a positive row id.
		throw new SQLException("Failed to insert row into " + uri);

	}

	@Override
	public boolean onCreate() {
		// The database file is not opened here; that happens on the first getReadableDatabase or
		// getWritableDatabase call. The check is always true because a constructor never returns
		// null.
		dbHelper = new DatabaseHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		database = dbHelper.getReadableDatabase();
		String tables;
		switch (uriMatcher.match(uri)) {
		case 1:
			tables = "calls";		
			break;
		case 2:
			tables = "calls";
			// For sms/7 with selection "type=?" and args {"2"}, this produces "(_id=?) AND
			// (type=?)" with {"7","2"}; an empty selection leaves just "_id=?".
			selection = DatabaseUtils.concatenateWhere("_id=?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(
					new String[] { uri.getPathSegments().get(1) }, selectionArgs);
			break;
		case 3:
			tables = "sms";
			break;
			
		case 4:
			tables = "sms";
			selection = DatabaseUtils.concatenateWhere("_id=?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(
					new String[] { uri.getPathSegments().get(1) }, selectionArgs);
			break;
			
		case 5:  
            tables = "dub"; 
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor qc = database.query(tables, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI so notifyChange calls from delete, insert and update
		// can trigger a reload.
		qc.setNotificationUri(getContext().getContentResolver(), uri);
		return qc;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) 
	{
		database = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database
					.update("calls", values, where, whereArgs);
			break;
		case 2:
			String logId = uri.getPathSegments().get(1);
			// Builds the same inlined "_id=N AND (where)" form as delete, with whereArgs bound
			// only to the caller's placeholders.
			count = database.update("calls", values,
					"_id="+ logId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case 3:
			count = database
			.update("sms", values, where, whereArgs);
			break;	
		case 4:
			String smsId = uri.getPathSegments().get(1);
			count = database.update("sms", values,
					"_id="+ smsId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case 5:  
		{
				count = database.update("dub", values, where, whereArgs);
		}
		break; 
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers of the requested URI are notified whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// -1 is the code match returns for any URI that is not registered below.
		uriMatcher = new UriMatcher(-1);
		// Each table gets a bare path for the whole table and a "/#" path for one row, with codes
		// used by every switch in this class.
		uriMatcher.addURI("cn.com.evteria.zft.callLogs.LogsContentProvider", "calls",
				1);
		uriMatcher.addURI("cn.com.evteria.zft.callLogs.LogsContentProvider", "calls/#",
				2);
		uriMatcher.addURI("cn.com.evteria.zft.callLogs.LogsContentProvider", "sms",
				3);
		uriMatcher.addURI("cn.com.evteria.zft.callLogs.LogsContentProvider", "sms/#",
				4);
		uriMatcher.addURI("cn.com.evteria.zft.callLogs.LogsContentProvider", "dub",  
				5);  
        uriMatcher.addURI("cn.com.evteria.zft.callLogs.LogsContentProvider", "dub/#", 
				6);
        
		callsProjectionMap = new HashMap<String, String>();
		callsProjectionMap.put("_id", "_id");
		callsProjectionMap.put("src_id", "src_id");
		callsProjectionMap.put("name", "name");
		callsProjectionMap.put("number", "number");
		callsProjectionMap.put("date", "date");
		callsProjectionMap.put("talk_duration", "talk_duration");
		callsProjectionMap.put("ring_duration", "ring_duration");
		callsProjectionMap.put("type", "type");
		callsProjectionMap.put("area", "area");
		callsProjectionMap.put("money", "money");
		callsProjectionMap.put("number_type", "number_type");
		callsProjectionMap.put("flag", "flag");

		smsProjectionMap = new HashMap<String, String>();
		smsProjectionMap.put("_id", "_id");
		smsProjectionMap.put("src_id", "src_id");
		smsProjectionMap.put("address", "address");
		smsProjectionMap.put("person", "person");
		smsProjectionMap.put("date", "date");
		smsProjectionMap.put("type", "type");
		smsProjectionMap.put("body", "body");
		smsProjectionMap.put("oper", "oper");
		smsProjectionMap.put("money", "money");
		smsProjectionMap.put("state", "state");
		smsProjectionMap.put("flag", "flag");

		dubProjectionMap = new HashMap<String, String>();
		dubProjectionMap.put("_id", "_id");
		dubProjectionMap.put("src_id", "src_id");
		dubProjectionMap.put("address", "address");
		dubProjectionMap.put("body", "body");
		dubProjectionMap.put("company", "company");
		dubProjectionMap.put("comment", "comment");
		dubProjectionMap.put("fee", "fee");
		dubProjectionMap.put("date", "date");

		Log.i("LogContentProvider", "LOGS URI INIT OK");
	}

	/**
	 * The context from the first call is the one kept; contexts passed later are ignored.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (sharedHelper == null) {
			sharedHelper = new DatabaseHelper(context);
		}
		return sharedHelper;
	}
}
