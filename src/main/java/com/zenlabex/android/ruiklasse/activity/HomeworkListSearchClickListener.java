/*
 * Runs a paper search on tap, using the course spinner position and the filter checkbox the same
 * way as the spinner's selection listener. It shows dialog 10001, then starts PaperLoadThread with
 * an empty course for position 0, or with the allHomeworks entry at the position minus one.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkListSearchClickListener
    implements android.view.View.OnClickListener
{
    final HomeworkListActivity activity;

    HomeworkListSearchClickListener(HomeworkListActivity homeworklistactivity)
    {
        super();
        activity = homeworklistactivity;
    }

    @Override
    public final void onClick(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("message", activity.context.getString(R.string.activity_getting_info));
        activity.showDialog(10001, bundle);
        if (activity.courseSpinner.getSelectedItemPosition() == 0)
        {
            new PaperLoadThread(activity, "", activity.filterCheckBox.isChecked()).start();
            return;
        }
        // When allHomeworks is null or shorter than the position, the dialog stays up and no load
        // starts.
        if (activity.allHomeworks != null && activity.allHomeworks.size() > activity.courseSpinner.getSelectedItemPosition() - 1)
        {
            new PaperLoadThread(activity, activity.allHomeworks.get(activity.courseSpinner.getSelectedItemPosition() - 1).name, activity.filterCheckBox.isChecked()).start();
            return;
        } else
        {
            return;
        }
    }
}
