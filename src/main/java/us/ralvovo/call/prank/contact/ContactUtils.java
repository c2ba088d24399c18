/*
 * Static helpers for the contacts provider and for text. They look up a contact id by phone
 * number, copy a contact's stored photo to a file, and format seconds as zero-padded mm:ss.
 * saveContactPhoto takes a contact id of the kind getContactId returns, where -1 means none was
 * found.
 */
package us.ralvovo.call.prank.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactUtils {

	/**
	 * Returns -1 if no contact id is found.
	 */
	public static long getContactId(final Context context, final String phoneNumber) {
		long id = -1;
		String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID };

		// encode the phone number and build the filter URI
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

		Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

		if (cursor != null) {
			// When several contacts share the number, only the first row is used.
			if (cursor.moveToFirst()) {
				// Data._ID and the projected PhoneLookup._ID both name the "_id" column.
				id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
				Log.d("TAG", "getContactId" + id);
			}
			cursor.close();
		}

		return id;
	}

	/**
	 * Writes the contact's photo to outputUri; returns outputUri on success, null otherwise.
	 */
	public static Uri saveContactPhoto(final Context context, final long contactId, final Uri outputUri) {
		Uri user_photo_path = null;
		// Builds the contact's photo directory URI; for example, id 42 gives
		// .../contacts/42/photo.
		Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Uri photo_pathUri = Uri.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

		Cursor cursor = context.getContentResolver().query(photo_pathUri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);

		if (cursor != null) {
			InputStream inputStream = null;
			try {

				if (cursor.moveToFirst()) {
					// Column 0 is PHOTO, the only column projected. With no row or a null blob,
					// inputStream stays null.
					final byte[] bytes = cursor.getBlob(0);
					if (bytes != null) {

						inputStream = new ByteArrayInputStream(bytes);
					}
				}
			} finally {
				cursor.close();
			}

			boolean saved = false;
			try {
				// When no photo was found, inputStream is null. The exception from reading it is
				// caught and printed, saved stays false, and null is returned.
				File image_path = new File(outputUri.getPath());

				OutputStream outputStream = new FileOutputStream(image_path);

				// Copies in 4096-byte chunks; a 10000-byte photo is read as 4096, 4096 and 1808
				// bytes, then -1.
				byte buffer[] = new byte[4096];
				try {
					int read = inputStream.read(buffer);
					// An empty blob, where the first read is -1, also leaves saved false.
					if (read != -1) {
						while (read != -1) {
							outputStream.write(buffer, 0, read);
							read = inputStream.read(buffer);
						}
						outputStream.flush();
						outputStream.close();
						saved = true;
					}
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					outputStream.close();
				}
			} catch (Exception e) {

			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (saved) {
				user_photo_path = outputUri;
			}
		}
		return user_photo_path;
	}

	public static String formatDuration(final long duration) {

		// For example, 125 seconds gives 2 and 5, which formats as "02:05". 3600 gives "60:00",
		// because hours are not split out.
		long minutes = duration / 60;
		long seconds = duration % 60;

		return padWithZero(minutes + "") + ":" + padWithZero(seconds + "");
	}

	/**
	 * Returns true for null, for blank text, and for the text "null" after trimming; the remaining
	 * checks add nothing beyond these.
	 */
	public static boolean isEmptyString(String pValue) {
		return (pValue == null || pValue.trim().isEmpty() || pValue.trim().length() <= 0 || pValue.trim().equals("null") || pValue == "null" || pValue.trim().equals("")
				|| pValue == "");
	}

	public static String padWithZero(String pPadValue) {
		// Only one-character values get a zero, so "7" becomes "07", "12" is returned as is, and
		// null passes through.
		if (pPadValue != null && pPadValue.trim().length() == 1) {
			return "0" + pPadValue;
		}

		return pPadValue;
	}
}
