/*
 * Stand-in for the phone's call log (content://call_log/calls), which Robolectric lacks: a
 * ContentProvider on an in-memory SQLite table with the columns the app reads (_id, number, name,
 * date, duration, type: 1 incoming, 2 outgoing, 3 missed). Each insert is notified on the row's
 * uri, so observers of content://call_log (with descendants) hear it. install() registers it under
 * the authority "call_log".
 */
package stubs.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.Robolectric;

public class CallLogProvider extends TableProvider {
    public static final Uri CALLS = Uri.parse("content://call_log/calls");

    /** Registers a fresh, empty call log as content://call_log for the running test and returns it. */
    public static CallLogProvider install() {
        return Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
    }

    public CallLogProvider() {
        super("create table calls(_id integer primary key autoincrement, number text, name text,"
                + " date integer, duration integer, type integer)");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(CALLS, helper.getWritableDatabase().insert("calls", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }
}
