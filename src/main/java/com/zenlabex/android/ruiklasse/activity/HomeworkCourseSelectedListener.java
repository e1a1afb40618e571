/*
 * Reloads the paper list whenever the course spinner selection changes. It first shows progress
 * dialog 10001, then starts PaperLoadThread with a course filter and the filter checkbox state.
 * Position 0 stands for all courses and sends an empty filter; any other position is offset by one
 * into allHomeworks.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkCourseSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final HomeworkListActivity activity;

    HomeworkCourseSelectedListener(HomeworkListActivity homeworklistactivity)
    {
        super();
        activity = homeworklistactivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        Bundle bundle = new Bundle();
        bundle.putString("message", activity.context.getString(R.string.activity_getting_info));
        // The dialog is shown before any branch, so it appears even when no load is started below.
        activity.showDialog(10001, bundle);
        if (i == 0)
        {
            Log.d(HomeworkListActivity.logTag, (new StringBuilder("select course id = all, active = ")).append(activity.filterCheckBox.isChecked()).toString());
            new PaperLoadThread(activity, "", activity.filterCheckBox.isChecked()).start();
            return;
        }
        // Position i maps to allHomeworks.get(i - 1), so position 2 sends the name of element 1.
        // When the list is null or too short, dialog 10001 is left showing and nothing loads.
        if (activity.allHomeworks != null && activity.allHomeworks.size() > i - 1)
        {
            Log.d(HomeworkListActivity.logTag, (new StringBuilder("select course id = ")).append(activity.allHomeworks.get(i - 1).name).append(", name = ").append(activity.allHomeworks.get(i - 1).author).append(", active = ").append(activity.filterCheckBox.isChecked()).toString());
            new PaperLoadThread(activity, activity.allHomeworks.get(i - 1).name, activity.filterCheckBox.isChecked()).start();
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
