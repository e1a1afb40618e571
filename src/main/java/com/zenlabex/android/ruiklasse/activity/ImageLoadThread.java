/*
 * Background thread that prepares the activity's current cache entry for one image. If cached
 * bytes exist, or noDownloadImage is set, it reads the buffer path and copies the entry's fields
 * and bytes into a new ActivityCache. It then posts message 18 to the activity handler. Otherwise
 * it passes the title to LoadSingleCommentThread to fetch it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

import java.io.ByteArrayOutputStream;

final class ImageLoadThread extends Thread {

	ImageLoadThread(ActdemonActivity activity, ActivityCache v) {
		this.activity = activity;
		this.imageInfo = v;
	}

	@Override
	public void run() {

		byte[] imageData = AppFileUtils.loadCachedImage(imageInfo.title); // get cache data
		// Null and empty byte arrays both count as a cache miss.
		if ((imageData != null && imageData.length > 0) || activity.noDownloadImage) {
			activity.bufferPath=AppFileUtils.readStructFile("/mnt/sdcard/RuiKlasse/act_image_buff/" ,imageInfo.title);
			activity.currentCache = new ActivityCache();
			activity.currentCache.title = imageInfo.title;
			activity.currentCache.userId = imageInfo.userId;
			activity.currentCache.content = imageInfo.content;
			activity.currentCache.remark = imageInfo.remark;
			activity.currentCache.finished = imageInfo.finished;
			activity.currentCache.level = imageInfo.level;
			activity.currentCache.score = imageInfo.score;
			activity.currentCache.timestamp = imageInfo.timestamp;
			activity.currentCache.enabled = imageInfo.enabled;
			activity.currentCache.kind = imageInfo.kind;
			activity.currentCache.status = imageInfo.status;
			activity.currentCache.data = imageData;
			activity.currentCache.note = imageInfo.note;
			// use default image for cache broken.
			if (activity.noDownloadImage&& (activity.currentCache.data == null || activity.currentCache.data.length == 0)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.act_no_download_image);
				// PNG is lossless, so the quality of 100 is ignored; the placeholder is stored as
				// encoded bytes just like a real cached image.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				activity.currentCache.data = baos.toByteArray();
			}

			Message.obtain(activity.handler, 18).sendToTarget();

		} else {
			new LoadSingleCommentThread(activity, imageInfo.title).start();
		}

	}

	// Member Field
	final ActdemonActivity activity;
	private final ActivityCache imageInfo;

}
