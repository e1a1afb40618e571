/*
 * Tracks the downloads of one question's resource files. A success (status 4) for an id in fileIds
 * is counted and its file copied. Once the count reaches the number of ids, media URLs are
 * resolved, pictures are sized to 400 on 720-pixel-high screens or 520 otherwise, and the question
 * is saved as HTML and XML. Message 5 then carries the selected index to the handler, while a
 * failure (status 0) posts message 6.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.util.Log;

import com.zenlabex.android.ruiklasse.data.paper.DownloadListener;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.List;

final class ResourceDownloadCallback implements DownloadListener {
	ResourceDownloadCallback(final QuestionLoader downloader,
			final List fileIds, final String answerCachePath, final String path4Saving,
			int selectedIndex) {
		this.downloader = downloader;
		this.fileIds = fileIds;
		this.cachePath = answerCachePath;
		this.savePath = path4Saving;
		position = selectedIndex;
		this.downloadedCount = 0;
	}
	
	@Override
	public void onStatusChanged(String id, int status, String fileName) {
		Log.d("WrongQuestionActivity", " in download onStatusChange  status = " + status + " fileName = " + fileName+" id = "+id);
		// Events for ids not in fileIds are ignored, and the loop stops at the first match.
		for (int i = 0; i < fileIds.size(); i++) {
			Object owner = fileIds.get(i);
			if (id.equals(owner)) {
				if (status == 4) {
					Log.d("WrongQuestionActivity", "download resource successful ,file name = " + fileName);
					// Successes are counted, not matched per id, so with two ids two success
					// events for the first one also reach 2 and trigger the save.
					downloadedCount++;
					QuestionLoader.copyDownloadedFile(fileName);
					if (downloadedCount == fileIds.size()) {
						Log.d("WrongQuestionActivity", "All need download files download successful, file count = "+ downloadedCount);
						downloader.activity.currentQuestion = QuestionData.resolveMediaUrls(downloader.activity.currentQuestion);
						if(downloader.activity.context.getResources().getDisplayMetrics().heightPixels == 720){
							downloader.activity.currentQuestion.content = LocalDataManager.formatStemInfoPicSize(downloader.activity.currentQuestion.content,400);
						}else{
							downloader.activity.currentQuestion.content = LocalDataManager.formatStemInfoPicSize(downloader.activity.currentQuestion.content,520);
						}
						LocalDataManager.getInstance().saveQuestionContentHtml(downloader.activity.currentQuestion, cachePath);
						LocalDataManager.getInstance().saveWrongQuestionToXml(downloader.activity.currentQuestion, savePath);
						Message.obtain(downloader.activity.handler, 5, Integer.valueOf(position)).sendToTarget();
					}
					
				} else if (status == 0) {
					Log.d("WrongQuestionActivity", "download resource failed ,file name = " + fileName);
					// A failure leaves downloadedCount as it is, and each failed file posts its
					// own message 6.
					Message.obtain(downloader.activity.handler, 6).sendToTarget();
				}
				break;
			}
		}

	}
	
	@Override
	public void onProgressChanged(String fileId, long downloadSize,
			long totalSize) {
		
	}
	
	// Member Field
	final QuestionLoader downloader;
	
	private final List fileIds;
	private final String cachePath;
	private final String savePath;
	private final int position;
	int downloadedCount;

}
