package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.ExamTest.tablet;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.net.DatagramPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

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
        TreasureStudentActivity hunt = show(TreasureStudentActivity.class, started(TreasureStudentActivity.class));
        waitFor(() -> hunt.treasureUnitList != null && !hunt.treasureUnitList.isEmpty()
                && hunt.questionSelectListener != null);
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

        // progress per unit and box: the first unit's gold box opened once; a box shows who opened it
        signIn(2);
        front(screen);
        TreasureTeacherActivity teacher = screen.get();
        waitFor(() -> teacher.progressAdapter.getCount() > 0 && ((InteractiveScoreInfo) ((Group) teacher.progressAdapter
                .getItem(0)).entries.get(0)).openBoxSuccCount == 1);
        new ProgressItemClickListener(teacher).onBoxClick(0, 3);
        waitFor(() -> teacher.unitStudentList.contains(teacher.rankingItems.get(0).name));

        // the teacher finishes the hunt for everyone (the tablets' part: the next test)
        teacher.finishButton.performClick();
        receive(67);
        assertFalse(teacher.finishButton.isEnabled());

        // the teacher leaves, once asked, back to the lesson page
        signIn(2);
        front(screen);
        teacher.onBackPressed();
        AlertDialog leave = (AlertDialog) ((ShadowActivity) Shadow.extract(teacher)).getDialogById(100099);
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LESSON, started(TeachingActivity.class).getStringExtra("lessonId"));
        assertTrue(teacher.isFinishing());
    }

    @Test
    public void finishForEveryoneSubmitsTheOpenBoxAsItStands() throws Exception {
        open();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        signIn(3);
        Intent intent = new Intent();
        intent.putExtra("PaperTemplateid", "700000001");
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("treasureInfo", "3,30;2,30;1,30");
        TreasureStudentActivity hunt = show(TreasureStudentActivity.class, intent);
        waitFor(() -> hunt.treasureUnitList != null && !hunt.treasureUnitList.isEmpty()
                && hunt.questionSelectListener != null);
        hunt.questionSelectListener.onModeSelected(0, 3);
        idle();
        // the teacher's finish button sends order 67
        signIn(2);
        ControlApiImpl.getInstance().sendOrder67();
        DatagramPacket finished = receive(67);
        signIn(3);
        deliver(hunt, finished);
        assertEquals(3, hunt.submitState);
        // the open box is sent as it stands
        ClassroomServer server = ClassroomServer.start();
        waitFor(() -> server.events().contains("student submission 60"));
    }

    @Test
    public void aBoxWhoseTimeRunsOutIsSubmittedAsItStands() throws Exception {
        open();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        signIn(3);
        Intent intent = new Intent();
        intent.putExtra("PaperTemplateid", "700000001");
        intent.putExtra("lessonId", LESSON);
        // the gold box gives 1 second
        intent.putExtra("treasureInfo", "3,1;2,30;1,30");
        TreasureStudentActivity hunt = show(TreasureStudentActivity.class, intent);
        waitFor(() -> hunt.treasureUnitList != null && !hunt.treasureUnitList.isEmpty()
                && hunt.questionSelectListener != null);
        hunt.questionSelectListener.onModeSelected(0, 3);
        idle();
        assertEquals(View.VISIBLE, hunt.submitButton.getVisibility());
        // unanswered when the time is up: the box is lost and a result of 0 points is queued
        waitFor(() -> hunt.submitButton.getVisibility() == View.GONE);
        Group unit = (Group) hunt.treasureUnitList.get(0);
        assertEquals(0, unit.code);
        assertEquals(2, ((InteractiveScoreInfo) unit.entries.get(0)).state);
        assertEquals(0, hunt.totalScore);
    }
}
