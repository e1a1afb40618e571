package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.ExamTest.answer;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import stubs.host.AppHost;
import stubs.host.WebViewShadow;

/** A student's paper with every question type, in a class of its own: the school server's papers start fresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExamAnswerTypesTest {

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void studentAnswersEveryQuestionTypeAndHerDrawingIsUploadedWithTheSubmit() throws Exception {
        AppHost.startServers();
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", AppHost.school.port());
        signIn(3);
        RuiKlasseApplication.hasWifi = true;
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        // the fill-in question's recording, where the lesson's resources are kept on the tablet
        String recording = LocalDataManager.getLocalDataDir("resource", "video") + "610000001.mp3";
        Files.write(new File(recording).toPath(), new byte[] {'I', 'D', '3'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the lesson's exercise, as the student's lesson screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("PaperTemplateid", "700000001");
        intent.putExtra("lessonId", LESSON);
        ExamActivity paper = show(ExamActivity.class, intent);
        waitFor(() -> paper.questionList.size() == 6 && paper.palettePanelLayout.getChildCount() > 0);

        // single choice, then multiple choice and the next button
        answer(paper, 0);
        waitFor(() -> paper.currentIndex == 1);
        answer(paper, 0);
        answer(paper, 1);
        paper.submitButton.performClick();
        waitFor(() -> paper.currentIndex == 2);

        // fill-in with a recording: play and stop it
        assertEquals(View.VISIBLE, paper.audioLayout.getVisibility());
        paper.audioPlayButton.performClick();
        assertTrue(paper.audioPlayer.isPlaying());
        paper.audioStopButton.performClick();
        assertFalse(paper.audioPlayer.isPlaying());
        ShadowWebView page = Shadow.extract(paper.contentWebView);
        ExamActivity$FillInQuestionAnswerChangeInterFace bridge =
                (ExamActivity$FillInQuestionAnswerChangeInterFace) page.getJavascriptInterface("fillinquestion");
        // the page's blanks reach only a fill-in question, and blanks left empty answer nothing
        bridge.returnAnswer(0, "B<rUIfIlLiN>");
        bridge.returnAnswer(2, "<rUIfIlLiN>");
        assertEquals("A", paper.questionList.get(0).label);
        assertEquals(2, paper.countAnswered());
        // the student types into the page's blank and moves on: the page is asked for its blanks
        WebViewShadow.type(paper.contentWebView, "blank0", "南方");
        paper.submitButton.performClick();
        assertEquals("javascript:getQuestionAnswer(2)", page.getLastLoadedUrl());
        waitFor(() -> paper.currentIndex == 3 && paper.matchColumnView != null);
        assertEquals("南方", paper.questionList.get(2).label);

        // match columns: a line from the left item to the right one
        ViewGroup columns = paper.matchColumnView.getRootView();
        for (int side : new int[] {R.id.content_left_layout, R.id.content_right_layout}) {
            View item = ((ViewGroup) columns.findViewById(side)).getChildAt(0);
            touch(item, MotionEvent.ACTION_DOWN, 5, 5);
            touch(item, MotionEvent.ACTION_UP, 5, 5);
        }
        paper.submitButton.performClick();
        waitFor(() -> paper.currentIndex == 4);
        // once the page has settled at its height, the drawing area goes under the question
        waitFor(() -> paper.imageAnswerView != null);
        assertEquals("1,1", paper.questionList.get(3).label);

        // subjective: a stroke by hand on the screen, where the drawing area shows, then a photo from the camera put
        // into the drawing
        idle();
        int[] at = new int[2];
        paper.imageAnswerView.getLocationInWindow(at);
        View screen = paper.getWindow().getDecorView();
        touch(screen, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
        touch(screen, MotionEvent.ACTION_MOVE, at[0] + 60, at[1] + 40);
        touch(screen, MotionEvent.ACTION_UP, at[0] + 60, at[1] + 40);
        assertTrue(paper.imageAnswerView.isDrawn());
        paper.subjectiveAnswerView.getPanelLayout().findViewById(R.id.photo_btn).performClick();
        ShadowActivity tablet = Shadow.extract(paper);
        Intent camera = tablet.getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri photo = camera.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tablet.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());

        // the list moves to the last question; the drawing is kept as the answer
        paper.questionListView.performItemClick(null, 5, 5);
        waitFor(() -> "answer.png".equals(paper.questionList.get(4).hint) && paper.currentIndex == 5);
        answer(paper, 0);
        answer(paper, 1);
        paper.submitButton.performClick();
        confirm();
        waitFor(() -> paper.uploading);
        // the blanks and the line scored on the tablet
        assertTrue(paper.answerCorrect[2] && paper.answerCorrect[3]);

        // the drawing went to the school server under the picture id that the submitted paper carries
        String picture = (String) paper.questionList.get(4).options.get(0);
        byte[] drawn = Files.readAllBytes(new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/100000002/"
                + LESSON + "/700000001/730000005/answer.png").toPath());
        try (InputStream in = new URL("http://127.0.0.1:" + AppHost.school.port() + "/RuiKlasse/files/" + picture + ".png").openStream()) {
            assertArrayEquals(drawn, in.readAllBytes());
        }
        QuestionData stored = (QuestionData) RKlasseApiImpl.getInstance().getExerciseContent("700000001", LESSON).options.get(4);
        assertEquals(Arrays.asList(picture), stored.options);
    }
}
