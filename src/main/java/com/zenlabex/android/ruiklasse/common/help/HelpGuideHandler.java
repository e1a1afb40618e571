/*
 * Takes touch messages on the handler's thread and hands the HelpGuideTouchAction in each one to
 * the shared guide manager, which acts on the action's own type; the switch on the message code
 * does nothing in any case.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.os.Handler;
import android.os.Message;

public final class HelpGuideHandler extends Handler
{
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // A message whose obj is another type makes this cast throw ClassCastException, while a
        // null obj goes through and respondUserAction ignores it.
        HelpGuideTouchAction action = (HelpGuideTouchAction)msg.obj;
        HelpGuideManager.getInstance().respondUserAction(action);
        switch(msg.what)
        {
            case HelpGuideManager.CLICK:
                break;
            case HelpGuideManager.LEFT_SLIDING:
                break;
            case HelpGuideManager.RIGHT_SLIDING:
                break;
            case HelpGuideManager.TOP_SLIDING:
                break;
            case HelpGuideManager.BOTTOM_SLIDING:
                break;
        }
    }
}
