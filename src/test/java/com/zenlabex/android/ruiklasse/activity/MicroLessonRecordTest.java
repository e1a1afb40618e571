package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.idle;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A micro-lesson on the school server stand-in's courseware: the screen fetches the courseware,
 * and once the recording is muxed the video is uploaded and submitted with its record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MicroLessonRecordTest {

    @Test
    public void teacherUploadsTheMuxedMicroLesson() throws Exception {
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

        // the muxed video as MuxThread leaves it, and its success message
        File video = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/MicroLessonRecord/810000001.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        Message.obtain(screen.handler, 61203).sendToTarget();
        idle();
        AlertDialog ask = (AlertDialog) ((ShadowActivity) Shadow.extract(screen)).getDialogById(0);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传微课成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
