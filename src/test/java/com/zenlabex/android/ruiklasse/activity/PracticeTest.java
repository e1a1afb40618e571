package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PracticeTest {

    /** The lesson's exercise, opened from the lesson as LessonSaxHandler sets it up, once the lesson has started. */
    static PracticeActivity practice(AppHost host) throws Exception {
        // the lesson start has loaded the seating chart
        open();
        RuiKlasseApplication.hasWifi = true;
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        return (PracticeActivity) host.start(PracticeActivity.class.getName(),
                "templateId=700000001,lessonid=" + LESSON + ",componentType=exam,componentName=随堂练习");
    }

    @Test
    public void seatsCountAndRankingFollowTheResultsThatArrive() throws Exception {
        PracticeActivity practice = practice(new AppHost());
        assertFalse(practice.isFinishing());
        receive(8);

        // a student's tablet sends its result: two questions, A right, B wrong, 10 points
        signIn(3);
        teacherListens();
        CommandSender.submitExercise(new byte[] {0, 2, (byte) 0xC1, (byte) 0xA0, 10});
        waitFor(() -> practice.submitNumText.getText().toString().equals("已提交： 1/2"));
        assertEquals(1, SocketCommandExecutor.getSubmittedCount());

        // the score list ranks the students who submitted
        practice.findViewById(R.id.exerciseResultSortByScorenew).performClick();
        waitFor(() -> practice.sortListView.getAdapter() != null && practice.sortListView.getAdapter().getCount() == 1);
        assertEquals(10, ((Map) SocketCommandExecutor.getRankingList().get(0)).get("StudentScore"));

        // the class statistics: per question the share of each option (A, B, ...) and of right answers
        practice.findViewById(R.id.refrashBtnnew).performClick();
        waitFor(() -> SocketCommandExecutor.getExerciseResults() != null);
        assertArrayEquals(new float[] {1, 100, 0, 0, 0, 0, 0, 100}, SocketCommandExecutor.getExerciseResults()[0], 0);
        assertArrayEquals(new float[] {1, 0, 100, 0, 0, 0, 0, 0}, SocketCommandExecutor.getExerciseResults()[1], 0);
    }

    @Test
    public void matchRowIsNotLaidOutAgainOnEveryFrame() throws Exception {
        // frames come at the device's vsync, as the start command has them
        AppHost.deviceFrames();
        AppHost host = new AppHost();
        PracticeActivity practice = practice(host);
        host.run(2, null);
        // the teacher scrolls the questions (the fourth is the match question): then the screen is laid out
        // again only when something on it changes, not on every frame
        practice.questionListView.scrollListBy(10);
        int[] layouts = {0};
        practice.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        host.run(2, null);
        assertTrue(layouts[0] + " layouts", layouts[0] < 3);
    }

    @Test
    public void failedQuestionLoadRetriesWithoutHoldingTheScreen() throws Exception {
        PracticeActivity practice = practice(new AppHost());
        idle();
        // the question list fails to load (HomeworkQuestionThread's message 1): the retry dialog shows at once
        long start = System.currentTimeMillis();
        practice.getHandler().obtainMessage(1).sendToTarget();
        idle();
        assertTrue(System.currentTimeMillis() - start < 1500);
    }
}
