/*
 * On the dialog button, it shows dialog 10001 with the wq_loading message and stores the
 * DownloadManager singleton in appState. It then starts a CourseListLoader thread for the activity
 * and returns without waiting for it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;

/**
 * 加载的数据
 * 
 */
final class WrongQuestionLoadListener implements
        DialogInterface.OnClickListener {

    final WrongQuestionActivity activity;

    WrongQuestionLoadListener(WrongQuestionActivity wrongQuestionActivity) {
        this.activity = wrongQuestionActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Bundle bundle = new Bundle();
        bundle.putString("message", activity.context
                .getString(R.string.wq_loading));
        activity.showDialog(10001, bundle);
        activity.appState = DownloadManager.getInstance();
        new CourseListLoader(activity).start();
    }
}
