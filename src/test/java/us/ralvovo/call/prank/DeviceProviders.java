/*
 * Stands in for the device's contacts and media providers with fixed answers. contacts and media
 * store their arguments in static fields, then register this class with Robolectric under the
 * contacts or media authority. query reads those fields at call time, so calling contacts again
 * changes every later answer. query chooses its table from the URI's authority and first path
 * segment.
 */
package us.ralvovo.call.prank;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's providers, stood up for tests. Contacts hold one contact, id 7: its row, its first
 * phone number, the look-up by that number and its photo. Every media item is a JPEG image with
 * the same title, and a scanned file gets a content URI.
 */
public class DeviceProviders extends ContentProvider {
	static final long CONTACT_ID = 7;
	static final Uri CONTACT = ContentUris.withAppendedId(Contacts.CONTENT_URI, CONTACT_ID);
	/**
	 * Static, so every registered instance answers with the values from the latest contacts or
	 * media call.
	 */
	private static String name;
	private static String number;
	private static byte[] photo;
	private static String mediaTitle;

	static void contacts(String name, String number, byte[] photo) {
		DeviceProviders.name = name;
		DeviceProviders.number = number;
		DeviceProviders.photo = photo;
		Robolectric.setupContentProvider(DeviceProviders.class, ContactsContract.AUTHORITY);
	}

	static void media(String title) {
		mediaTitle = title;
		Robolectric.setupContentProvider(DeviceProviders.class, MediaStore.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor;
		// The first path segment picks the table: "contacts", "data", or anything else, which is
		// treated as the number look-up.
		String table = uri.getPathSegments().get(0);
		// Any media URI gives one row: its last path segment as the id and the stored title.
		if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
			cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE });
			cursor.addRow(new Object[] { uri.getLastPathSegment(), mediaTitle });
		} else if (table.equals("contacts") && uri.getPathSegments().size() == 3) {
			cursor = new MatrixCursor(new String[] { Contacts.Photo.PHOTO });
			cursor.addRow(new Object[] { photo });
		} else if (table.equals("contacts")) {
			cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME });
			// HAS_PHONE_NUMBER is given as "1" or "0" depending on whether a number is stored.
			cursor.addRow(new Object[] { CONTACT_ID, number == null ? "0" : "1", name });
		} else if (table.equals("data")) {
			cursor = new MatrixCursor(new String[] { Phone.NUMBER });
			// The number row is returned only for a selection written exactly as Phone.CONTACT_ID
			// + " = 7". Any other wording, including a ? with arguments, gives an empty cursor.
			if (selection.equals(Phone.CONTACT_ID + " = " + CONTACT_ID)) {
				cursor.addRow(new Object[] { number });
			}
		} else {
			cursor = new MatrixCursor(new String[] { Contacts.DISPLAY_NAME, Contacts._ID });
			// A stored null number never equals the segment, so a contact without a number is
			// never found by number.
			if (uri.getLastPathSegment().equals(number)) {
				cursor.addRow(new Object[] { name, CONTACT_ID });
			}
		}
		return cursor;
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		// Ignores the method and arguments and always answers with the same media content URI.
		Bundle scanned = new Bundle();
		scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
		return scanned;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same MIME type.
		return "image/jpeg";
	}

	@Override
	public boolean onCreate() {
		return true;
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
