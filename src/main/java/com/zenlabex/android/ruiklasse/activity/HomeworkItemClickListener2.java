/*
 * Handles taps on a homework list row by opening the cached paper in HomeworkActivity or, in
 * teacher view, by dealing with the paper's pending resource downloads. The row is looked up by
 * position in the activity's homeworks list, which PaperLoadThread fills. A paper opens only when
 * its XML file exists on external storage, and otherwise a toast says it is not cached.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DownloadManager;

import java.io.File;

final class HomeworkItemClickListener2 implements
	AdapterView.OnItemClickListener {
final HomeworkListActivity activity;

HomeworkItemClickListener2(HomeworkListActivity activity) {
	this.activity = activity;
}

@Override
public final void onItemClick(AdapterView parent, View view,
		int position, long id) {
	if (activity.isTeacherView) {
		// PaperLoadThread sets owner to the semicolon-joined names of resources still missing, so
		// null or empty means nothing is pending and the paper may open.
		if ((activity.homeworks.get(position).getOwner() == null)
				|| (activity.homeworks.get(position).getOwner().length() <= 0)) {
			// Same layout PaperLoadThread saves to. For user 7, lesson name L1 and title T this
			// gives <external>/RuiKlasse/Paper/7/L1/T, which must hold T.xml.
			String paperPath = Environment.getExternalStorageDirectory()
					+ "/RuiKlasse/Paper/"
					+ RuiKlasseApplication.session.userId + "/"
					+ activity.homeworks.get(position).getName() + "/"
					+ activity.homeworks.get(position).title;
			File paperFile = new File(paperPath, activity.homeworks.get(position).title + ".xml");
			if (paperFile.exists()) {
				Intent openPageIntent = new Intent(activity.context, HomeworkActivity.class);
	    		openPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            Bundle bundle = new Bundle();  
	            // description is passed as the paper id, title as the template id and name as the
	            // lesson id.
	            bundle.putString("Paperid", activity.homeworks.get(position).description);
	            bundle.putString("PaperTemplateid", activity.homeworks.get(position).title);
	            bundle.putString("lessonId", activity.homeworks.get(position).getName());
	            openPageIntent.putExtras(bundle);
	    		activity.startActivity(openPageIntent);
			} else {
				CommonUtils.showShortToast("作业题目没有在本地缓存");
			}
		} else if (activity.listAdapter.isDownloadIdle()){
			DownloadManager.getInstance().startPendingTasks();
			activity.listAdapter.notifyDataSetChanged();
		} else {
			// A download is already running, so the tap only informs the user and logs the missing
			// resource names.
			CommonUtils.showShortToast("作业中的资源正在下载中");
			Log.d(activity.logTag, "downloading recource in paper is "
					+ activity.homeworks.get(position).getOwner());
		}
	} else {
		// Outside teacher view there is no resource check. The paper opens whenever its XML file
		// is cached, using the same path and extras as the teacher branch.
		String paperPath = Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/Paper/"
				+ RuiKlasseApplication.session.userId + "/"
				+ activity.homeworks.get(position).getName() + "/"
				+ activity.homeworks.get(position).title;
		File paperFile = new File(paperPath, activity.homeworks.get(position).title + ".xml");
		if (paperFile.exists()) {
			Intent openPageIntent = new Intent(activity.context, HomeworkActivity.class);
    		openPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();  
            bundle.putString("Paperid", activity.homeworks.get(position).description);
            bundle.putString("PaperTemplateid", activity.homeworks.get(position).title);
            bundle.putString("lessonId", activity.homeworks.get(position).getName());
            openPageIntent.putExtras(bundle);
    		activity.startActivity(openPageIntent);
		} else {
			CommonUtils.showShortToast("作业题目没有在本地缓存");
		}
	}
}
}
