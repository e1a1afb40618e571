/*
 * Only asks for confirmation before submitting all homework. A tap passes the confirm title and
 * message to showDialog with id 0, and the listener itself submits nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkSubmitAllClickListener
    implements android.view.View.OnClickListener
{
    final HomeworkListActivity activity;

    HomeworkSubmitAllClickListener(HomeworkListActivity homeworklistactivity)
    {
        super();
        activity = homeworklistactivity;
    }

    @Override
    public final void onClick(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString(R.string.hw_submitconfirm));
        bundle.putString("message", activity.getString(R.string.hw_submit_all_homework_confirm_msg));
        activity.showDialog(0, bundle);
    }
}
