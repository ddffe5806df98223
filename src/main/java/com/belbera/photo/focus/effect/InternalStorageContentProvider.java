package com.belbera.photo.focus.effect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives the camera app img_temp.jpg in the app's files folder, the file that WelcomeActivity
 * reads the photo from when no external storage is mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.belbera.photo.focus.effect/");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// The uri's path is never looked at: every Uri of this authority opens this one file.
		File file = new File(getContext().getFilesDir(), "img_temp.jpg");
		// A writer (the camera) gets the file created and emptied; a reader gets it as it is.
		int fileMode = mode.contains("w") ? ParcelFileDescriptor.MODE_READ_WRITE
				| ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_TRUNCATE
				: ParcelFileDescriptor.MODE_READ_ONLY;
		// A read-only open throws FileNotFoundException when the camera has not written the file
		// yet.
		return ParcelFileDescriptor.open(file, fileMode);
	}

	/**
	 * Only openFile is served; query, insert, update and delete do nothing.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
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
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
