/*
 * Opens the parent sign dialog on tap, re-checking at click time that currentPaper is still type
 * 0. It reaches the activity through the message handler that created it, and currentPaper must be
 * non-null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class HomeworkSignClickListener
    implements android.view.View.OnClickListener
{
    final HomeworkMessageHandler handler;

    HomeworkSignClickListener(HomeworkMessageHandler homeworkmessagehandler)
    {
        super();
        handler = homeworkmessagehandler;
    }

    @Override
    public final void onClick(View v)
    {
        if (handler.activity.currentPaper.getType() == 0)
            handler.activity.showParentSignDialog();
    }
}
