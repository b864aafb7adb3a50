/*
 * Stand-in for the phone's contacts (content://com.android.contacts), which Robolectric lacks: a
 * ContentProvider on one in-memory SQLite table "data" (raw_contact_id, mimetype, data1), the rows
 * the app looks names up in. content://com.android.contacts/data is every row;
 * .../data/phones is the phone rows (mimetype vnd.android.cursor.item/phone_v2, data1 = number).
 * A contact is a phone row and a name row (vnd.android.cursor.item/name, data1 = name) with the
 * same raw_contact_id. install() registers it under the authority "com.android.contacts".
 */
package stubs.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import org.robolectric.Robolectric;

public class ContactsProvider extends TableProvider {
    public static final Uri DATA = Uri.parse("content://com.android.contacts/data");

    /** Registers a fresh, empty contacts store for the running test and returns it. */
    public static ContactsProvider install() {
        return Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }

    public ContactsProvider() {
        super("create table data(_id integer primary key autoincrement, raw_contact_id integer,"
                + " mimetype text, data1 text)");
    }

    /** The selection, narrowed to phone rows for data/phones. */
    private static String where(Uri uri, String selection) {
        if (!"phones".equals(uri.getLastPathSegment())) {
            return selection;
        }
        String phones = "mimetype='" + Phone.CONTENT_ITEM_TYPE + "'";
        return TextUtils.isEmpty(selection) ? phones : phones + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("data", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(DATA, helper.getWritableDatabase().insert("data", null, values));
    }
}
