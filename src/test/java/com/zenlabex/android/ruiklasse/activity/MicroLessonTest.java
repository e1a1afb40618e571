package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.host.RecordingDevice;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {RecordingDevice.Projection.class,
        RecordingDevice.Encoder.class, RecordingDevice.Muxer.class, RecordingDevice.Microphone.class})
/**
 * A teacher's micro-lesson on the courseware of the school server stand-in, recorded on the device
 * stand-in's screen capture, encoder, muxer and microphone.
 */
public class MicroLessonTest {

    @Test
    public void microLessonIsRecordedOnItsCoursewareAndUploaded() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        RecordingDevice.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroLessonRecordActivity.class);
        intent.putExtra("coursewareId", "900000001");
        intent.putExtra("microLessonId", "810000001");
        intent.putExtra("microLessonName", "微课：识字");
        MicroLessonRecordActivity record = Robolectric.buildActivity(MicroLessonRecordActivity.class, intent).setup().get();
        // the courseware is fetched from the school server stand-in
        waitFor(() -> record.coursewareReady);
        assertTrue(shows(record, "开始微课录制"));
        // recording asks the system for the screen capture; the system (the device stand-in) asks the teacher, who agrees
        record.startRecordButton.performClick();
        idle();
        Intent consent = org.robolectric.Shadows.shadowOf(record).getNextStartedActivityForResult().intent;
        ((AlertDialog) RecordingDevice.consent(record, consent)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a second of the lesson goes on the screen and into the microphone
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // stopping muxes the screen and the voice into the micro-lesson video
        record.startRecordButton.performClick();
        ShadowActivity shadow = (ShadowActivity) Shadow.extract(record);
        waitFor(() -> shadow.getDialogById(0) != null && shadow.getDialogById(0).isShowing());
        Movie video = MovieCreator.build(Environment.getExternalStorageDirectory() + "/RuiKlasse/MicroLessonRecord/810000001.mp4");
        assertEquals(2, video.getTracks().size());
        assertEquals("vide", video.getTracks().get(0).getHandler());
        assertTrue(video.getTracks().get(0).getSamples().size() >= 5);
        assertEquals("soun", video.getTracks().get(1).getHandler());
        // the muxed video is uploaded with its record once the teacher confirms
        ((AlertDialog) shadow.getDialogById(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传微课成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NewMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** A microphone that another app holds: it does not start, and so cannot be stopped, as on a device. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends RecordingDevice.Microphone {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException();
        }

        @Implementation
        @Override
        protected void stop() {
            throw new IllegalStateException();
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecordingWithoutTheMicrophoneStopsAndAsksToRecordAgain() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        RecordingDevice.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroLessonRecordActivity.class);
        intent.putExtra("coursewareId", "900000001");
        intent.putExtra("microLessonId", "810000001");
        intent.putExtra("microLessonName", "微课：识字");
        MicroLessonRecordActivity record = Robolectric.buildActivity(MicroLessonRecordActivity.class, intent).setup().get();
        waitFor(() -> record.coursewareReady);
        record.startRecordButton.performClick();
        idle();
        Intent consent = org.robolectric.Shadows.shadowOf(record).getNextStartedActivityForResult().intent;
        ((AlertDialog) RecordingDevice.consent(record, consent)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the screen has no voice to join, so stopping asks for a new take
        record.startRecordButton.performClick();
        waitFor(() -> "混音失败，请重新尝试录制".equals(ShadowToast.getTextOfLatestToast()));
    }
}
