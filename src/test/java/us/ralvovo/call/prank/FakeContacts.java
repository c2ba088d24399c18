package us.ralvovo.call.prank;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

/**
 * The device's contacts provider, stood up for tests with one contact, id 7: its row, its first
 * phone number, the look-up by that number and its photo.
 */
public class FakeContacts extends ContentProvider {
	static final long ID = 7;
	static final Uri CONTACT = ContentUris.withAppendedId(Contacts.CONTENT_URI, ID);
	private static String name;
	private static String number;
	private static byte[] photo;

	static void register(String name, String number, byte[] photo) {
		FakeContacts.name = name;
		FakeContacts.number = number;
		FakeContacts.photo = photo;
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor;
		String table = uri.getPathSegments().get(0);
		if (table.equals("contacts") && uri.getPathSegments().size() == 3) {
			cursor = new MatrixCursor(new String[] { Contacts.Photo.PHOTO });
			cursor.addRow(new Object[] { photo });
		} else if (table.equals("contacts")) {
			cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME });
			cursor.addRow(new Object[] { ID, number == null ? "0" : "1", name });
		} else if (table.equals("data")) {
			cursor = new MatrixCursor(new String[] { Phone.NUMBER });
			if (selection.equals(Phone.CONTACT_ID + " = " + ID)) {
				cursor.addRow(new Object[] { number });
			}
		} else {
			cursor = new MatrixCursor(new String[] { Contacts.DISPLAY_NAME, Contacts._ID });
			if (uri.getLastPathSegment().equals(number)) {
				cursor.addRow(new Object[] { name, ID });
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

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
