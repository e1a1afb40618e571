/*
 * Drives two actions from messages after the base handling. What 0 starts the Class held in obj
 * with a fade-in and finishes this activity, and what 1 starts RuiKlasseService. Other codes get
 * only the base handling.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;

public final class FlashHandler extends BaseHandler
{
    private Activity activity;

    public FlashHandler(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 0 :
                // obj must be a Class, or this cast throws.
                Intent intent = new Intent(this.activity, (Class<?>) msg.obj);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.fade_in, 0);
                // Finishing removes this screen from the back stack.
                this.activity.finish();
                break;
            case 1 :
                AppLogger.logDebug("FlashHandler", "start service using FlashHandler");
                this.activity.startService(new Intent(this.activity, RuiKlasseService.class));
                break;
            default :
        }
    }
}
