// Stand-in for the device's media store provider (authority "media"), which the host supplies on
// a phone: one SQLite table of images, a row's file served by openFile. The start and the tests
// register it; the app's manifest does not.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

	private static final String TABLE = "images";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The table lives in an in-memory database, so its rows are lost with this provider
		// object, unlike the device's media store, which keeps them on disk.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
				+ " description TEXT, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT)");
		return true;
	}

	/**
	 * content://media/external/images/media/<id> names one row.
	 */
	private static String rowId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? last : null;
	}

	private static String selection(Uri uri, String selection) {
		if (rowId(uri) == null) {
			return selection;
		}
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] arguments(Uri uri, String[] arguments) {
		if (rowId(uri) == null) {
			return arguments;
		}
		int n = arguments == null ? 0 : arguments.length;
		String[] result = new String[n + 1];
		result[0] = rowId(uri);
		if (n > 0) {
			System.arraycopy(arguments, 0, result, 1, n);
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(TABLE, projection, selection(uri, selection), arguments(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(TABLE, values, selection(uri, selection), arguments(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE, selection(uri, selection), arguments(uri, selectionArgs));
	}

	private String column(Uri uri, String column) {
		Cursor cursor = query(uri, new String[] { column }, null, null, null);
		try {
			return rowId(uri) != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = column(uri, "_data");
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		// The file always opens read-only whatever mode is asked for, unlike the platform media
		// provider, which honours write modes.
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
