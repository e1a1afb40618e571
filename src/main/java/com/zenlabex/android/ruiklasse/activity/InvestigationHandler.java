/*
 * Handles messages for the investigation scoring screen on the activity's handler. Message 1001
 * carries a command packet. When the packet names the session's class, has command 3 and state 9,
 * and the activity is not already in state 100999, it posts message 100999 with the option count
 * and point value. That second message builds the scoring UI: the header text, one ProgressInfo
 * row per option and a submit listener that starts the score upload.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.ProgressInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

final class InvestigationHandler extends BaseHandler {
    InvestigationHandler(InvestigationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                // command packet
                DatagramPacket packet = (DatagramPacket) msg.obj;
                // Reads in order a 2-byte value that is skipped, a 9-byte class id, a command byte
                // and two skipped bytes; an IOException from any read is logged below and the rest
                // of the packet is ignored.
                ByteReader reader = new ByteReader(packet.getData());
                try {
                    reader.readUnsignedShort();
                    String classId = new String(reader.readBytes(9));
                    // Packets for other classes are only logged; the class id is decoded with the
                    // platform default charset and must match the session id across all 9 bytes.
                    if (RuiKlasseApplication.session.classId.equals(classId)) {
                        byte cmdInt = reader.readByte();
                        reader.readByte();
                        reader.readByte();
                        AppLogger.logInfo(InvestigationActivity.logTag, "cmd type is " + cmdInt);
                        switch (cmdInt) {
                            case 3:
                                String lessonId = new String(reader.readBytes(9));
                                byte voteState = reader.readByte();
                                AppLogger.logDebug(InvestigationActivity.logTag, "lesson id is " +
                                        lessonId + ",state is " + voteState);
                                // Only state 9 opens the scoring screen, and the voteState check
                                // skips it while the activity already holds 100999, the same code
                                // used for the build message.
                                if (voteState == 9 &&
                                        this.activity.voteState != 100999) {

                                    ScreenStream.cycleFrames = 0;
                                    byte type = reader.readByte();
                                    byte count = reader.readByte();

                                    // type and count are signed bytes, so values above 127 arrive
                                    // negative and, like zero, post nothing; they travel as
                                    // {option count, point value}, e.g. type 4 and count 5 give
                                    // four options worth 5 points each.
                                    if (type > 0 && count > 0) {
                                        this.activity.handler.obtainMessage(100999, new int[]{type, count})
                                            .sendToTarget();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        AppLogger.logInfo(InvestigationActivity.logTag,
                                          "parseCmdPacket classId is " + classId);
                        AppLogger.logInfo(InvestigationActivity.logTag,
                                          "parseCmdPacket user.classId is " +
                                                  RuiKlasseApplication.session.classId);
                    }
                } catch (IOException e) {
                    AppLogger.logWarn(InvestigationActivity.logTag,
                                      "IOException when MsgReader " + e);
                }
                break;
            case 100999: {
                // initViews is called before submitLayout, infoText and optionList are used below.
                InvestigationActivity.setVoteStateCreated(this.activity);
                this.activity.initViews();
                this.activity.submitLayout.setOnClickListener(new SubmitClickListener3(this));
                int[] optionSettings = (int[]) msg.obj;
                int optionCount = optionSettings[0];
                int point = optionSettings[1];

                //设置头信息
                String resText = this.activity.context.getResources()
                    .getString(R.string.investigation_info);
                // The resource text holds the placeholders ?1 and ?2; with the pair {4, 5} they
                // become 4 and 5.
                resText = resText.replace("?1", String.valueOf(optionCount));
                resText = resText.replace("?2", String.valueOf(point));
                this.activity.infoText.setText(resText);

                List<ProgressInfo> optList = new ArrayList<ProgressInfo>();
                //选项内容
                for (int i = 0; i < optionCount; i++) {
                    ProgressInfo progressInfo = new ProgressInfo();
                    progressInfo.setId(i + 1);//生成数字序号
                    progressInfo.setName("项目" + (i + 1));
                    progressInfo.setScore(point);

                    optList.add(progressInfo);
                }

                // A new adapter replaces any earlier one each time this message arrives, and
                // SubmitClickListener3 later reaches it through activity.optionAdapter.
                this.activity.optionAdapter = new InvestigationAdapter(this.activity,
                                                                       this.activity.context,
                                                                       optList);
                this.activity.optionList.setAdapter(this.activity.optionAdapter);
                break;
            }
            default:
                break;
        }
    }

    final InvestigationActivity activity;

}
