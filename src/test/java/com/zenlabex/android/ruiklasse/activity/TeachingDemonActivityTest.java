package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.UploadManager;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TeachingDemonActivityTest {

    @Test
    public void demonHandsAPictureToThePaintAppAndShowsItsResult() throws Exception {
        AppHost.startServers();
        signIn(3);
        DemonActivity demon = Robolectric.buildActivity(DemonActivity.class).setup().get();
        demon.findViewById(R.id.button1).performClick();
        Intent paint = shadowOf(demon).getNextStartedActivityForResult().intent;
        assertEquals("com.zenlabex.android.ruipaint.activity.PaintActivity", paint.getComponent().getClassName());
        String output = paint.getStringExtra("output");
        assertEquals(Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp", output);

        // the paint app saves its picture there and answers as Android hands results back
        new File(output).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(output, "r.png"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putExtra("resultURL", new String[] { "r.png" });
        shadowOf(demon).receiveResult(paint, Activity.RESULT_OK, result);
        idle();
        assertTrue(demon.findViewById(R.id.imageView1).getBackground() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) demon.findViewById(R.id.imageView1).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void demonstrateButtonsDoWhatTheyName() throws Exception {
        AppHost.startServers();
        signIn(3);
        DemonstrateActivity bench = Robolectric.buildActivity(DemonstrateActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(bench);
        // button 1: the screen of class state 1, the lock screen
        bench.findViewById(R.id.button1).performClick();
        idle();
        assertEquals(LockScreenActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // buttons 2 and 3: the base screen's message dialogs; 14: a sample activity as JSON
        bench.findViewById(R.id.button2).performClick();
        assertTrue(shadow.getDialogById(10002).isShowing());
        bench.findViewById(R.id.button3).performClick();
        assertTrue(AppHost.texts(shadow.getDialogById(10003).getWindow().getDecorView()).contains("simple dialog"));
        bench.removeDialog(10003);
        bench.findViewById(R.id.button14).performClick();
        assertTrue(AppHost.texts(shadow.getDialogById(10003).getWindow().getDecorView()).toString().contains("\"title\":\"活动标题\""));
        // button 4: the picture /RuiKlasse/test.jpg, decoded at screen size
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "RuiKlasse").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sd, "RuiKlasse/test.jpg"))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bench.findViewById(R.id.button4).performClick();
        ImageView picture = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // button 5: unit1.zip is unzipped into zip/
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(sd, "unit1.zip")))) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("a".getBytes());
        }
        bench.findViewById(R.id.button5).performClick();
        waitFor(() -> "解压完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(sd, "zip/a.txt").exists());
        // button 10: a layer with the two drawing surfaces, which back closes
        bench.findViewById(R.id.button10).performClick();
        assertTrue(bench.popupDialog.isShowing());
        bench.onBackPressed();
        assertFalse(bench.popupDialog.isShowing());
        assertFalse(bench.isFinishing());
        // button 16: the files waiting for upload go up to the school server and into the resources,
        // also after a homework hand-in with a drawing has set the shared upload manager to exam answers
        UploadManager.getInstance().setExamAnswerMode();
        PollClassroom.write(UploadManager.waitingUploadDir + "/w1.png", "PNG picture");
        bench.findViewById(R.id.button16).performClick();
        waitFor(() -> !new File(UploadManager.waitingUploadDir, "w1.png").exists());
        assertTrue(new File(LocalDataManager.getLocalDataDir("resource", "pic") + "w1.png").exists());
        // buttons 12 and 13: the screen stream starts and stops
        bench.findViewById(R.id.button12).performClick();
        bench.findViewById(R.id.button13).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("start screen stream")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("stop screen stream")));
        // button 15: the shutdown request; tool 19: the calculator
        bench.findViewById(R.id.button15).performClick();
        assertEquals("android.intent.action.ACTION_REQUEST_SHUTDOWN", shadow.getNextStartedActivity().getAction());
        assertTrue(bench.handleControlAction(19));
        assertEquals("com.android.calculator2", shadow.getNextStartedActivity().getComponent().getPackageName());
    }
}
