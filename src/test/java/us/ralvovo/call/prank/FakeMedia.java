package us.ralvovo.call.prank;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media provider, stood up for tests: every item in it is a JPEG image with the same
 * title, and a scanned file gets a content URI.
 */
public class FakeMedia extends ContentProvider {
	private static String title;

	static void register(String title) {
		FakeMedia.title = title;
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE });
		cursor.addRow(new Object[] { uri.getLastPathSegment(), title });
		return cursor;
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle scanned = new Bundle();
		scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
		return scanned;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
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
