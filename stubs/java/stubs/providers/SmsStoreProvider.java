/*
 * Stand-in for the phone's SMS store (content://sms), which Robolectric lacks: a ContentProvider on
 * an in-memory SQLite table. content://sms is every message; content://sms/inbox, /sent, /draft,
 * /outbox, /failed, /queued are the messages of type 1..6; a trailing /<id> picks one row.
 * install() registers it under the authority "sms".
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

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

public class SmsStoreProvider extends ContentProvider {
    /** Box names by type: index 1 = inbox ... 6 = queued, as the system store numbers them. */
    private static final List<String> BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");

    private SQLiteOpenHelper helper;

    /** Registers a fresh, empty store as content://sms for the running test and returns it. */
    public static SmsStoreProvider install() {
        return Robolectric.setupContentProvider(SmsStoreProvider.class, "sms");
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table sms(_id integer primary key autoincrement, thread_id integer,"
                        + " address text, person integer, date integer, date_sent integer default 0,"
                        + " read integer default 0, seen integer default 0, status integer default -1,"
                        + " type integer, subject text, body text, service_center text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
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

    private static String where(Uri uri, String selection) {
        long[] parts = parse(uri);
        StringBuilder where = new StringBuilder("1");
        if (parts[0] > 0) {
            where.append(" and type=").append(parts[0]);
        }
        if (parts[1] >= 0) {
            where.append(" and _id=").append(parts[1]);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" and (").append(selection).append(')');
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("sms", projection, where(uri, selection), selectionArgs,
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
        int count = helper.getWritableDatabase().delete("sms", where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("sms", values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return parse(uri)[1] >= 0 ? "vnd.android.cursor.item/sms" : "vnd.android.cursor.dir/sms";
    }
}
