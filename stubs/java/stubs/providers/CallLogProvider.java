/*
 * Stand-in for the phone's call log (content://call_log/calls), which Robolectric lacks: a
 * ContentProvider on an in-memory SQLite table with the columns the app reads (_id, number, name,
 * date, duration, type: 1 incoming, 2 outgoing, 3 missed). A trailing /<id> picks one row. Each
 * change is notified on the row's uri, so observers of content://call_log (with descendants) hear
 * it. install() registers it under the authority "call_log".
 */
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

public class CallLogProvider extends ContentProvider {
    public static final Uri CALLS = Uri.parse("content://call_log/calls");

    private SQLiteOpenHelper helper;

    /** Registers a fresh, empty call log as content://call_log for the running test and returns it. */
    public static CallLogProvider install() {
        return Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table calls(_id integer primary key autoincrement, number text, name text,"
                        + " date integer, duration integer, type integer, new integer default 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The selection, narrowed to the row id at the end of the uri if there is one. */
    private static String where(Uri uri, String selection) {
        if (!"calls".equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String id = "_id=" + Long.parseLong(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? id : id + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("calls", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder == null ? "date desc" : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        long id = helper.getWritableDatabase().insert("calls", null, values);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(CALLS, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("calls", values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/calls" : "vnd.android.cursor.dir/calls";
    }
}
