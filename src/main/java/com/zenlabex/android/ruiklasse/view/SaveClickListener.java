/*
 * Handles the panel's close button. Role 3 saves through a PostilSaver thread behind a progress
 * dialog, while any other role, or no session, posts a SaveRunnable that closes the layer and
 * saves through the current activity.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class SaveClickListener implements View.OnClickListener
{
    SaveClickListener(PostilPanel postilPanel)
    {
        panel = postilPanel;
    }

    @Override
    public final void onClick(View v)
    {
        // A null session falls through to the else branch instead of failing.
        if(RuiKlasseApplication.session != null && RuiKlasseApplication.session.role == 3)
        {
            // 显示正在保存批注
            Bundle bundle =new Bundle();
            bundle.putString("message", panel.activity.getString(R.string.save_postil));
            panel.activity.showDialog(10006, bundle);
            
            PostilSaver saver = new PostilSaver(panel);
            saver.start();
        }
        else
        {
            BaseActivity activity = RuiKlasseApplication.getCurrentActivity();
            activity.getHandler().post(new SaveRunnable(this));
            
        }
    }

    PostilPanel panel;
}
