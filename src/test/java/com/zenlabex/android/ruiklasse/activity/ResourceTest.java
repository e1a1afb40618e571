package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.idle;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.shows;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A lesson's resources and web links on the teacher's tablet, the lesson saved as the tablet keeps
 * it (the app's own saveOfflineLesson over the school server stand-in's lesson).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ResourceTest {

    @Test
    public void lessonResourcesAndWebLinksOpen() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        LocalDataManager.getInstance().saveOfflineLesson(api.getUserInfo("500000001"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        intent.putExtra("path", "600000001");
        intent.putExtra("lessonId", "500000001");
        ResourceActivity resources = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
        waitFor(() -> shows(resources, "课文朗读"));
        // the teacher's controls
        assertTrue(shows(resources, "推送给学生"));

        Intent url = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        url.putExtra("lessonId", "500000001");
        url.putExtra("resourceItemIndex", (byte) 0);
        url.putExtra("urlId", "600000001");
        ResourceActivity links = Robolectric.buildActivity(ResourceActivity.class, url).setup().get();
        idle();
        assertTrue(shows(links, "春天的图片"));
        assertEquals("http://files/spring.html", org.robolectric.Shadows.shadowOf(links.webView).getLastLoadedUrl());
    }
}
