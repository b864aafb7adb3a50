/*
 * Content provider over an SQLite database with two tables, card and carddetil, each reached
 * through its own URI. The UriMatcher maps a URI to code 1 or 2, each public method turns that
 * code into a table name, and any other URI is rejected. delete and update notify observers of the
 * request URI, insert notifies on the new row's URI, and query registers its cursor on the request
 * URI, so open cursors see later changes.
 */
package cn.com.evteria.zft.card;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CardProvider extends ContentProvider {
    /**
     * The authority here must match the one registered in the UriMatcher, or requests on this URI
     * fall to the unknown-URI branch.
     */
    public static final Uri cardUri = Uri.parse("content://cn.com.evteria.zft.card.CardProvider/card");

    /**
     * The path segment carddetil is the same string used for the table and the matcher, so all
     * three must change together.
     */
    public static final Uri cardDetailUri = Uri
            .parse("content://cn.com.evteria.zft.card.CardProvider/carddetil");

    /**
     * Opens walicard.db at schema version 1 and creates both tables on first use.
     */
    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, "walicard.db", null, 1);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each card row holds the message id, sender number, bank name, date, body and a state
            // value; carddetil rows point back to a card through card_id and store one name/value
            // pair each.
            db.execSQL("Create table card( _id INTEGER PRIMARY KEY,sysid INTEGER, numbers TEXT, bankname TEXT, date INTEGER,body TEXT,state INTEGER);");
            db.execSQL("Create table carddetil( _id INTEGER PRIMARY KEY,card_id INTEGER,numbers TEXT, var TEXT, val TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version bump drops both tables and every row in them before recreating the
            // schema.
            db.execSQL("DROP TABLE IF EXISTS card");
            db.execSQL("DROP TABLE IF EXISTS carddetil");
            onCreate(db);
        }
    }

    private DbHelper helper;

    private SQLiteDatabase database;

    /**
     * A lazily built helper kept apart from the instance field helper, which the provider methods
     * use.
     */
    private static DbHelper sharedHelper;

    /**
     * match returns NO_MATCH for any URI not added below, which sends it to each method's default
     * branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("cn.com.evteria.zft.card.CardProvider", "card", 1);
        uriMatcher.addURI("cn.com.evteria.zft.card.CardProvider", "carddetil", 2);
    }

    public static DbHelper getHelper(Context context) {
        // Only the first caller's Context is used; later calls get the same helper whatever
        // Context they pass.
        if (sharedHelper == null) {
            sharedHelper = new DbHelper(context);
        }
        return sharedHelper;
    }

    @Override
    public int delete(Uri deleteUri, String where, String[] whereArgs) {
        // The database field is replaced on every call and only serves the current request.
        database = helper.getWritableDatabase();

        int count;
        switch (uriMatcher.match(deleteUri)) {
            case 1:
                count = database.delete("card", where, whereArgs);
                break;
            case 2:
                count = database.delete("carddetil", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + deleteUri);
        }

        // Observers are notified even when no row matched the where clause.
        getContext().getContentResolver().notifyChange(deleteUri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Both codes report directory types; any other URI throws.
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/cn.com.evteria.zft.card";
                break;
            case 2:
                type = "vnd.android.cursor.dir/cn.com.evteria.zftscarddetil";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri retUri = null;

        // Null values return null without touching the database or throwing.
        if (values == null)
            return null;

        database = helper.getWritableDatabase();
        ContentResolver resolver = getContext().getContentResolver();

        switch (uriMatcher.match(uri)) {
            case 1: {
                long rowId = database.insert("card", null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
                // success. For example, row id 5 gives cardUri with /5 appended.
                if (rowId > 0) {
                    retUri = ContentUris.withAppendedId(cardUri, rowId);
                    resolver.notifyChange(retUri, null);
                    return retUri;
                }
                break;
            }
            case 2: {
                long rowId = database.insert("carddetil", null, values);
                if (rowId > 0) {
                    retUri = ContentUris.withAppendedId(cardDetailUri, rowId);
                    resolver.notifyChange(retUri, null);
                    return retUri;
                }
                break;
            }
            default:
                break;
        }

        // Reached for an unknown URI or a failed insert, and reported as SQLException rather than
        // IllegalArgumentException.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        helper = new DbHelper(getContext());
        return (helper == null) ? false : true;
    }

    @Override
    public Cursor query(Uri queryUri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        database = helper.getReadableDatabase();

        Cursor cursor;
        String table = null;
        switch (uriMatcher.match(queryUri)) {
            case 1:
                table = "card";
                break;
            case 2:
                table = "carddetil";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + queryUri);
        }
        // No grouping or having clause is applied; selection, its arguments and sort order pass
        // straight through.
        cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Ties the cursor to the request URI, so a notifyChange on that URI from delete,
            // update or insert signals the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), queryUri);
        }
        return cursor;
    }

    @Override
    public int update(Uri updateUri, ContentValues values, String where, String[] whereArgs) {
        database = helper.getWritableDatabase();

        int count;
        switch (uriMatcher.match(updateUri)) {
            case 1:
                count = database.update("card", values, where, whereArgs);
                break;
            case 2:
                count = database.update("carddetil", values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + updateUri);
        }
        // Notifies on the request URI after any update, whatever the row count.
        getContext().getContentResolver().notifyChange(updateUri, null);

        return count;
    }

}
