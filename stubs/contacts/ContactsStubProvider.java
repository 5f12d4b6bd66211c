/*
 * One UriMatcher routes each URI: inserts go to the contacts or phones table in a fresh in-memory
 * database, and queries read them back.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. Contacts and their phone numbers live in an in-memory SQLite database; it answers
 * the queries that FakeCallSettings and Contacts.openContactPhotoInputStream make (a contact by
 * URI, its photo, the phones of a selection) and the inserts that add contacts and phones.
 * Columns keep the provider's names: _id, display_name, has_phone_number, data15 (the photo
 * blob) for a contact; contact_id and data1 (the number) for a phone.
 */
public class ContactsStubProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CONTACTS = 1;
    private static final int CONTACT = 2;
    private static final int PHONES = 3;

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                + " has_phone_number INTEGER NOT NULL DEFAULT 0, data15 BLOB)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
            case PHONES:
                return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
        }
        throw new IllegalArgumentException("cannot insert into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACT:
                // the contact's id is the segment after "contacts", for the contact and its photo
                return db.query("contacts", projection, "_id = ?",
                        new String[] {uri.getPathSegments().get(1)}, null, null, sortOrder);
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the contacts provider, which gives a MIME type for its
        // URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update and delete change nothing and return 0 here, unlike the contacts provider, which
        // changes the matching rows and returns their count.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
