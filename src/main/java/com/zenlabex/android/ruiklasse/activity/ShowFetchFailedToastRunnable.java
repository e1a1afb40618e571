/*
 * Shows the obtaindatafailed string as a long CustomToast2, using the context of the activity held
 * by the FetchVoteCountsThread that posted it. It is meant to run on a UI thread through a
 * handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class ShowFetchFailedToastRunnable implements Runnable {

    @Override
	public void run() {
        CustomToast2.show(task.activity.context, task.activity.context.getString(R.string.obtaindatafailed),
                        Toast.LENGTH_LONG).show();
    }

    ShowFetchFailedToastRunnable(FetchVoteCountsThread task) {
    	this.task = task;
    }
    final FetchVoteCountsThread task;
}
