/*
 * Loads an activity's summary and its current comment page on a background thread, then reports to
 * the activity's handler with message 0 on success or 1 otherwise. Online, each attempt fetches
 * and dispatches the summary. While groupInfoList is still null, it also serializes the summary to
 * act_groupInfo_buff and parses its plugInfoJson into groupInfoList. It then fetches page
 * currentPage of 10 comments and saves its items under createId. An AppException costs one of four
 * attempts and a 2 s pause. When the activity is read-only, the network is skipped and items and
 * summary come from ActivityCache.loadByActivity and AppFileUtils.readGroupInfo.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

final class GetActInfoThread extends Thread {

	GetActInfoThread(ActdemonActivity commentListActivity) {
		this.commentListActivity = commentListActivity;
	}

	public final void run() {
		// Counts failed attempts only; an attempt that returns normally ends the loop through the
		// break below.
		int i = 0;
		while (!commentListActivity.isReadOnly && i < 4) {
			try {
				AppLogger.logError(
						commentListActivity.logTag,
						(new StringBuilder("GetActInfoThread InitActtryTime = ")).append(
								String.valueOf(i)).toString());
				// Cleared first, so an attempt that ends early leaves it null and the final check
				// sends message 1.
				commentListActivity.actResult = null;
				Activity2 summary = commentListActivity.dataService
						.getActivity(commentListActivity.createId);
				// a missing or foreign summary ends the attempts and falls through to the final check
				if (summary == null || !summary.activityId.equals(commentListActivity.createId))
					break;
				commentListActivity.plugInfo = summary;
				commentListActivity.dispatchPlugApkInfo();
				if (commentListActivity.groupInfoList == null && commentListActivity.plugInfo != null) {
					String plugInfoJson = commentListActivity.plugInfo.plugInfoJson;
					// cache the group info object on the sdcard
					FileOutputStream fileStream = null;
					ObjectOutputStream objectStream = null;
					try {
						AppFileUtils.ensureDirectory("/mnt/sdcard/RuiKlasse/act_groupInfo_buff/");
						// Named by the summary's activityId, which the check above made equal to
						// createId, the same key readGroupInfo gets in the read-only branch.
						fileStream = new FileOutputStream("/mnt/sdcard/RuiKlasse/act_groupInfo_buff/"
								+ commentListActivity.plugInfo.activityId);
						objectStream = new ObjectOutputStream(fileStream);
						objectStream.writeObject(commentListActivity.plugInfo);
						objectStream.flush();
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						// The object stream is closed before the file stream it wraps; each close
						// has its own catch, so one failure does not skip the other.
						if (objectStream != null) {
							try {
								objectStream.close();
							} catch (IOException ioexception) {
								ioexception.printStackTrace();
							}
						}
						if (fileStream != null) {
							try {
								fileStream.close();
							} catch (IOException ioexception) {
								ioexception.printStackTrace();
							}
						}
					}
					// Parsing runs even if the cache write failed; a parse error or a summary
					// without group info leaves groupInfoList null, so the next run tries again.
					if (plugInfoJson != null) try {
						JSONArray jsonarray = new JSONArray(plugInfoJson);
						commentListActivity.groupInfoList = AppFileUtils
								.parseGroupPlugInfos(jsonarray);
					} catch (JSONException jsonexception) {
						jsonexception.printStackTrace();
					}
				}

				AppLogger.logDebug(commentListActivity.logTag, 
						(new StringBuilder("tomas line1154 GetActInfoThread myGourp ")).
						append(String.valueOf(RuiKlasseApplication.retryCount)).
						append(" browseGourp ").
						append(commentListActivity.browseGroup).
						append(" RuiKlasseApplication.lastSeq ")
						.append(RuiKlasseApplication.lastSeq).toString());
				// The current page of 10 in the current sort; no user filter is passed.
				commentListActivity.actResult = commentListActivity.dataService.getComments(
						commentListActivity.createId, ActdemonActivity.createRange(
								commentListActivity.currentPage, 10), commentListActivity.currentTagPosition,
						commentListActivity.browseGroup, ActdemonActivity.listMode,
						ActdemonActivity.toggleState, null);
				// A null page keeps the old totalRecord and saves nothing. Otherwise its items are
				// stored under createId, the key loadByActivity reads in the read-only branch.
				if (commentListActivity.actResult != null) {
					commentListActivity.totalRecord = commentListActivity.actResult.total;
					ActivityCache.saveAll(commentListActivity, commentListActivity.createId, commentListActivity.actResult.items);
				}
			} catch (AppException e) {
				AppLogger.logError(commentListActivity.logTag, "GetActInfoThread error ", e);
				e.printStackTrace();
				// Waits 2 s before retrying; after the fourth failure i reaches 4 and the loop
				// ends with actResult still null.
				SystemClock.sleep(2000L);
				i++;
				continue;
			}
			break;
		}
		if (commentListActivity.isReadOnly) {
			commentListActivity.actResult = new ActResult();
			// Only items are restored; total is not set here.
			commentListActivity.actResult.items = ActivityCache.loadByActivity(commentListActivity, commentListActivity.createId);
			commentListActivity.plugInfo = AppFileUtils
					.readGroupInfo(commentListActivity.createId);
			if (commentListActivity.plugInfo != null) {
				commentListActivity.dispatchPlugApkInfo();
				String plugInfoJson = commentListActivity.plugInfo.plugInfoJson;
				if (plugInfoJson != null) try {
					JSONArray jsonarray = new JSONArray(plugInfoJson);
					commentListActivity.groupInfoList = AppFileUtils
							.parseGroupPlugInfos(jsonarray);
				} catch (JSONException jsonexception) {
					jsonexception.printStackTrace();
				}
			}
		}
		// Online success needs both plugInfo and actResult, e.g. a null summary breaks out with
		// actResult null and sends 1. Read-only success needs only restored items.
		if (commentListActivity.plugInfo != null && commentListActivity.actResult != null
				|| commentListActivity.isReadOnly && commentListActivity.actResult.items != null)
			Message.obtain(commentListActivity.handler, 0, null).sendToTarget();
		else
			Message.obtain(commentListActivity.handler, 1, null).sendToTarget();
	}

	final ActdemonActivity commentListActivity;
}
