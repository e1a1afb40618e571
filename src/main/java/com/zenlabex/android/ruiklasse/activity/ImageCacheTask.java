/*
 * Decodes the selected comment's image bytes in the background into the activity's
 * commentSingleBitmap. When no file for its title exists yet in act_image_buff, it writes the note
 * and bytes there and sets bufferPath to the note. Afterwards, on the UI thread, initCommentImages
 * runs and, while the activity is alive, a dialog is removed by id.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

import java.io.File;
import java.io.IOException;

final class ImageCacheTask extends AsyncTask {

	ImageCacheTask(ActdemonHandler actdemonhandler) {
		owner = actdemonhandler;
		// the selection when the task is made: a newer selection clears currentCache meanwhile
		cache = actdemonhandler.activity.currentCache;
	}

	private Void decodeAndCache() {
		owner.activity.commentSingleBitmap = BitmapFactory.decodeByteArray(cache.data, 0,
				cache.data.length);
		if (owner.activity.commentSingleBitmap == null) {
			AppLogger.logDebug(owner.activity.logTag, "commentSingleImg is null");
			// Blank ARGB_8888 bitmap the size of the content view, so commentSingleBitmap is not null
			// after this step.
			owner.activity.commentSingleBitmap = Bitmap.createBitmap(owner.activity.commentStuImage.getWidth(),
					owner.activity.commentStuImage.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		}
		// A null, empty or escaping title skips both cache writes, but the note is still copied to
		// bufferPath.
		boolean inCacheDir = isInsideDir("/mnt/sdcard/RuiKlasse/act_image_buff/", cache.title);
		if (!AppFileUtils.fileExists("/mnt/sdcard/RuiKlasse/act_image_buff/", cache.title)) {
			if (inCacheDir)
				AppFileUtils.writeStructFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
						cache.note, cache.title);
			owner.activity.bufferPath = cache.note;
			if (inCacheDir)
				AppFileUtils.writeBytesFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
						cache.data, cache.title);
		}
		return null;
	}

	/**
	 * Resolves both paths canonically, so a name such as ../x that leads out of dir gives false,
	 * while a plain name a gives dir/a and true. Resolution errors also give false.
	 */
	private static boolean isInsideDir(String dir, String name) {
		if (name == null || name.length() == 0)
			return false;
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	protected final Object doInBackground(Object params[]) {
		return decodeAndCache();
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute((Void) obj);
		owner.activity.initCommentImages();
		// Dialog removal is skipped once the activity is gone, and any exception it throws is
		// swallowed.
		if (owner.activity.isAlive())
			try {
				AppLogger.logInfo("tomas bug removeDialog(DIALOG_LOADING) 15 ");
				if (owner.activity.isAlive())
					owner.activity.removeDialog(10006);
			} catch (Exception e) {
			}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	final ActdemonHandler owner;
	private final ActivityCache cache;
}
