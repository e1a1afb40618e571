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

    static MicroLessonRecordActivity open() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        Intent intent = new Intent().putExtra("coursewareId", "900000001").putExtra("microLessonId", "810000001")
                .putExtra("microLessonName", "微课：识字");
        return Robolectric.buildActivity(MicroLessonRecordActivity.class, intent).setup().get();
    }

    @Test
    public void aRecordingWithAMissingTrackIsNotMuxed() throws Exception {
        MicroLessonRecordActivity screen = open();
        waitFor(() -> screen.findViewById(com.zenlabex.android.ruiklasse.R.id.start_microlesson_record_btn) != null
                && screen.findViewById(com.zenlabex.android.ruiklasse.R.id.start_microlesson_record_btn).hasOnClickListeners());

        // a recording whose screen or voice track is missing cannot be muxed
        String dir = Environment.getExternalStorageDirectory() + "/RuiKlasse/MicroLessonRecord/";
        new MuxThread(screen, dir + "none.aac", dir + "none.mp4", dir + "810000001.mp4").start();
        waitFor(() -> "混音失败，请重新尝试录制".equals(ShadowToast.getTextOfLatestToast()));

    }

    @Test
    public void theDraftShowsEveryPathOfItsSavedFile() throws Exception {
        MicroLessonRecordActivity screen = open();
        waitFor(() -> screen.coursewareReady);
        // two paths of the draft saved before, with the 16000 marker between them
        PollClassroom.write(Environment.getExternalStorageDirectory() + "/RuiKlasse/Postil/100000001/MicroLessonRecord/new_postil_data_draft",
                "15001.0:15001.0\r\n100.0:100.0\r\n16000.0:16000.0\r\n15001.0:15001.0\r\n100.0:300.0\r\n");
        screen.findViewById(com.zenlabex.android.ruiklasse.R.id.show_draft_btn).performClick();
        waitFor(() -> screen.postilPanel.getPostilData().size() == 5);
    }
}
