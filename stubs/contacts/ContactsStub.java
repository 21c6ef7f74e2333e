/*
 * Answers Contacts and Phone queries from a static list that add() fills, numbering contacts from
 * 1.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts (authority ContactsContract.AUTHORITY): serves Contacts and
 * Phone rows from the list that add() fills. The tests and the start register it.
 */
public class ContactsStub extends ContentProvider {
	private static final List<String[]> CONTACTS = new ArrayList<String[]>();

	/** Adds a contact with one mobile number. */
	public static void add(String name, String number) {
		CONTACTS.add(new String[] {String.valueOf(CONTACTS.size() + 1), name, number});
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
			MatrixCursor cursor = new MatrixCursor(new String[] {BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME});
			for (String[] contact : CONTACTS) {
				cursor.addRow(new Object[] {contact[0], contact[1]});
			}
			return cursor;
		}
		if (uri.equals(Phone.CONTENT_URI)) {
			// selection is "contact_id=N"
			String id = selection == null ? null : selection.substring(selection.indexOf('=') + 1).trim();
			MatrixCursor cursor = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER});
			for (String[] contact : CONTACTS) {
				if (id == null || contact[0].equals(id)) {
					cursor.addRow(new Object[] {contact[0], contact[2]});
				}
			}
			return cursor;
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes change nothing and insert gives null, unlike Android's contacts provider, which
	 * stores the row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
