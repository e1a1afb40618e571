package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewMainToolboxTest {

    @Test
    public void teacherPreparesALessonFromATextbook() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        // toolbox → quick preparation
        main.findViewById(R.id.toolbox_button).performClick();
        main.findViewById(R.id.prepare_lessons).performClick();
        PrepareLessonsActivity prepare = (PrepareLessonsActivity) host.run(30, "PrepareLessonsActivity");
        assertEquals(PrepareLessonsActivity.class, prepare.getClass());
        ListView textbooks = prepare.courseList;
        LoginTest.waitFor(() -> textbooks.getAdapter() != null && textbooks.getCount() > 0);
        textbooks.performItemClick(textbooks.getAdapter().getView(0, null, textbooks), 0, 0);
        prepare.findViewById(R.id.wordpad_num_1).performClick();
        prepare.findViewById(R.id.btn_ok).performClick();
        LessonActivity lesson = (LessonActivity) host.run(30, "LessonActivity");
        assertEquals(LessonActivity.class, lesson.getClass());
        assertTrue(lesson.getIntent().getStringExtra("lessonId").length() > 0);
        assertEquals(1, lesson.getIntent().getIntExtra("newMainStart", 0));
        // the lesson overview: its header shows and its courseware and resources download
        LoginTest.waitFor(() -> lesson.lessonInfoText.getText().length() > 0 && lesson.resumed);
    }
}
