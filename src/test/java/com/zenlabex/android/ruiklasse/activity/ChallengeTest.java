package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.ExamTest.tablet;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Bounds;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.TimedItem;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.net.DatagramPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChallengeTest {

    static ActivityController<ChallengeStudentActivity> play(Intent intent) throws Exception {
        ActivityController<ChallengeStudentActivity> screen = Robolectric.buildActivity(ChallengeStudentActivity.class, intent).setup();
        ChallengeStudentActivity game = screen.get();
        waitFor(() -> game.questionList != null && !game.questionList.isEmpty()
                && game.palettePanelLayout.getChildCount() > 0);
        return screen;
    }

    /** Picks the options of the current question (all of a right answer "A,B", or one wrong) and submits them. */
    static void submit(ChallengeStudentActivity game, boolean right) {
        String note = ((QuestionData) game.questionList.get(game.currentIndex)).note;
        for (String option : right ? note.split(",") : new String[] {note.charAt(0) == 'A' ? "B" : "A"}) {
            ((ViewGroup) game.palettePanelLayout).getChildAt(option.charAt(0) - 'A')
                    .findViewById(R.id.exam_question_option_layout).performClick();
            idle();
        }
        game.submitButton.performClick();
        idle();
    }

    @Test
    public void teacherStartsChallengeAndSeesTheStudentPassALevel() throws Exception {
        open();
        RuiKlasseApplication.hasWifi = true;
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        // the lesson's side list opens the challenge with its freeze time and lives
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeTeacherActivity.class);
        intent.putExtra("PaperTemplateid", "700000001");
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("templateId", "700000001");
        intent.putExtra("lessonid", LESSON);
        intent.putExtra("frozenTime", 2);
        intent.putExtra("challengeTimes", 3);
        ActivityController<ChallengeTeacherActivity> screen =
                Robolectric.buildActivity(ChallengeTeacherActivity.class, intent).setup();
        waitFor(() -> screen.get().questionList != null && !screen.get().questionList.isEmpty());
        DatagramPacket challengeStarted = receive(93);

        signIn(3);
        openLesson();
        tablet(challengeStarted);
        ActivityController<ChallengeStudentActivity> gameScreen = play(started(ChallengeStudentActivity.class));
        ChallengeStudentActivity game = gameScreen.get();
        assertEquals(2, game.frozenTime);
        assertEquals(3, game.challengeLife);
        submit(game, true);
        assertEquals(1, game.currentIndex);

        // the level reaches the teacher's progress; the student learns its place on the level
        front(screen);
        teacherListens();
        Player student = (Player) SocketCommandExecutor.studentList.get(0);
        waitFor(() -> student.getScore() == 1);
        // progress per level (highest level first, level 1 last): the student now works on level 2;
        // the ranking lists it with one level passed
        ChallengeTeacherActivity teacher = screen.get();
        waitFor(() -> ((Bounds) teacher.progressAdapter.getItem(teacher.progressAdapter.getCount() - 2)).top == 1);
        TimedItem first = (TimedItem) teacher.rankingAdapter.getItem(0);
        assertEquals(student.getKey(), first.name);
        assertEquals(1, first.index);
        assertTrue(stubs.host.AppHost.texts(teacher.rankingAdapter.getView(0, null, teacher.rankingListView)).contains("解出第1题"));

        // the questions tab: a question whose stem file is a recording plays and stops it; the
        // reference answer shows on request
        teacher.questionList.get(0).source = "read1.mp3";
        String audio = LocalDataManager.getLocalDataDir("resource", "video") + "read1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        teacher.questionListButton.performClick();
        assertEquals(View.VISIBLE, teacher.audioLayout.getVisibility());
        teacher.audioPlayButton.performClick();
        assertTrue(teacher.audioPlayer.isPlaying());
        teacher.audioStopButton.performClick();
        assertFalse(teacher.audioPlayer.isPlaying());
        teacher.showAnswerButton.performClick();
        assertEquals("参考答案：A", teacher.answerTextView.getText().toString());
        deliver(game, receive(122));
        assertEquals(1, game.lastQuestionCount);

        // the teacher ends the challenge for everyone: the student's challenge closes with its summary
        signIn(2);
        screen.get().finishButton.performClick();
        DatagramPacket ended = receive(67);
        signIn(3);
        deliver(game, ended);
        assertTrue(game.submitted);
        assertEquals(View.VISIBLE, game.summaryInfoLayout.getVisibility());
        ClassroomServer server = ClassroomServer.start();
        waitFor(() -> server.events().contains("student submission 124"));

        // the teacher leaves, once asked, back to the lesson page
        signIn(2);
        front(screen);
        screen.get().onBackPressed();
        confirm();
        assertEquals(LESSON, started(TeachingActivity.class).getStringExtra("lessonId"));
        assertTrue(screen.get().isFinishing());
        // and the student's challenge closes with it
        DatagramPacket left = receive(94);
        signIn(3);
        front(gameScreen);
        deliver(left);
        assertTrue(game.isFinishing());
    }

    /** The teacher taps the named part in the list of the lesson the school server gives; returns what it starts. */
    static Intent fromLesson(String part, Class<? extends android.app.Activity> screen) throws Exception {
        TeachingActivity lesson = openLesson();
        for (int i = 0; i < lesson.lessonItems.size(); i++) {
            if (part.equals(((LessonShortcut) lesson.lessonItems.get(i)).subtitle)) {
                ListView list = lesson.findViewById(R.id.lessonComponent);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return started(screen);
    }

    @Test
    public void theLessonsChallengeAndTreasureHuntStartWithTheirOwnPapers() throws Exception {
        open();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        // the lesson as the tablet stores it from the school server
        assertTrue(LocalDataManager.getInstance().saveOfflineLesson(RKlasseApiImpl.getInstance().getLessonStruct(LESSON)));
        Intent challenge = fromLesson("闯关挑战", ChallengeTeacherActivity.class);
        assertEquals(5, challenge.getIntExtra("frozenTime", 0));
        assertEquals(3, challenge.getIntExtra("challengeTimes", 0));
        ChallengeTeacherActivity levels = show(ChallengeTeacherActivity.class, challenge);
        waitFor(() -> levels.questionList != null && levels.questionList.size() == 2);

        Intent hunt = fromLesson("寻宝", TreasureTeacherActivity.class);
        assertEquals("700000004", hunt.getStringExtra("templateId"));
        TreasureTeacherActivity boxes = show(TreasureTeacherActivity.class, hunt);
        waitFor(() -> boxes.progressAdapter != null && boxes.progressAdapter.getCount() == 1
                && ((Group) boxes.units.get(0)).entries.size() == 3);
    }

    /** In class, the student plays a paper as a challenge with a 1 s freeze and these lives. */
    static ChallengeStudentActivity studentPlays(String paper, int lives) throws Exception {
        open();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        signIn(3);
        Intent intent = new Intent();
        intent.putExtra("PaperTemplateid", paper);
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("frozenTime", 1);
        intent.putExtra("challengeTimes", lives);
        return play(intent).get();
    }

    @Test
    public void studentClearsTheLessonsChallengeAndSeesWhoWasFastestOnEachLevel() throws Exception {
        ChallengeStudentActivity game = studentPlays("700000003", 3);
        // level 1 (A), then level 2, a multiple choice (A and B)
        submit(game, true);
        deliver(game, receive(122));
        submit(game, true);
        deliver(game, TeachingActivityTest.receive(studentTablet, 122, data -> data[14] == 2));
        assertTrue(shows(game, "第1名"));

        // every student is told each level's fastest player (by its seat in the class list) and time
        deliver(game, receive(95));
        for (int level = 0; level < 2; level++) {
            QuestionData question = (QuestionData) game.questionList.get(level);
            assertEquals("李明", question.author);
            assertEquals(question.spentTime / 100 * 100, question.endTime);
        }
        // the ranking's rows name the student itself as the fastest
        assertTrue(stubs.host.AppHost.texts(game.rankingAdapter.getView(1, null, game.rankingListView)).contains("我"));
    }

    @Test
    public void wrongAnswerCostsALifeAndFreezesUntilTheLastLifeIsLost() throws Exception {
        ChallengeStudentActivity game = studentPlays("700000001", 2);

        submit(game, false);
        assertEquals(1, game.challengeLife);
        assertEquals(0, game.currentIndex);
        // frozen: no submitting until the freeze has run out
        assertEquals(View.VISIBLE, game.suspendButton.getVisibility());
        assertEquals(View.GONE, game.submitButton.getVisibility());
        waitFor(() -> game.submitButton.getVisibility() == View.VISIBLE);

        // the last life lost ends the challenge and tells the teacher
        submit(game, false);
        assertEquals("已阵亡", game.lifeTextView.getText().toString());
        ClassroomServer server = ClassroomServer.start();
        waitFor(() -> server.events().contains("student submission 124"));
    }
}
