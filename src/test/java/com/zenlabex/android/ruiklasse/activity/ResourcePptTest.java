package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A downloaded three-page courseware viewed page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ResourcePptTest {

    static void swipe(ResourcePptActivity ppt, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        ppt.onTouch(((android.webkit.WebView) ppt.findViewById(com.zenlabex.android.ruiklasse.R.id.web_content)), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        ppt.onTouch(((android.webkit.WebView) ppt.findViewById(com.zenlabex.android.ruiklasse.R.id.web_content)), MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    @Test
    public void thumbnailsAndSwipePaging() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        String dir = LocalDataManager.getLocalDataDir("resource/rklasse", "900000001");
        write(dir + "xml.xml", "<course><first_menu name=\"春天\" type=\"1\" link=\"p1.html\" num=\"1\">"
                + "<second_menu name=\"生字\" type=\"1\" link=\"p2.html\" num=\"2\"/>"
                + "<second_menu name=\"写一写\" type=\"1\" link=\"p3.html\" num=\"3\"/></first_menu></course>");
        for (int i = 1; i <= 3; i++) {
            write(dir + "p" + i + ".html", "<html>" + i + "</html>");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcePptActivity.class);
        intent.putExtra("path", "900000001");
        ResourcePptActivity ppt = Robolectric.buildActivity(ResourcePptActivity.class, intent).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) ppt.findViewById(com.zenlabex.android.ruiklasse.R.id.web_content);
        android.widget.ListView thumbs = (android.widget.ListView) ppt.findViewById(com.zenlabex.android.ruiklasse.R.id.res_right);
        assertEquals(1, thumbs.getAdapter().getCount());
        assertTrue(page.getUrl().endsWith("/900000001/p1.html"));
        // a swipe to the left turns to the next page, up to the last one
        swipe(ppt, 800, 300);
        assertTrue(page.getUrl().endsWith("/p2.html"));
        swipe(ppt, 800, 300);
        swipe(ppt, 800, 300);
        assertTrue(page.getUrl().endsWith("/p3.html"));
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        // a swipe to the right turns back; a thumbnail opens its page
        swipe(ppt, 300, 800);
        assertTrue(page.getUrl().endsWith("/p2.html"));
        thumbs.performItemClick(null, 0, 0);
        assertTrue(page.getUrl().endsWith("/p1.html"));
    }
}
