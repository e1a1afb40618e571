package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.io.IOException;

/**
 * On a student's tablet, opens the screen of an exercise the teacher started. The classroom
 * server relays the teacher's start order (command 20) with its order type as the command and the
 * parameter block SocketCommandExecutor writes for it:
 * 8 paper: template id (9), lesson id (9);
 * 93 level challenge: template id (9), lesson id (9), frozen seconds, lives;
 * 126 treasure hunt: template id (9), lesson id (9), info length (u16), treasure info.
 */
public final class StudentExerciseStarter {

    private StudentExerciseStarter() {
    }

    /**
     * reader stands just after the packet header (sequence number included).
     */
    public static void start(int cmd, ByteReader reader) throws IOException {
        if (RuiKlasseApplication.session == null || RuiKlasseApplication.session.role != 3) {
            return;
        }
        final BaseActivity current = RuiKlasseApplication.getCurrentActivity();
        if (current == null) {
            return;
        }
        Class screen;
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        String templateId = new String(reader.readBytes(9)).trim();
        intent.putExtra("PaperTemplateid", templateId);
        switch (cmd) {
            case 8:
                screen = ExamActivity.class;
                intent.putExtra("type", String.valueOf(2));
                intent.putExtra("lessonId", new String(reader.readBytes(9)).trim());
                break;
            case 93:
                screen = ChallengeStudentActivity.class;
                intent.putExtra("lessonId", new String(reader.readBytes(9)).trim());
                intent.putExtra("frozenTime", reader.readByte() & 0xFF);
                intent.putExtra("challengeTimes", reader.readByte() & 0xFF);
                break;
            case 126:
                screen = TreasureStudentActivity.class;
                intent.putExtra("lessonId", new String(reader.readBytes(9)).trim());
                intent.putExtra("treasureInfo", new String(reader.readBytes(reader.readUnsignedShort()), "UTF-8"));
                break;
            default:
                return;
        }
        // an order sent again while the screen is open changes nothing
        if (screen.isInstance(current)) {
            return;
        }
        AppLogger.logInfo("StudentExerciseStarter", "teacher started " + screen.getSimpleName() + " template " + templateId);
        intent.setClass(current, screen);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.startActivity(intent);
            }
        });
    }
}
