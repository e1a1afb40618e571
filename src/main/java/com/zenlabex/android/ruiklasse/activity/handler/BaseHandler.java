package com.zenlabex.android.ruiklasse.activity.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.ActdemonActivity;
import com.zenlabex.android.ruiklasse.activity.AnswerDeviceStudent;
import com.zenlabex.android.ruiklasse.activity.AnswerDeviceTeacher;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.ChallengeStudentActivity;
import com.zenlabex.android.ruiklasse.activity.ChallengeTeacherActivity;
import com.zenlabex.android.ruiklasse.activity.ExamActivity;
import com.zenlabex.android.ruiklasse.activity.ExamTeacherActivity;
import com.zenlabex.android.ruiklasse.activity.InvestigationActivity;
import com.zenlabex.android.ruiklasse.activity.InvestigationSettingActivity;
import com.zenlabex.android.ruiklasse.activity.LockScreenActivity;
import com.zenlabex.android.ruiklasse.activity.NewMainActivity;
import com.zenlabex.android.ruiklasse.activity.PraiseActivity;
import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.StudentPollStarter;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.activity.TreasureStudentActivity;
import com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity;
import com.zenlabex.android.ruiklasse.activity.VoteActivity;
import com.zenlabex.android.ruiklasse.activity.VoteSettingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.net.DatagramPacket;

/**
 * Base of every screen handler. It runs on the main thread and handles the messages that the
 * classroom services send to whichever screen is current; each screen's handler calls it first
 * and then handles its own codes.
 */
public class BaseHandler extends Handler
{
    public BaseHandler()
    {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            // UDP command from the classroom server: command 5 locks the student's screen; the
            // teacher's poll orders open or close the student's poll screens.
            case 1001 :
                if (msg.obj instanceof DatagramPacket && getCommand((DatagramPacket) msg.obj) == 5)
                {
                    openLockScreen();
                }
                if (msg.obj instanceof DatagramPacket)
                {
                    StudentPollStarter.onCommand(((DatagramPacket) msg.obj).getData());
                }
                break;
            // Rebroadcast control from the classroom server; the first byte is the command.
            case 1007 :
                handleRebroadcast((byte[]) msg.obj);
                break;
            // The lesson replay has played to its end.
            case 1999 :
                BaseActivity current = RuiKlasseApplication.getCurrentActivity();
                if (current != null)
                {
                    current.showReplayEndDialog();
                }
                break;
            // Postil (annotation) points broadcast by another device.
            case 6001 :
                new PostilBroadcastThread(this, (byte[]) msg.obj).start();
                break;
            default :
        }
    }

    /**
     * On a student's tablet. 12: the rebroadcast ends (SocketCommandExecutor streams the screens
     * of only the students that 11 names);
     * 118/119: another user's postils are rebroadcast to it (they arrive as message 6001), or no
     * longer.
     */
    private void handleRebroadcast(byte[] data)
    {
        BaseActivity current = RuiKlasseApplication.getCurrentActivity();
        if (data == null || data.length == 0 || current == null || RuiKlasseApplication.session == null
            || RuiKlasseApplication.session.role != 3)
        {
            return;
        }
        int command = data[0] & 0xFF;
        AppLogger.logDebug("BaseHandler", "rebroadcast command " + command);
        switch (command)
        {
            case 12 :
                ScreenStream.stop();
                new ScreenshotDeleteThread(this).start();
                break;
            case 118 :
                // The postils of the user named first (count, length, id) are shown here, except
                // on that user's own tablet.
                if (data.length > 3 && data[1] > 0 && data.length >= 3 + (data[2] & 0xFF)
                    && new String(data, 3, data[2] & 0xFF).equals(RuiKlasseApplication.session.userId))
                {
                    break;
                }
                RuiKlasseApplication.isSyncing = true;
                if (!BaseActivity.isBroadcastLayerShowing())
                {
                    current.showBroadcastLayer();
                }
                break;
            case 119 :
                RuiKlasseApplication.isSyncing = false;
                current.stopCommentBroadcast();
                break;
            // 16/52: the teacher's reminder or praise for the students it names.
            case 16 :
            case 52 :
                PraiseActivity.showPraise(current, data);
                break;
            default :

        }
    }

    /**
     * The command byte of a classroom datagram (0x5C5C, class id of 9 bytes, command), or -1
     * when the packet is too short.
     */
    private static int getCommand(DatagramPacket packet)
    {
        byte[] data = packet.getData();
        if (data == null || data.length < 12)
        {
            return -1;
        }
        return data[11];
    }

    private static void openLockScreen()
    {
        BaseActivity current = RuiKlasseApplication.getCurrentActivity();
        if (current == null || current instanceof LockScreenActivity)
        {
            return;
        }
        AppLogger.logInfo("BaseHandler", "lock screen on server command");
        Intent intent = new Intent(current, LockScreenActivity.class);
        current.startActivity(intent);
    }

    /**
     * The screen that belongs to a class state code (the codes BaseActivity.onStart stores for
     * each screen), for the role of the logged-in user; null for an unknown code.
     */
    protected Class getActivityClass(int activityId)
    {
        boolean teacher = RuiKlasseApplication.session != null && RuiKlasseApplication.session.role == 2;
        switch (activityId)
        {
            case 1 :
                return LockScreenActivity.class;
            case 2 :
                return TeachingActivity.class;
            case 3 :
                return teacher ? ExamTeacherActivity.class : ExamActivity.class;
            case 4 :
                return NewMainActivity.class;
            case 5 :
                return ActdemonActivity.class;
            case 6 :
                return teacher ? AnswerDeviceTeacher.class : AnswerDeviceStudent.class;
            case 7 :
                return ResourceActivity.class;
            case 8 :
                return teacher ? VoteSettingActivity.class : VoteActivity.class;
            case 9 :
                return teacher ? InvestigationSettingActivity.class : InvestigationActivity.class;
            case 10 :
                return teacher ? ChallengeTeacherActivity.class : ChallengeStudentActivity.class;
            case 12 :
                return teacher ? TreasureTeacherActivity.class : TreasureStudentActivity.class;
            default :
                return null;
        }
    }
}
