/*
 * Clears the send-mode drawing of a PostilPanel when its delete button is tapped. While
 * RuiKlasseApplication.isPlaying is set, it also starts a CommandThread and resends the comment
 * broadcast in the background.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class DeleteClickListener implements View.OnClickListener
{
    DeleteClickListener(PostilPanel postilPanel)
    {
        panel = postilPanel;
    }

    @Override
    public final void onClick(View v)
    {
        // This runs before the isPlaying check, so the local drawing is cleared whether or not
        // anything is sent.
        panel.recycle();
        if(RuiKlasseApplication.isPlaying)
        {
            ControlApiImpl controlManager = ControlApiImpl.getInstance();
            if(RuiKlasseApplication.isPlaying)
            {
                CommandThread thread = new CommandThread((byte) 105, false);
                thread.start();
            }
            // The comment broadcast of the current user is started again, so the others see the
            // cleared drawing.
            controlManager.sendInBackground(RuiKlasseApplication.rebroadcastCommentUserId);
        }
    }

    PostilPanel panel;
}
