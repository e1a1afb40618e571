package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.idle;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
