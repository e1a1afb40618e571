/*
 * Opens an activity on request. After the base handling, a message with what 2001 carries an
 * activity id in arg1, which getActivityClass maps to a class that is then started from the stored
 * context. An unknown id logs a warning and shows a toast instead; other codes get only the base
 * handling.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

public final class DemonstrateHandler extends BaseHandler
{
    private Context context;

    public DemonstrateHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 2001 :
                int activityId = msg.arg1;
                Class clazz = getActivityClass(activityId);
                if (clazz != null)
                {
                    Intent i = new Intent(context, clazz);
                    context.startActivity(i);
                }
                else
                {
                    AppLogger.logWarn("DemonstrateHandler", "Unknown Activity ID");
                    CommonUtils.showShortToast("Unknown Activity ID: " + activityId);
                }
                break;
            default :
        }
    }
}
