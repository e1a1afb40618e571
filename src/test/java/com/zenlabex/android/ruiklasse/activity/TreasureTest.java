package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.ExamTest.tablet;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TreasureTest {

    @Test
    public void teacherStartsTreasureHuntAndRanksTheStudentsOpenedBox() throws Exception {
        open();
        RuiKlasseApplication.hasWifi = true;
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        // the lesson's side list opens the hunt with its treasure info (per box: score, seconds)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreasureTeacherActivity.class);
        intent.putExtra("templateId", "700000001");
        intent.putExtra("lessonid", LESSON);
        intent.putExtra("treasureInfo", "3,30;2,30;1,30");
        ActivityController<TreasureTeacherActivity> screen =
                Robolectric.buildActivity(TreasureTeacherActivity.class, intent).setup();
        DatagramPacket huntStarted = receive(126);

        signIn(3);
        openLesson();
        tablet(huntStarted);
        ActivityController<TreasureStudentActivity> huntScreen = hunt(started(TreasureStudentActivity.class));
        TreasureStudentActivity hunt = huntScreen.get();
        // the first unit's gold (hard) box opens its question; the right answer scores the box
        hunt.questionSelectListener.onModeSelected(0, 3);
        idle();
        waitFor(() -> hunt.palettePanelLayout.getChildCount() > 0);
        String note = ((QuestionData) hunt.questionList.get(hunt.currentIndex)).note;
        hunt.palettePanelLayout.getChildAt(note.charAt(0) - 'A').findViewById(R.id.exam_question_option_layout)
                .performClick();
        idle();
        hunt.submitButton.performClick();
        idle();

        // the result reaches the teacher's ranking; the student learns its place on the box
        front(screen);
        teacherListens();
        waitFor(() -> !screen.get().rankingItems.isEmpty() && screen.get().rankingItems.get(0).score == 3);
        // a result that is not confirmed is sent again
        ClassroomServer server = ClassroomServer.start();
        waitFor(() -> server.events().stream().filter("student submission 60"::equals).count() >= 2);
        deliver(hunt, receive(43));
        assertEquals(0, hunt.interactiveSubmittedIndex);
        waitFor(() -> hunt.submitQueue.isEmpty());
        // the hunt's only unit is done: the student's coin board shows the gold box it opened
        assertTrue(hunt.rankingResultLayout.isShown());
        assertEquals("1", hunt.goldScoreText.getText().toString());

        // progress per unit and box: the first unit's gold box opened once; a box shows who opened it
        signIn(2);
        front(screen);
        TreasureTeacherActivity teacher = screen.get();
        waitFor(() -> teacher.progressAdapter.getCount() > 0 && ((InteractiveScoreInfo) ((Group) teacher.progressAdapter
                .getItem(0)).entries.get(0)).openBoxSuccCount == 1);
        View firstRow = teacher.progressAdapter.getView(0, null, teacher.progressListView);
        assertEquals("1", ((TextView) firstRow.findViewById(R.id.treasure_goldbox_succcount_textview)).getText().toString());
        firstRow.findViewById(R.id.treasure_goldbox_infolayout).performClick();
        waitFor(() -> teacher.unitStudentList.contains(teacher.rankingItems.get(0).name));

        // the gold box's question: the students' results give its option histogram (order 59),
        // here one student who chose the right answer A; the reference answer shows on request
        waitFor(() -> server.events().contains("student submission 61"));
        teacher.hardModeButton.performClick();
        waitFor(() -> teacher.studentDetailImgInfoLayout.getChildCount() > 0);
        assertTrue(String.join(" ", drawnTexts(teacher.studentDetailImgInfoLayout.getChildAt(0)))
                .endsWith("100% 选项A 0% 选项B 100% 正确"));
        teacher.showAnswerButton.performClick();
        assertTrue(shows(teacher, "参考答案：A"));
        // one student's result (order 58): the ranking row opens its boxes, the gold box opened
        teacher.rankingListView.performItemClick(null, 0, 0);
        waitFor(() -> teacher.scoreDetailAdapter != null && teacher.scoreDetailAdapter.getCount() == 2);
        Group firstUnit = (Group) teacher.scoreDetailAdapter.getItem(0);
        assertEquals(3, firstUnit.total);
        assertTrue(((InteractiveScoreInfo) firstUnit.entries.get(0)).score > 0);

        // the teacher finishes the hunt for everyone (the tablets' part: the next test)
        teacher.finishButton.performClick();
        receive(67);
        assertFalse(teacher.finishButton.isEnabled());

        // the teacher leaves, once asked, back to the lesson page
        signIn(2);
        front(screen);
        teacher.onBackPressed();
        confirm();
        assertEquals(LESSON, started(TeachingActivity.class).getStringExtra("lessonId"));
        assertTrue(teacher.isFinishing());
        // and the student's hunt closes with it
        DatagramPacket left = receive(127);
        signIn(3);
        front(huntScreen);
        deliver(left);
        assertTrue(hunt.isFinishing());
    }

    /** The texts a view draws (a chart's values and labels, in drawing order). */
    static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The student's tablet shows the hunt and its units. */
    static ActivityController<TreasureStudentActivity> hunt(Intent intent) throws Exception {
        ActivityController<TreasureStudentActivity> screen = Robolectric.buildActivity(TreasureStudentActivity.class, intent).setup();
        TreasureStudentActivity hunt = screen.get();
        waitFor(() -> hunt.treasureUnitList != null && !hunt.treasureUnitList.isEmpty()
                && hunt.questionSelectListener != null);
        return screen;
    }

    /** In class, a student opens the first unit's gold box of a hunt with the given boxes (score, seconds each). */
    static TreasureStudentActivity goldBox(String treasureInfo) throws Exception {
        TreasureStudentActivity hunt = studentHunt(treasureInfo);
        hunt.questionSelectListener.onModeSelected(0, 3);
        idle();
        return hunt;
    }

    /** In class, a student's tablet shows a hunt with the given boxes, no box opened yet. */
    static TreasureStudentActivity studentHunt(String treasureInfo) throws Exception {
        open();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        signIn(3);
        Intent intent = new Intent();
        intent.putExtra("PaperTemplateid", "700000001");
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("treasureInfo", treasureInfo);
        return hunt(intent).get();
    }

    /** The teacher's finish button sends order 67, which reaches the student's hunt. */
    static void finish(TreasureStudentActivity hunt) throws Exception {
        signIn(2);
        ControlApiImpl.getInstance().sendOrder67();
        DatagramPacket finished = receive(67);
        signIn(3);
        deliver(hunt, finished);
    }

    @Test
    public void finishForEveryoneSubmitsTheOpenBoxAsItStands() throws Exception {
        TreasureStudentActivity hunt = goldBox("3,30;2,30;1,30");
        finish(hunt);
        assertEquals(3, hunt.submitState);
        // the open box is sent as it stands
        ClassroomServer server = ClassroomServer.start();
        waitFor(() -> server.events().contains("student submission 60"));
    }

    @Test
    public void finishBeforeAnyBoxIsOpenedShowsTheEmptyBoard() throws Exception {
        TreasureStudentActivity hunt = studentHunt("3,30;2,30;1,30");
        finish(hunt);
        // no question page was ever shown: the board counts no box and the result view follows
        waitFor(() -> hunt.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals("0", hunt.totalScoreText.getText().toString());
    }

    @Test
    public void aBoxWhoseTimeRunsOutIsSubmittedAsItStands() throws Exception {
        // the gold box gives 1 second
        TreasureStudentActivity hunt = goldBox("3,1;2,30;1,30");
        assertEquals(View.VISIBLE, hunt.submitButton.getVisibility());
        // unanswered when the time is up: the box is lost and a result of 0 points is queued
        waitFor(() -> hunt.submitButton.getVisibility() == View.GONE);
        Group unit = (Group) hunt.treasureUnitList.get(0);
        assertEquals(0, unit.code);
        assertEquals(2, ((InteractiveScoreInfo) unit.entries.get(0)).state);
        assertEquals(0, hunt.totalScore);
    }
}
