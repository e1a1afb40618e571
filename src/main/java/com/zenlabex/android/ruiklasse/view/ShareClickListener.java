/*
 * Starts a CommentBroadcastThread for the panel when the session role is 2; for any other role, or
 * no session, the share tap does nothing.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class ShareClickListener implements View.OnClickListener
{
    ShareClickListener(PostilPanel postilPanel)
    {
        panel = postilPanel;
    }

    @Override
    public final void onClick(View v)
    {
        if(RuiKlasseApplication.session !=null && RuiKlasseApplication.session.role == 2)
        {
            CommentBroadcastThread broadcastThread = new CommentBroadcastThread(panel);
            broadcastThread.start();
        }
    }

    PostilPanel panel;
}
