package com.zenlabex.android.ruiklasse.model.biz;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the local question pictures to the teacher's WebView: QuestionData.toTeacherPicUrls
 * turns &lt;external storage&gt;/RuiKlasse/… into
 * content://com.zenlabex.android.ruiklasse.model.biz/sdcard/RuiKlasse/…, and this provider opens
 * that file read-only.
 */
public final class LocalFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		if (path == null || !path.startsWith("/sdcard/")) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, path.substring("/sdcard/".length()));
		String basePath;
		String filePath;
		try {
			basePath = base.getCanonicalPath() + File.separator;
			filePath = file.getCanonicalPath();
		} catch (IOException e) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		if (!filePath.startsWith(basePath)) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		return ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
