/*
 * A dialog button listener that does nothing, so the button only does what the dialog does by
 * default.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class ExamNoOpClickListener implements DialogInterface.OnClickListener
{
    final ExamActivity activity;

    ExamNoOpClickListener(final ExamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Do Nothing
    }
}
