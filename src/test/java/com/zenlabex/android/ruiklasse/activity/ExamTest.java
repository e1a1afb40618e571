package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.DatagramCmdExecutor;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.net.DatagramPacket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import stubs.host.AppHost;
import stubs.host.WebViewShadow;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExamTest {

    /** The exercise monitor as the lesson's side list opens it for the lesson's exercise. */
    static ActivityController<ExamTeacherActivity> monitor(String template) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamTeacherActivity.class);
        intent.putExtra("PaperTemplateid", template);
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("templateId", template);
        intent.putExtra("lessonid", LESSON);
        return Robolectric.buildActivity(ExamTeacherActivity.class, intent).setup();
    }

    /** The student's tablet reads a command datagram as its DatagramCmdExecutor does. */
    static void tablet(DatagramPacket packet) {
        new DatagramCmdExecutor(RuntimeEnvironment.getApplication())
                .executeLessonReplayCommand(Arrays.copyOf(packet.getData(), packet.getLength()));
        idle();
    }

    static void answer(ExamActivity paper, int option) {
        ((android.view.ViewGroup) paper.findViewById(R.id.exam_palettepanel_layout)).getChildAt(option)
                .findViewById(R.id.exam_question_option_layout).performClick();
        idle();
    }

    @Test
    public void teacherStartsExerciseStudentAnswersAndIsForcedToSubmit() throws Exception {
        open();
        RuiKlasseApplication.hasWifi = true;
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        ActivityController<ExamTeacherActivity> screen = monitor("700000001");
        ExamTeacherActivity teacher = screen.get();
        DatagramPacket paperStarted = receive(8);
        waitFor(() -> teacher.questionList != null && !teacher.questionList.isEmpty());

        // the student's tablet, on the lesson, opens the paper the teacher started
        signIn(3);
        openLesson();
        tablet(paperStarted);
        ActivityController<ExamActivity> paperScreen = Robolectric.buildActivity(ExamActivity.class, started(ExamActivity.class)).setup();
        ExamActivity paper = paperScreen.get();
        waitFor(() -> paper.questionList != null && !paper.questionList.isEmpty() && paper.palettePanelLayout.getChildCount() > 0);
        // choosing A answers the first question and moves on to the next
        answer(paper, 0);
        waitFor(() -> paper.currentIndex == 1);
        assertEquals("A", ((QuestionData) paper.questionList.get(0)).label);
        // the fill-in question, from the list: the student types its blank and moves on
        paper.questionListView.performItemClick(null, 2, 2);
        waitFor(() -> paper.currentIndex == 2);
        WebViewShadow.type(paper.contentWebView, "blank0", "南方");
        paper.questionListView.performItemClick(null, 3, 3);
        waitFor(() -> "南方".equals(paper.questionList.get(2).label));

        // the teacher opens the questions and shows the reference answer of the first, then
        // forces everyone to submit: the paper is submitted without asking
        signIn(2);
        teacher.questionListHandleButton.performClick();
        idle();
        teacher.showAnswerButton.performClick();
        idle();
        assertTrue(shows(teacher, "参考答案：A"));
        teacher.forceSubmitButton.performClick();
        assertFalse(teacher.forceSubmitButton.isEnabled());
        DatagramPacket forced = receive(67);
        signIn(3);
        front(screen);
        teacherListens();
        deliver(paper, forced);
        waitFor(() -> teacher.submitInfoText.getText().toString().contains("1/"));
        // the score list shows the students who submitted and the average
        signIn(2);
        teacher.scoreListHandleButton.performClick();
        waitFor(() -> AppHost.texts(teacher.scoreListLayout).contains("李明"));
        assertTrue(teacher.scoreListLayout.isShown());
        // 查看学生 on a student picked in the seat drawer: the drawer closes over the monitor,
        // which shows that student's choices and filled blank, fetched by the student's id
        teacher.openSeatingDrawer();
        waitFor(teacher::isSeatingDrawerOpen);
        teacher.panelDrawer.findViewById(1300).performClick();
        teacher.panelDrawer.findViewById(R.id.customizebtn).performClick();
        waitFor(() -> !teacher.isSeatingDrawerOpen() && "A".equals(teacher.questionList.get(0).audioUrl)
                && teacher.questionList.get(2).audioUrl.startsWith("南方"));
        // the classroom server confirms; the student's score shows and nothing is sent again
        signIn(3);
        deliver(paper, receive(10));
        assertTrue(paper.isSubmitted);
        assertFalse(paper.uploading);
        // the student sees the score that the teacher's list holds
        assertEquals(teacher.totalScore + paper.getString(R.string.hw_result_score_point), paper.scoreText.getText().toString());
        // the right answers to the first question and the blank earn their points
        assertEquals(20, teacher.totalScore);

        // the teacher marks the class on the first question: the students who got it right; then praises them
        signIn(2);
        front(screen);
        ViewGroup marks = (ViewGroup) teacher.teacherOptionLayout.findViewById(R.id.teacheroption_line_layout);
        View right = marks.findViewWithTag(10);
        right.performClick();
        waitFor(() -> SocketCommandExecutor.getAnswerOptionLabels() != null
                && SocketCommandExecutor.getAnswerOptionLabels().contains("100000002"));
        ClassroomServer server = ClassroomServer.start();
        long orders = server.events().stream().filter(e -> e.endsWith("order 20")).count();
        // the praise button beside it shows, not pushed out of the row by the mark button
        View praise = marks.getChildAt(marks.indexOfChild(right) + 1);
        assertTrue(praise.getWidth() > 0 && praise.getLocalVisibleRect(new android.graphics.Rect()));
        praise.performClick();
        waitFor(() -> !RuiKlasseApplication.praisePending
                && server.events().stream().filter(e -> e.endsWith("order 20")).count() > orders);

        // the teacher leaves, once asked, back to the lesson page
        signIn(2);
        teacher.onBackPressed();
        AlertDialog leave = (AlertDialog) ((ShadowActivity) Shadow.extract(teacher)).getDialogById(1);
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LESSON, started(TeachingActivity.class).getStringExtra("lessonId"));
        assertTrue(teacher.isFinishing());
        // the student's paper closes with it (command 22)
        DatagramPacket ended = receive(22);
        signIn(3);
        front(paperScreen);
        deliver(paper, ended);
        assertTrue(paper.isFinishing());
    }

    static QuestionData question(int type, String note, String label) {
        QuestionData question = new QuestionData();
        question.type = type;
        question.note = note;
        question.label = label;
        question.score = 10;
        return question;
    }

    @Test
    public void onlyWhollyRightAnswersScore() {
        ExamActivity paper = new ExamActivity();
        int score = paper.getQuestionScore(Arrays.asList(
                question(0, "A", "A"),
                question(0, "A", "B"),
                // a multiple choice scores in any order, but not with an option missing or added
                question(2, "A,C", "C,A"),
                // a blank one is wrong, whatever the one before it picked
                question(2, "A,C", ""),
                question(2, "A,C", "A"),
                question(2, "A,C", "A,B,C"),
                // fill-in blanks are compared trimmed
                question(3, "南方<rUIfIlLiN> 北方", "南方<rUIfIlLiN>北方 "),
                // a drawn (subjective) answer is marked by the teacher, not here
                question(1, "", "answer.png")));
        assertEquals(30, score);
        assertArrayEquals(new boolean[] {true, false, true, false, false, false, true, false}, paper.answerCorrect);
    }
}
