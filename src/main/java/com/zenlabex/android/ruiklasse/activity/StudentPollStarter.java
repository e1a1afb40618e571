package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.io.IOException;

/**
 * On a student's tablet, opens and closes the class poll screens as the teacher's orders arrive
 * (BaseHandler hands it every command datagram of the classroom server). The server relays each
 * teacher order as the command of the same number:
 * 14 answer device opened (flag, question id 9): AnswerDeviceStudent, waiting for a round (48);
 * 84 vote opened: VoteActivity, waiting for the settings;
 * 103 vote settings (u16 candidates, u16 ballots, id length [, id, url length, url]): VoteActivity;
 * 113 questionnaire opened: InvestigationActivity, waiting for the settings;
 * 115 questionnaire settings (u16 options, u16 points): InvestigationActivity;
 * 74 group selection opened, 76 group count: GroupSelectStudentActivity (whose handler reads 76);
 * 89 vote, 114 questionnaire, 75 group selection closed: that screen is finished;
 * 22 exercise ended: ExamActivity is finished; 127 treasure hunt, 94 level challenge left by the teacher:
 * TreasureStudentActivity, ChallengeStudentActivity is finished; 82 activity board opened (activity id 9): ActdemonActivity;
 * 83 activity board left: ActdemonActivity is finished;
 * 64 roll call started (a toast says so), 65 ended (id, name of the student chosen): StopRandomActivity shows it.
 * The server heartbeat (3: lesson id 9, state) names the screen of the class: 6 answer device
 * (flag, question id 9 when the flag is 1), 8 vote (candidates, ballots, id length, id, url length,
 * url), 9 questionnaire (options, points); a student elsewhere is taken there. On the screen
 * itself its own handler reads the heartbeat.
 */
public final class StudentPollStarter {

    private StudentPollStarter() {
    }

    /**
     * data is the datagram as received (0x5C5C, class id 9, command, sync flag, sequence flag,
     * int sequence when that flag is set, payload). Runs on the main thread.
     */
    public static void onCommand(byte[] data) {
        if (RuiKlasseApplication.session == null || RuiKlasseApplication.session.role != 3) {
            return;
        }
        BaseActivity current = RuiKlasseApplication.getCurrentActivity();
        if (current == null) {
            return;
        }
        ByteReader reader = new ByteReader(data);
        Class screen;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        try {
            reader.readUnsignedShort();
            reader.readBytes(9);
            int cmd = reader.readByte() & 0xFF;
            reader.readByte();
            if (reader.readByte() != 0) {
                reader.readInt();
            }
            switch (cmd) {
                case 3:
                    reader.readBytes(9);
                    byte state = reader.readByte();
                    if (state == 6) {
                        screen = AnswerDeviceStudent.class;
                        boolean running = reader.readByte() == 1;
                        intent.putExtra("isRunning", running);
                        if (running) {
                            intent.putExtra("questionString", new String(reader.readBytes(9)));
                        }
                    } else if (state == 8) {
                        screen = VoteActivity.class;
                        int candidates = reader.readByte();
                        int ballots = reader.readByte();
                        putVoteExtras(intent, candidates, ballots, reader);
                    } else if (state == 9) {
                        screen = InvestigationActivity.class;
                        intent.putExtra("investigation_option_count", (int) reader.readByte());
                        intent.putExtra("investigation_option_score", (int) reader.readByte());
                    } else {
                        return;
                    }
                    if (screen.isInstance(current)) {
                        return;
                    }
                    break;
                case 14:
                    screen = AnswerDeviceStudent.class;
                    reader.readByte();
                    // the round itself starts with command 48
                    intent.putExtra("isRunning", false);
                    intent.putExtra("questionString", new String(reader.readBytes(9)));
                    if (screen.isInstance(current)) {
                        return;
                    }
                    break;
                case 84:
                    screen = VoteActivity.class;
                    putVoteExtras(intent, 0, 0, null);
                    if (screen.isInstance(current)) {
                        return;
                    }
                    break;
                case 103: {
                    screen = VoteActivity.class;
                    int candidates = reader.readUnsignedShort();
                    int ballots = reader.readUnsignedShort();
                    putVoteExtras(intent, candidates, ballots, reader);
                    break;
                }
                case 113:
                    screen = InvestigationActivity.class;
                    intent.putExtra("investigation_option_count", 0);
                    intent.putExtra("investigation_option_score", 0);
                    if (screen.isInstance(current)) {
                        return;
                    }
                    break;
                case 115:
                    screen = InvestigationActivity.class;
                    intent.putExtra("investigation_option_count", reader.readUnsignedShort());
                    intent.putExtra("investigation_option_score", reader.readUnsignedShort());
                    break;
                case 74:
                case 76:
                    screen = GroupSelectStudentActivity.class;
                    if (screen.isInstance(current)) {
                        return;
                    }
                    break;
                case 89:
                    finishIf(current, VoteActivity.class);
                    return;
                case 114:
                    finishIf(current, InvestigationActivity.class);
                    return;
                case 75:
                    finishIf(current, GroupSelectStudentActivity.class);
                    return;
                case 22:
                    // the teacher ended the exercise
                    finishIf(current, ExamActivity.class);
                    return;
                case 127:
                    finishIf(current, TreasureStudentActivity.class);
                    return;
                case 94:
                    finishIf(current, ChallengeStudentActivity.class);
                    return;
                case 83:
                    finishIf(current, ActdemonActivity.class);
                    return;
                case 82: {
                    // the teacher opened an activity board (activity id 9, ...)
                    String activityId = new String(reader.readBytes(9)).trim();
                    if (current instanceof ActdemonActivity && activityId.equals(RuiKlasseApplication.pendingUrl)) {
                        return;
                    }
                    screen = ActdemonActivity.class;
                    intent.putExtra("createId", activityId);
                    intent.putExtra("isPassed", false);
                    break;
                }
                case 64:
                    CommonUtils.showShortToast(R.string.control_rollcall_randomly);
                    return;
                case 65:
                    // the student the roll call chose: id, name
                    reader.readBytes(reader.readByte() & 0xFF);
                    StopRandomActivity.showChosen(current, new String(reader.readBytes(reader.readByte() & 0xFF)));
                    return;
                default:
                    return;
            }
        } catch (IOException e) {
            AppLogger.logWarn("StudentPollStarter", "IOException when MsgReader " + e);
            return;
        }
        AppLogger.logInfo("StudentPollStarter", "teacher opened " + screen.getSimpleName());
        intent.setClass(current, screen);
        // the open screen takes the new settings in onNewIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        current.startActivity(intent);
    }

    /**
     * The vote id and picture url follow the counts when the id length is above 0.
     */
    private static void putVoteExtras(Intent intent, int candidates, int ballots, ByteReader reader)
            throws IOException {
        intent.putExtra("candidates_Count", candidates);
        intent.putExtra("ballot_Count", ballots);
        String voteId = "";
        String picUrl = "";
        if (reader != null) {
            int idLength = reader.readByte() & 0xFF;
            if (idLength > 0) {
                voteId = new String(reader.readBytes(idLength));
                picUrl = new String(reader.readBytes(reader.readByte() & 0xFF));
            }
        }
        intent.putExtra("vote_id", voteId);
        intent.putExtra("vote_pic_url", picUrl);
    }

    private static void finishIf(BaseActivity current, Class screen) {
        if (screen.isInstance(current)) {
            AppLogger.logInfo("StudentPollStarter", "teacher closed " + screen.getSimpleName());
            current.finish();
        }
    }
}
