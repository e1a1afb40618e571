package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

import stubs.host.AppHost;

/**
 * The student's homework against the school server stand-in: the list (brought up to date from the
 * server, the paper's resources downloaded), a paper answered and submitted, the marked paper
 * reviewed, and the parent's signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeworkTest {

    static ActivityController<HomeworkListActivity> openList() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        ActivityController<HomeworkListActivity> screen = Robolectric.buildActivity(HomeworkListActivity.class).setup();
        HomeworkListActivity list = screen.get();
        waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 0);
        // the paper's resources are downloaded: its row, drawn again, shows the paper's name (not its
        // template id) and no longer its download, and it opens
        waitFor(() -> "[课后作业, 未完成]".equals(AppHost.texts(list.listAdapter.getView(0, null, list.listView)).toString()));
        return screen;
    }

    static HomeworkActivity open(HomeworkListActivity list, int row) throws Exception {
        list.listView.performItemClick(null, row, row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeworkActivity.class.getName(), intent.getComponent().getClassName());
        HomeworkActivity paper = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        waitFor(() -> paper.questions != null && paper.questions.size() > 0);
        idle();
        return paper;
    }

    static void tap(ViewGroup options, int i) {
        options.getChildAt(i).performClick();
        idle();
    }

    static void next(HomeworkActivity paper) {
        paper.findViewById(R.id.hw_submit_imgbtn).performClick();
        idle();
    }

    @Test
    public void studentSubmitsPaperAndReviewsTheMarks() throws Exception {
        ActivityController<HomeworkListActivity> screen = openList();
        HomeworkListActivity list = screen.get();
        String audio = Environment.getExternalStorageDirectory() + "/RuiKlasse/resource/video/610000001.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeworkActivity paper = open(list, 0);
        waitFor(() -> shows(paper, "完成进度：0/3"));
        // the first question's audio plays, its progress moves, and stop ends it
        assertEquals(View.VISIBLE, paper.audioLayout.getVisibility());
        paper.audioPlayButton.performClick();
        assertEquals(60000, paper.audioSeekBar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> paper.audioSeekBar.getProgress() >= 2000);
        assertTrue(paper.audioStopButton.isEnabled() && !paper.audioPlayButton.isEnabled());
        paper.audioStopButton.performClick();
        waitFor(() -> paper.timer == null && !paper.audioSeekBar.isEnabled());
        assertTrue(paper.audioPlayButton.isEnabled() && !paper.audioStopButton.isEnabled());
        tap(paper.singleChoiceGroup, 0);
        next(paper);
        tap(paper.multiChoiceLayout, 0);
        tap(paper.multiChoiceLayout, 1);
        next(paper);
        assertTrue(shows(paper, "完成进度：2/3"));
        // the subjective answer is drawn; "next" saves the drawing, then asks to submit
        waitFor(() -> paper.subjectiveAnswerView != null);
        draw(paper.subjectiveAnswerView);
        next(paper);
        waitFor(() -> shows(paper, "完成进度：3/3"));
        next(paper);
        ShadowActivity shadow = (ShadowActivity) Shadow.extract(paper);
        waitFor(() -> shadow.getDialogById(0) != null);
        ((AlertDialog) shadow.getDialogById(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> paper.isFinishing());

        // back on the list the submitted paper is marked and finished: "unfinished only" hides it,
        // unticked it shows by its name
        reload(list, () -> screen.pause().stop().restart().start().resume());
        assertEquals(0, list.listAdapter.getCount());
        assertEquals("未完成作业：0", list.progressText.getText().toString());
        reload(list, () -> list.filterCheckBox.performClick());
        assertEquals("[课后作业, 已完成]", AppHost.texts(list.listAdapter.getView(0, null, list.listView)).toString());
        // opened again it shows the score and the right answers:
        // single and multiple choice right (10 + 10), the drawing not yet marked
        HomeworkActivity review = open(list, 0);
        assertTrue(shows(review, "得分：20"));
        assertTrue(shows(review, "A. 发芽了（正确答案）"));
        review.onBackPressed();
        ShadowActivity reviewShadow = (ShadowActivity) Shadow.extract(review);
        ((AlertDialog) reviewShadow.getDialogById(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> review.isFinishing());
        // by course: the spinner lists the student's courses, and the paper is found under its course
        assertEquals("全部科目", list.courseSpinner.getItemAtPosition(0));
        assertEquals("语文", list.courseSpinner.getItemAtPosition(1));
        reload(list, () -> list.courseSpinner.setSelection(1));
        assertEquals(1, list.listAdapter.getCount());

        // offline the list comes from the local store, each paper by the name its cached copy gives, and opens
        screen.pause().stop().destroy();
        RuiKlasseApplication.userRole = 0;
        HomeworkListActivity offline = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        waitFor(() -> offline.listAdapter != null);
        reload(offline, () -> offline.filterCheckBox.performClick());
        assertEquals("[课后作业, 已完成]", AppHost.texts(offline.listAdapter.getView(0, null, offline.listView)).toString());
        assertTrue(shows(open(offline, 0), "得分：20"));
    }

    /** Does what changes the list and waits until the list shown is a new one. */
    static void reload(HomeworkListActivity list, Runnable change) throws Exception {
        Object shown = list.listAdapter;
        change.run();
        waitFor(() -> list.listAdapter != shown);
    }

    static void draw(View pad) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 90, 0));
    }
}
