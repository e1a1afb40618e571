/*
 * On a dialog click, shows dialog 10001 with the loading message, stores the DownloadManager
 * instance in the activity and starts a QuestionLoader for the question at lastIndex.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class QuestionLoadListener implements DialogInterface.OnClickListener {
    final WrongQuestionActivity activity;
    QuestionLoadListener(final WrongQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Bundle bundle = new Bundle();
        bundle.putString("message",
                activity.context.getString(R.string.wq_loading));
        activity.showDialog(10001,
                            bundle);
        activity.appState = DownloadManager.getInstance();
        // The loader gets that question's title as the id it matches against, so lastIndex must be
        // a valid index into questions.
        final QuestionLoader questionLoader = new QuestionLoader(activity, activity.questions.get(
                activity.lastIndex).title);
        questionLoader.start();
    }
}
