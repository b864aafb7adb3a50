/*
 * Stand-in for the phone's SMS store (content://sms), which Robolectric lacks: a ContentProvider on
 * an in-memory SQLite table. content://sms is every message; content://sms/inbox and /sent are the
 * messages of type 1 and 2; a trailing /<id> picks one row. install() registers it under the
 * authority "sms".
 */
package stubs.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

public class SmsStoreProvider extends TableProvider {
    /** Box names by type: index 1 = inbox, 2 = sent, as the system store numbers them. */
    private static final List<String> BOXES = Arrays.asList("", "inbox", "sent");

    /** Registers a fresh, empty store as content://sms for the running test and returns it. */
    public static SmsStoreProvider install() {
        return Robolectric.setupContentProvider(SmsStoreProvider.class, "sms");
    }

    public SmsStoreProvider() {
        super("create table sms(_id integer primary key autoincrement, address text,"
                + " person integer, date integer, read integer default 0, type integer, body text)");
    }

    /** The uri's box type (0 = all) and row id (-1 = all rows). */
    private static long[] parse(Uri uri) {
        long type = 0;
        long id = -1;
        for (String segment : uri.getPathSegments()) {
            if (TextUtils.isDigitsOnly(segment)) {
                id = Long.parseLong(segment);
            } else if (BOXES.contains(segment)) {
                type = BOXES.indexOf(segment);
            } else {
                throw new IllegalArgumentException("Unknown uri " + uri);
            }
        }
        return new long[] { type, id };
    }

    /** The caller's selection narrowed to the uri's box and row. */
    private static String where(Uri uri, String selection) {
        long[] parts = parse(uri);
        if (parts[0] > 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "type=?");
        }
        if (parts[1] >= 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
        }
        return selection;
    }

    /** The caller's selection args followed by the uri's box and row, as where() puts them. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        long[] parts = parse(uri);
        if (parts[0] > 0) {
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { String.valueOf(parts[0]) });
        }
        if (parts[1] >= 0) {
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { String.valueOf(parts[1]) });
        }
        return selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("sms", projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder == null ? "date desc" : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long type = parse(uri)[0];
        if (type > 0) {
            row.put("type", type);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert("sms", null, row);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("sms", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return parse(uri)[1] >= 0 ? "vnd.android.cursor.item/sms" : "vnd.android.cursor.dir/sms";
    }
}
