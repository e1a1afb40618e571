package com.zenlabex.android.ruiklasse.model.biz;

import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;

/**
 * Broadcast comment from comment phone to others.
 */
final class CommentRebroadcastTask implements Runnable {
    /**
     * The controller whose classSession is used to send command 118.
     */
    final ControlApiImpl controlInterface;
    private final String userId;

    /**
     * userId must not be null, because run calls equalsIgnoreCase on it.
     */
    CommentRebroadcastTask(ControlApiImpl controlApiImpl, String userId) {
        controlInterface = controlApiImpl;
        this.userId = userId;
    }

    @Override
    public final void run() {
        AppLogger.logDebug("ControlApiImpl",
                "liuwen enter startCommentRebroadcast,rebroadcastCommentUserId is "+RuiKlasseApplication.rebroadcastCommentUserId);
        // Nothing is sent unless the session status is 2; otherwise the task only logs.
        if (RuiKlasseApplication.session.role == 2) {
            // stop the rebroadcast that is still running before starting a new one
            if (RuiKlasseApplication.rebroadcastCommentUserId != null) {
                ControlApiImpl.getInstance().stopCommentRebroadcast();
                // Waits two seconds after the stop before the new start commands go out. This
                // blocks the thread running the task.
                SystemClock.sleep(2000l);
                AppLogger.logDebug("ControlApiImpl",
                        "liuwen ... startCommentRebroadcast,rebroadcastCommentUserId is "+RuiKlasseApplication.rebroadcastCommentUserId);
            }
            // The match ignores case, so "teacher" also sets isPlaying.
            if(userId.equalsIgnoreCase("Teacher")){
            	RuiKlasseApplication.isPlaying = true;
            	AppLogger.logDebug("ControlApiImpl",
             	"liuwen Teacher... set commentBroadcasting as true");
            }
            // rebroadcastCommentUserId holds the id of the user being rebroadcast. It is set before the commands
            // go out, so the next task sees it and stops this one first.
            RuiKlasseApplication.rebroadcastCommentUserId = userId;
            AppLogger.logDebug("ControlApiImpl",
                    "startCommentRebroadcast rebroadcastCommentUserId = userId = " + userId);
            controlInterface.classSession.setColorMode((byte) 118);
            // Command 20 carries the user id and runs on its own thread. The log below follows its
            // start, not its completion.
            new CommandThread((byte) 20, false, this.userId).start();
            AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,118");
        }
        AppLogger.logDebug("ControlApiImpl",
                "liuwen finish startCommentRebroadcast,rebroadcastCommentUserId is "+RuiKlasseApplication.rebroadcastCommentUserId);
    }
}
