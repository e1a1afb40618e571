package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.idle;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.shows;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
/** A teacher's micro-lesson on the courseware of the school server stand-in. */
public class MicroLessonTest {

    @Test
    public void microLessonIsRecordedOnItsCoursewareAndUploaded() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroLessonRecordActivity.class);
        intent.putExtra("coursewareId", "900000001");
        intent.putExtra("microLessonId", "810000001");
        intent.putExtra("microLessonName", "微课：识字");
        MicroLessonRecordActivity record = Robolectric.buildActivity(MicroLessonRecordActivity.class, intent).setup().get();
        // the courseware is fetched from the school server stand-in
        waitFor(() -> record.coursewareReady);
        assertTrue(shows(record, "开始微课录制"));
        // recording asks the system for the screen capture (a device capability stops here)
        record.startRecordButton.performClick();
        idle();
        Intent consent = org.robolectric.Shadows.shadowOf(record).getNextStartedActivityForResult().intent;
        assertTrue(consent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity"));

        // the muxed video is uploaded with its record once the teacher confirms
        File video = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/MicroLessonRecord/810000001.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        record.handler.obtainMessage(61203).sendToTarget();
        idle();
        ShadowActivity shadow = (ShadowActivity) Shadow.extract(record);
        ((AlertDialog) shadow.getDialogById(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传微课成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NewMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
