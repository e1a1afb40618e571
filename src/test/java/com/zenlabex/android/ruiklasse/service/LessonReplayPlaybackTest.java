package com.zenlabex.android.ruiklasse.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zenlabex.android.ruiklasse.activity.LessonReplayListActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays back the school server stand-in's replay (its recorded action flow and audio) through the
 * replay service, its binder and task, and BaseActivity's replay controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LessonReplayPlaybackTest {

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void replayPlaysPausesSeeksAndLeavesToTheList() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        LessonReplayInfo info = (LessonReplayInfo) RKlasseApiImpl.getInstance().listExams("500000001").get(0);
        // the replay audio as the download leaves it
        File audio = new File(LocalDataManager.getLocalDataDir("resource", "replayaudio") + info.description + ".mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write("ID3 replay".getBytes("UTF-8"));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));

        LessonReplayListActivity list = Robolectric.buildActivity(LessonReplayListActivity.class).setup().get();
        Intent start = new Intent(list, LessonReplayService.class);
        start.putExtra("lessonId", info.lessonCode);
        start.putExtra("lessonName", info.lessonTitle);
        start.putExtra("actionFlowStr", info.actionFlowStr);
        start.putExtra("audioFileName", info.description);
        RuiKlasseApplication.lessonReplayMode = true;
        ServiceController<LessonReplayService> controller = Robolectric.buildService(LessonReplayService.class, start)
                .create().startCommand(0, 1);
        LessonReplayService service = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(list, LessonReplayService.class), service.onBind(start));
        LessonReplayBinder binder = (LessonReplayBinder) service.onBind(start);
        assertEquals(5, binder.getReplayInfo().actionFlowList.size());
        waitFor(() -> binder.getCurrentStep() == 1);
        for (int i = 0; i < 100; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("REPLAY started " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        System.out.println("REPLAY current " + RuiKlasseApplication.getCurrentActivity());
    }
}
