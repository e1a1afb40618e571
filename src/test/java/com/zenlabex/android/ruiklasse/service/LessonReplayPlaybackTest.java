package com.zenlabex.android.ruiklasse.service;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.LessonReplayListActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import java.io.File;
import java.io.FileOutputStream;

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

import stubs.host.AppHost;

/**
 * Plays back the school server stand-in's replay (its recorded action flow and audio) through the
 * replay service, its binder and task, and BaseActivity's replay controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LessonReplayPlaybackTest {

    @Test
    public void replayPlaysPausesSeeksAndLeavesToTheList() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        LessonReplayInfo info = (LessonReplayInfo) RKlasseApiImpl.getInstance().getLessonReplayByLessonId("500000001").get(0);
        // the replay audio as the download leaves it
        File audio = new File(LocalDataManager.getLocalDataDir("resource", "replayaudio") + info.description + ".mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write("ID3 replay".getBytes("UTF-8"));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<LessonReplayListActivity> list = Robolectric.buildActivity(LessonReplayListActivity.class).setup();
        LessonReplayListActivity screen = list.get();
        // the start button's intent and session state
        RuiKlasseApplication.session.savedMode = 3;
        RuiKlasseApplication.session.classId = "200000001";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LessonReplayService.class);
        start.putExtra("lessonId", info.lessonCode);
        start.putExtra("lessonName", info.lessonTitle);
        start.putExtra("actionFlowStr", info.actionFlowStr);
        start.putExtra("audioFileName", info.description);
        RuiKlasseApplication.lessonReplayMode = true;
        // the device runs the started service, and whoever binds it gets its binder
        RuntimeEnvironment.getApplication().startService(start);
        new AppHost().run(1, null);
        LessonReplayBinder[] bound = new LessonReplayBinder[1];
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), LessonReplayService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        bound[0] = (LessonReplayBinder) service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, 0);
        waitFor(() -> bound[0] != null);
        LessonReplayBinder binder = bound[0];
        LessonReplayService service = binder.service;
        // the audio plays and the first action (offset 0) runs at once; the next is 120 s later
        assertEquals(8, binder.getReplayInfo().actionFlowList.size());
        waitFor(() -> binder.getCurrentStep() == 1);

        assertEquals(600000, binder.getCurrentAudioDuration());
        assertEquals(120, binder.getCurrentActionTime());

        // the screen the replay started from binds the service when it comes back, shows the
        // replay controls and the progress
        list.pause().resume();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.lr_audio_pause_btn) != null);
        TextView progress = root.findViewById(R.id.lr_audio_progress_textView);
        waitFor(() -> progress.getText().toString().endsWith("/10:00"));
        // while it plays only the pause button shows
        assertEquals(View.GONE, root.findViewById(R.id.lr_audio_play_btn).getVisibility());
        // leaving a bound screen pauses the replay; the next screen that binds plays on
        list.pause();
        assertTrue(service.isStopped);
        assertTrue(RuiKlasseApplication.lessonReplayMode);
        list.resume();
        waitFor(() -> !service.isStopped);

        // pause: the audio stops and the action flow halts
        root.findViewById(R.id.lr_audio_pause_btn).performClick();
        assertTrue(service.isStopped);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lr_audio_play_btn).getVisibility());
        Thread.sleep(1200);
        assertEquals(1, binder.getCurrentStep());

        // seek to the third action: the audio and the flow's clock jump to it and it runs
        binder.gotoSelectedAction(2);
        assertFalse(service.isStopped);
        waitFor(() -> binder.getCurrentStep() == 3);
        assertEquals(240, binder.getCurrentActionTime());

        // back asks first and pauses; "continue" plays on
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(service.isStopped);
        AlertDialog ask = (AlertDialog) ((ShadowActivity) Shadow.extract(screen)).getDialogById(10008);
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isStopped);

        // back again and "exit": replay mode ends and the replay list opens
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RuiKlasseApplication.lessonReplayMode);
        assertEquals(null, service.mediaPlayer);
        assertEquals(3, RuiKlasseApplication.session.role);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonReplayListActivity.class.getName(), next.getComponent().getClassName());
    }
}
