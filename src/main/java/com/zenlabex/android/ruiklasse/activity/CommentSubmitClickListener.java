/*
 * Sends the cached comment to the class display as order 108 through ControlApiImpl, or shows a
 * long toast when nothing is cached. Clicks are throttled through the lastClickTime field on
 * ActdemonActivity. When the cached user id or name is null, the value from the logged-in session
 * is used instead.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class CommentSubmitClickListener implements View.OnClickListener
{
    final ActdemonActivity activity;

    CommentSubmitClickListener(final ActdemonActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // A click is accepted only when more than 1000 ms have passed since the last accepted
        // click. For example, if the last accepted click was at 5000, a click at 5800 is ignored
        // and one at 6001 passes. A click exactly 1000 ms later is still ignored.
        if (System.currentTimeMillis() > activity.lastClickTime + 1000L)
        {
            activity.lastClickTime = System.currentTimeMillis();
            AppLogger.logInfo(activity.logTag, "教师展示学生作品按键按钮事件");
            if (activity.currentCache != null)
            {
                String comment = activity.currentCache.title;
                String userId = activity.currentCache.userId;
                if (userId == null)
                {
                    AppLogger.logDebug(activity.logTag, "userId is null , set teacher id");
                    userId = RuiKlasseApplication.session.userId;
                }
                // The cache's content field is sent as the user name and its title as the comment.
                String userName = activity.currentCache.content;

                if (userName == null)
                {
                    AppLogger.logDebug(activity.logTag, "userName is null , set teacher name");
                    userName = RuiKlasseApplication.session.userName;
                }
                ControlApiImpl.getInstance().sendOrder108(userId, userName, RuiKlasseApplication.configManager.lessonId, comment);
            }
            else
            {
                CustomToast2.show(activity.activity,
                                activity.activity.getString(R.string.activity_displayingnocomment),
                                Toast.LENGTH_LONG).show();
            }
        }
    }
}
