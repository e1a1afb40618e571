/*
 * Main-thread handler of the student group-choice screen. Message 1101 shows dialog 10006 with the
 * text in msg.obj, and 1102 removes it; GroupSubmitThread sends 1101, and this handler sends
 * itself 1102 after a group reply. Message 1001 carries a received UDP command packet. The handler
 * parses it and, if it comes from the current class, either opens a new grouping round or applies
 * the result of this student's group request.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.io.IOException;
import java.net.DatagramPacket;

final class GroupSelectHandler extends BaseHandler {

    final GroupSelectStudentActivity activity;

    private GroupSelectHandler(final GroupSelectStudentActivity groupselectstudentactivity) {
        super();
        activity = groupselectstudentactivity;
    }

    GroupSelectHandler(final GroupSelectStudentActivity groupselectstudentactivity, final byte marker) {
        this(groupselectstudentactivity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1101:
                Bundle mBundle = new Bundle();
                mBundle.putString("message", (String) msg.obj);
                activity.showDialog(10006, mBundle);
                break;
            case 1102:
                activity.removeDialog(10006);
                break;
            case 1001:
                // received command packet
                DatagramPacket cmdPacket = (DatagramPacket) msg.obj;
                // Packet layout read here: an unsigned short that is skipped, a 9-byte sender id,
                // a one-byte message id and two skipped bytes. A skipped int follows for every
                // message id except 3, 51 and 78, and then the message body.
                ByteReader reader = new ByteReader(cmdPacket.getData());
                try {
                    reader.readUnsignedShort();
                    // The id bytes become a string in the platform default charset and must equal
                    // the session's classId exactly; otherwise the packet is only logged.
                    String fromId = new String(reader.readBytes(9));
                    if (RuiKlasseApplication.session.classId.equals(fromId)) {
                        final byte MsgId = reader.readByte();
                        reader.readByte();
                        reader.readByte();
                        if (MsgId != 3
                                && MsgId != 51
                                && MsgId != 78) {
                            reader.readInt();
                        }
                        switch (MsgId) {
                            case 76:// MSG_GROUP_SETTING
                                // A new grouping round clears the reply flag and sets
                                // selectedIndex to -1, which keeps OK inactive until the student
                                // picks a group again.
                                ScreenStream.cycleFrames = 0;
                                activity.isLoaded = false;
                                activity.selectedIndex = -1;
                                // The body's first byte is the number of groups. It is stored in
                                // the activity and in RuiKlasseApplication.lastSeq, and is passed
                                // to setGroupCount and showGroupButtons.
                                byte totalNum = reader.readByte();
                                AppLogger.logDebug("GroupSelectStudentActivity", "MSG_GROUP_SETTING"
                                        + "totalNum is " + totalNum);
                                activity.waitLayout.setVisibility(View.GONE);
                                activity.selectLayout.setVisibility(View.VISIBLE);

                                activity.groupNumView.setText("当前共" + totalNum + "组" + "，请选择自己的组");
                                RuiKlasseApplication.lastSeq = totalNum;
                                activity.selectedCount = totalNum;
                                GroupSelectStudentActivity.setGroupCount(activity, totalNum);
                                GroupSelectStudentActivity.showGroupButtons(activity, totalNum);
                                break;
                            case 78:// MSG_RETURN_GROUP_TO_STUDNET
                                ScreenStream.cycleFrames = 0;
                                // Setting isLoaded stops GroupAnswerRetryTask from resending,
                                // whatever the result.
                                activity.isLoaded = true;
                                // 0：该组已满员，1：成功加入
                                byte result = reader.readByte();
                                AppLogger.logDebug("GroupSelectStudentActivity", "MSG_RETURN_GROUP_TO_STUDNET"
                                        + "result is " + result);
                                activity.waitLayout.setVisibility(View.GONE);
                                activity.selectLayout.setVisibility(View.VISIBLE);
                                // Result 0 makes the chosen view unclickable and adds selectedId
                                // to selectedGroupIds, so the student can pick another group.
                                // Result 1 stores the one-based group number in
                                // RuiKlasseApplication.retryCount (index 2 gives 3) and disables
                                // every group button and OK. Any other value leaves the buttons as
                                // they are.
                                if (result == 0) {
                                    activity.groupNumView.setText(activity.pendingMessage + "已满员,再选一个组吧");
                                    activity.selectedGroupIds.add(activity.selectedId);
                                    activity.findViewById(activity.selectedViewId)
                                            .setClickable(false);
                                } else if (result == 1) {
                                    activity.groupNumView.setText("成功加入" + activity.pendingMessage);
                                    RuiKlasseApplication.retryCount = activity.selectedIndex + 1;

                                    activity.group1Button.setClickable(false);
                                    activity.group2Button.setClickable(false);
                                    activity.group3Button.setClickable(false);
                                    activity.group4Button.setClickable(false);
                                    activity.group5Button.setClickable(false);
                                    activity.group6Button.setClickable(false);
                                    activity.group7Button.setClickable(false);
                                    activity.group8Button.setClickable(false);
                                    activity.group9Button.setClickable(false);
                                    activity.group10Button.setClickable(false);
                                    activity.okButton.setClickable(false);
                                }
                                // Sent for every reply of this kind, so the waiting dialog shown
                                // through 1101 on submit is removed.
                                Message.obtain(activity.handler, 1102).sendToTarget();
                                break;
                        }
                    } else {
                        AppLogger.logInfo("GroupSelectStudentActivity", "parseCmdPacket classId is " + fromId);
                        AppLogger.logInfo("GroupSelectStudentActivity", "parseCmdPacket user.classId is " + RuiKlasseApplication.session.classId);
                    }
                } catch (IOException e) {
                    // Read failures are only logged and the packet is dropped.
                    AppLogger.logWarn("GroupSelectStudentActivity", "IOException when MsgReader " + e);
                }
                break;
        }
    }
}
