/*
 * Downloads one comment thumbnail for a list row. The row's spinner shows while the data service
 * is asked for the blob named by the first id. The bytes are decoded and also written to
 * act_con_buff under the blob's name for later disk hits. On the UI thread the spinner hides, and
 * the image is set with a zoom animation only while the row's commentContract tag still equals the
 * requested id, because recycled rows may have been rebound.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Blob;

import java.io.File;
import java.io.IOException;

final class ThumbnailLoadTask extends AsyncTask {

	public ThumbnailLoadTask(ActdemonActivity commentListActivity, CommentViewHolder holder) {
		imageUrl = "";
		this.commentListActivity = commentListActivity;
		this.holder = holder;
	}

	private Bitmap downloadThumbnail(String ids[]) {
		Bitmap bitmap = null;
		// Only ids[0] is used; keeping it in imageUrl lets onPostExecute compare it with the row's
		// tag.
		imageUrl = ids[0];
		try {
			Blob summary = commentListActivity.dataService.getCommentThumbnail(commentListActivity.createId, imageUrl);
			if (summary == null)
				return null;
			byte thumbnail[] = summary.content;
			if (thumbnail == null) {
				return bitmap;
			} else {
				bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
				// The adapter looks the file up by comment title, so a later disk hit depends on
				// summary.name matching that title. A name that leads out of the directory is not
				// written.
				if (isInsideDir("/mnt/sdcard/RuiKlasse/act_con_buff/", summary.name))
					AppFileUtils.writeBytesFile("/mnt/sdcard/RuiKlasse/act_con_buff/", thumbnail,
							summary.name);
				return bitmap;
			}
		} catch (AppException e) {
			AppLogger.logError(commentListActivity.logTag, "\u7F29\u7565\u56FE\u4E0B\u8F7D\u5931\u8D25");
			e.printStackTrace();
		}
		// On AppException the result is null, so the row keeps whatever image it had.
		return bitmap;
	}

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
		return downloadThumbnail((String[]) params);
	}

	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		super.onPostExecute(bitmap);
		// The spinner hides whatever the result.
		holder.downloadingProgress.setVisibility(View.GONE);
		String tag = (String) holder.commentContract.getTag();
		if (bitmap != null && imageUrl.equals(tag)) {
			holder.commentContract.setImageBitmap(bitmap);
			Animation animation = AnimationUtils.loadAnimation(commentListActivity.getApplicationContext(),
					R.anim.zoom_enter);
			holder.commentContract.startAnimation(animation);
		}
	}

	protected final void onPreExecute() {
		holder.downloadingProgress.setVisibility(View.VISIBLE);
	}

	final ActdemonActivity commentListActivity;
	CommentViewHolder holder;
	private String imageUrl;
}
