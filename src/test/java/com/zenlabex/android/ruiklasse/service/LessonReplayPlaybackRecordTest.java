package com.zenlabex.android.ruiklasse.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ActionItem;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teacher's orders during a lesson are recorded on the school server stand-in as the lesson's
 * replay action flow, which the replay decodes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonReplayPlaybackRecordTest {

    @Test
    public void teacherOrdersAreRecordedAsTheReplayActionFlow() throws Exception {
        FreshDevice.start();
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        RuiKlasseApplication.studentsSynced = true;
        RuiKlasseApplication.buildNumber = 0;
        RuiKlasseApplication.configManager.lessonId = "500000001";
        SocketCommandExecutor.teacher.setAppKey("200000001");
        SocketCommandExecutor.teacher.setExtra("500000001");
        // the teacher hands out an exercise while sync is on: the order is recorded
        SocketCommandExecutor.teacher.setColorMode((byte) 8);
        SocketCommandExecutor.teacher.setSessionName("700000001");
        SocketCommandExecutor.composeTeacherOrder((byte) 20);
        int recording = RuiKlasseApplication.buildNumber;
        assertTrue(recording > 0);
        // a later order joins the same recording
        SocketCommandExecutor.composeTeacherOrder((byte) 20);
        assertEquals(recording, (int) RuiKlasseApplication.buildNumber);

        // the replay's action flow decodes the recorded order back
        LessonReplayInfo info = (LessonReplayInfo) RKlasseApiImpl.getInstance().getLessonReplayByLessonId("500000001").get(0);
        assertEquals(10, info.actionFlowList.size());
        ActionItem last = info.actionFlowList.get(9);
        assertEquals(8, last.command);
        assertTrue(last.displayText.startsWith("随堂练习"));
        assertTrue(last.visible);
        byte[] order = CommonUtils.hexStringToBytes(last.payload);
        assertEquals("200000001", new String(order, 2, 9));
        assertEquals("700000001", new String(order, 18, 9));
    }
}
