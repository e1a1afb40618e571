/*
 * Runs on the current activity's handler, as posted by SaveClickListener; the activity is looked
 * up when the runnable runs, not when it is posted.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class SaveRunnable implements Runnable
{
    SaveRunnable(SaveClickListener saveclicklistener)
    {
        super();
        
        listener = saveclicklistener;
    }

    @Override
    public final void run()
    {
        RuiKlasseApplication.getCurrentActivity().dismissCommentLayerAndSave();
    }

    final SaveClickListener listener;
}
