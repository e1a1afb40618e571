package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

/** The lesson overview (LessonStartActivity), on a tablet of its own: the lesson's files download from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LessonStartTest {

    @Test
    public void teacherOpensTheChosenLessonsOverviewWithItsResourcesAndCourseware() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = NewMainTest.mainScreen(host, "teacher", "teacher123");
        // the chosen lesson, tapped again: its overview, for the lesson and its class
        main.lessonListView.performItemClick(NewMainTest.row(main), 0, 0);
        LessonStartActivity overview = (LessonStartActivity) host.run(30, "LessonStartActivity");
        assertEquals("200000001", overview.getIntent().getStringExtra("classId"));
        PollClassroom.waitFor(() -> AppHost.texts(overview.lessonInfoText).toString().contains("第一课 春天"));
        ListView items = (ListView) overview.detailInClassLayout.getChildAt(0);
        assertEquals(3, items.getCount());
        // the pre-class resources open in the resource screen, the courseware page by page
        items.performItemClick(null, 0, 0);
        ResourceActivity resources = (ResourceActivity) host.run(30, "ResourceActivity");
        assertEquals("600000001", resources.getIntent().getStringExtra("path"));
        items.performItemClick(null, 1, 1);
        ResourcePptActivity pages = (ResourcePptActivity) host.run(30, "ResourcePptActivity");
        assertTrue(shadowOf(((WebView) pages.findViewById(R.id.web_content))).getLastLoadedUrl().endsWith("/900000001/index.html"));
        // the class phase's exercise opens in the teacher's practice screen
        items.performItemClick(null, 2, 2);
        PracticeActivity practice = (PracticeActivity) host.run(30, "PracticeActivity");
        assertEquals("700000001", practice.getIntent().getStringExtra("templateId"));
    }
}
