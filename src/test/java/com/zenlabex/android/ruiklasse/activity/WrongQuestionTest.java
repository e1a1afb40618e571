package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.HomeworkAnswerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The wrong-question book of a student whose homework, handed in with one wrong choice, the school
 * server stand-in has marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WrongQuestionTest {

    /** Logs the student in and hands in the homework with these answers, which the stand-in marks at once. */
    static void handIn(String[][] given) throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("student", "student123");
        List<ExerciseInfo> papers = api.getHomeworkListByUseridPhasesStatuses(RuiKlasseApplication.session.userId, "3", "1", "");
        List<MediaItem> answers = new ArrayList<>();
        for (String[] g : given) {
            MediaItem answer = new MediaItem();
            answer.title = g[0];
            answer.url = g[1];
            answer.mimeType = "";
            answers.add(answer);
        }
        api.submitPaper(papers.get(0).description, answers);
    }

    @Test
    public void markedMistakeIsInTheBookWithItsReferenceAnswer() throws Exception {
        handIn(new String[][] {{"730000001", "B"}, {"730000006", "A,B"}});

        WrongQuestionActivity book = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
        waitFor(() -> book.questions != null && book.questions.size() > 0 && shows(book, "A. 发芽了"));
        // only the question answered wrong is in the book
        assertEquals(1, book.questions.size());
        assertEquals("730000001", book.questions.get(0).title);
        assertTrue(shows(book, "单选题"));
        // the reference answer is shown, then hidden again
        book.submitButton.performClick();
        idle();
        assertTrue(shows(book, "A. 发芽了（正确答案）"));
        book.submitButton.performClick();
        idle();
        assertTrue(shows(book, "A. 发芽了"));

        // the mistake of five weeks ago is in the book of all times, not in that of the last week
        book.timeSpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        book.timeSpinner.setSelection(4);
        waitFor(() -> book.questions.size() == 2 && shows(book, "A. 发芽了"));
        assertEquals("730000002", book.questions.get(1).title);
    }

    @Test
    public void mistakesAreReansweredHeardAndKeptForOffline() throws Exception {
        handIn(new String[][] {{"730000001", "B"}, {"730000006", "A,B"}, {"730000005", "小草绿了"}});
        String audio = Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/video/610000001.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<WrongQuestionActivity> screen = Robolectric.buildActivity(WrongQuestionActivity.class).setup();
        WrongQuestionActivity book = screen.get();
        waitFor(() -> book.questions != null && book.questions.size() == 2 && shows(book, "A. 发芽了"));

        // the choice is answered again
        book.singleChoiceGroup.getChildAt(0).performClick();
        assertEquals("A", book.questions.get(0).label);
        // the question's audio plays, moves on, and stops
        assertEquals(View.VISIBLE, book.audioLayout.getVisibility());
        book.audioPlayButton.performClick();
        assertEquals(60000, book.audioSeekBar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> book.audioSeekBar.getProgress() >= 2000);
        book.audioStopButton.performClick();
        waitFor(() -> book.timer == null && !book.audioSeekBar.isEnabled());
        assertTrue(book.audioPlayButton.isEnabled() && !book.audioStopButton.isEnabled());

        // the subjective question: typed text
        book.questionListView.performItemClick(null, 1, 1);
        waitFor(() -> book.currentIndex == 1 && book.subjectiveLayout.getChildCount() > 0);
        View panel = book.subjectiveLayout.getChildAt(0);
        panel.findViewById(300103).performClick();
        ((EditText) panel.findViewById(300101)).setText("小草发芽了");
        assertEquals("小草发芽了", book.questions.get(1).label);
        // and handwriting in the outside paint app, which gives back the name of the drawing it saved
        panel.findViewById(300102).performClick();
        PackageInfo paint = new PackageInfo();
        paint.packageName = "com.zenlabex.android.ruipaint";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paint);
        panel.findViewById(300100).performClick();
        ShadowActivity shadow = (ShadowActivity) Shadow.extract(book);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(100001, started.requestCode);
        assertEquals("com.zenlabex.android.ruipaint.activity.PaintActivity", started.intent.getComponent().getClassName());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(started.intent.getStringExtra("output"), "drawing1.png"));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("resultURL", new String[] {"drawing1.png"}));
        idle();
        assertEquals("drawing1.png", book.questions.get(1).hint);
        // its reference answer
        book.submitButton.performClick();
        idle();
        assertTrue(shows(book, "参考答案：画出春天的景物，如发芽的小草、盛开的桃花。"));
        HomeworkAnswerView drawing = (HomeworkAnswerView) book.subjectiveLayout.getChildAt(0).findViewById(300100);
        assertEquals(40, ((BitmapDrawable) drawing.getDrawable()).getBitmap().getWidth());
        screen.pause().stop().destroy();

        // offline, the book comes from the cache, by course and time range
        RuiKlasseApplication.userRole = 0;
        WrongQuestionActivity offline = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
        waitFor(() -> offline.questions != null && offline.questions.size() == 2 && shows(offline, "A. 发芽了"));
        assertEquals("[语文]", offline.courseList.toString());
        assertEquals(View.VISIBLE, offline.audioLayout.getVisibility());
        List<QuestionData> lastWeek = offline.questions;
        offline.timeSpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        offline.timeSpinner.setSelection(4);
        waitFor(() -> offline.questions != lastWeek && offline.questions.size() == 2 && shows(offline, "A. 发芽了"));
    }
}
