package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;

import android.content.Intent;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A micro-lesson on the school server stand-in's courseware: a recording whose screen or voice
 * track is missing is not muxed (the upload of a muxed one is MicroLessonTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MicroLessonRecordTest {

    @Test
    public void aRecordingWithAMissingTrackIsNotMuxed() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        Intent intent = new Intent().putExtra("coursewareId", "900000001").putExtra("microLessonId", "810000001")
                .putExtra("microLessonName", "微课：识字");
        MicroLessonRecordActivity screen = Robolectric.buildActivity(MicroLessonRecordActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(com.zenlabex.android.ruiklasse.R.id.start_microlesson_record_btn) != null
                && screen.findViewById(com.zenlabex.android.ruiklasse.R.id.start_microlesson_record_btn).hasOnClickListeners());

        // a recording whose screen or voice track is missing cannot be muxed
        String dir = Environment.getExternalStorageDirectory() + "/RuiKlasse/MicroLessonRecord/";
        new MuxThread(screen, dir + "none.aac", dir + "none.mp4", dir + "810000001.mp4").start();
        waitFor(() -> "混音失败，请重新尝试录制".equals(ShadowToast.getTextOfLatestToast()));

    }
}
