/*
 * Parses the current resource XML on a background thread, checks the lesson for missing files,
 * then reports to the activity's handler. state starts at 61201 and nothing here changes it, so
 * run always takes the first case. A parse failure sends the user back to TeachingActivity instead
 * of reporting.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ResourceParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ローカルのリソースXMLを解析して、リソース一覧を取得
 */
final class ResourceLoadThread extends Thread {

	final ResourceActivity activity;

	private int state = 61201;

	public ResourceLoadThread(ResourceActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		switch (state) {
		case 61201:
			try {
				// htmlDir is the resource data directory plus "html/", created with any missing
				// parent directories.
				this.activity.htmlDir = LocalDataManager.getInstance().getLocalDataDir("resource") + "html/";
				File path = new File(activity.htmlDir);
				if (!path.exists()) {
					path.mkdirs();
				}

				String xmlPath = "/" + activity.resourcePath + ".xml";
				String xmlFileUrl = "file://" + LocalDataManager.getInstance().getLocalDataDir("resource", "xml") + xmlPath;
				
				// 开始解析教材
				ControlApiImpl.getInstance().sendOrder96(activity.resourcePath, (byte) 126, false);
				activity.resourceRoot = LocalDataManager.getInstance().getLocalDataDir("resource");
				RuiKlasseApplication.getAppContext();
				ResourceParser resourceXmlParser = new ResourceParser();
				// resources is cleared first, so if parsing throws it stays null instead of
				// keeping the previous list.
				activity.resources = null;
				activity.resources = resourceXmlParser.parseResources(xmlFileUrl);

			} catch (AppException ex) {
				AppLogger.logWarn(ResourceActivity.TAG, "Parse Resource failed", ex);
				CommonUtils.showToastById(R.string.courseware_parser_failed);
				Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
				Bundle bundle = new Bundle();
				bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
				bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
				intent.putExtras(bundle);
				intent.setClass(activity.context, TeachingActivity.class);
				activity.startActivity(intent);
				this.activity.finish();
				// break leaves the switch, so no handler message is sent on this path.
				break;
			}

			try{
				List<String> missingFilesNames = null;
				
				ArrayList resourceModels = (ArrayList) activity.dataService.getResourceListByLesson(RuiKlasseApplication.configManager.lessonId);
				missingFilesNames = (ArrayList) LocalDataManager.getInstance().findMissingResourceNames(resourceModels);
				if(missingFilesNames != null && missingFilesNames.size() > 0){
					// Any missing file turns auto play off; if the lookup itself fails, the flag
					// is left as it was.
					activity.isAutoPlay = false;
				}
			}catch(AppException ex){
				AppLogger.logWarn(ResourceActivity.TAG, "getResourceListByLesson failed", ex);
			}

			Message.obtain(this.activity.handler, 1).sendToTarget();
		// Control runs on from case 61201 into this branch, so message 1 is followed by a message
		// carrying the state code.
		default:
			Message.obtain(this.activity.handler, this.state).sendToTarget();
			return;
		}
	}
}
