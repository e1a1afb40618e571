package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ActionItem;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;
import com.zenlabex.android.ruiklasse.service.LessonReplayService;
import com.zenlabex.android.ruiklasse.view.ReplayBarView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

/**
 * Lesson replays against the school server stand-in, whose replay holds a recorded action flow
 * (courseware page, exercise, activity, game, page) and an audio file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LessonReplayTest {

    @Test
    public void studentBrowsesDownloadsAndStartsReplay() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        LessonReplayListActivity replays = Robolectric.buildActivity(LessonReplayListActivity.class).setup().get();
        waitFor(() -> replays.lessonListAdapter != null && replays.lessonListView.getAdapter().getCount() > 0);
        // the lesson's start time (milliseconds) shows as its date
        assertTrue(AppHost.texts(replays.lessonListView).contains("2025/12/06"));
        // the grades come from the device's date, which is the real one
        assertFalse(ShadowToast.showedToast("请检查平板电脑当前时间是否正确"));

        replays.lessonListView.performItemClick(null, 0, 0);
        waitFor(() -> AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载"));
        Dialog detail = ShadowDialog.getLatestDialog();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("课程：第一课 春天"));
        assertTrue(shown.contains("上课时间：2025-12-06"));
        assertTrue(((ViewGroup) detail.findViewById(R.id.lessonreplay_barchart_layout)).getChildAt(0) instanceof ReplayBarView);
        // the action flow's time shares: courseware 120 s, activity 150 s, exercise 120 s, game 100 s
        List<?> shares = ((LessonReplayInfo) replays.lessonList.get(0).replayInfoList.get(0)).buildChartItems(true);
        int[][] expected = {{7, 120000}, {82, 150000}, {8, 120000}, {93, 100000}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], ((ActionItem) shares.get(i)).command);
            assertEquals(expected[i][1], ((ActionItem) shares.get(i)).duration);
        }

        // download what the replay needs, then start it
        TextView handle = detail.findViewById(R.id.lessonreplay_handle);
        handle.performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!handle.getText().toString().equals("开始回放")) {
            assertTrue("download did not finish: " + handle.getText(), System.currentTimeMillis() < end);
            Thread.sleep(200);
            idle();
        }
        handle.performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent replay = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LessonReplayService.class.getName(), replay.getComponent().getClassName());
        assertEquals("500000001", replay.getStringExtra("lessonId"));
        assertTrue(RuiKlasseApplication.lessonReplayMode);

        // the replay plays: its first action, the courseware at page 2, opens the lesson screen
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalDataManager.getLocalDataDir("resource", "replayaudio")
                + replay.getStringExtra("audioFileName") + ".mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Robolectric.buildService(LessonReplayService.class, replay).create().startCommand(0, 1);
        Intent lesson = PollClassroom.started(TeachingActivity.class);
        assertEquals("500000001", lesson.getStringExtra("lessonId"));
        assertEquals("2", lesson.getStringExtra("page"));
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        // the school serves a broken courseware package: it downloads but cannot be unpacked
        byte[] courseware = AppHost.school.files().get("files/900000001.zip");
        AppHost.school.putFile("files/900000001.zip", "not a zip".getBytes("UTF-8"));
        LessonReplayListActivity replays = Robolectric.buildActivity(LessonReplayListActivity.class).setup().get();
        waitFor(() -> replays.lessonListAdapter != null && replays.lessonListView.getAdapter().getCount() > 0);
        replays.lessonListView.performItemClick(null, 0, 0);
        waitFor(() -> AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载"));
        TextView handle = ShadowDialog.getLatestDialog().findViewById(R.id.lessonreplay_handle);
        handle.performClick();
        tapUntil(handle, "重试", null);
        assertTrue(handle.isEnabled());

        // once the school has the package again, retrying brings the replay to "开始回放"
        AppHost.school.putFile("files/900000001.zip", courseware);
        tapUntil(handle, "开始回放", "重试|下载");
    }

    /** Waits (driving the looper) until the button reads done, tapping it whenever it reads tap. */
    private static void tapUntil(TextView handle, String done, String tap) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!handle.getText().toString().equals(done)) {
            assertTrue("button reads " + handle.getText(), System.currentTimeMillis() < end);
            if (tap != null && handle.isEnabled() && handle.getText().toString().matches(tap)) {
                handle.performClick();
            }
            Thread.sleep(200);
            idle();
        }
    }
}
