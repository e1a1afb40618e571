/*
 * Dialog click listener that keeps a reference to the homework activity but does nothing on any
 * click, whichever button was pressed.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class HomeworkEmptyDialogListener implements DialogInterface.OnClickListener
{
    final HomeworkActivity activity;

    HomeworkEmptyDialogListener(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
