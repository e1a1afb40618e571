package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.help.HelpGuideManager;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the student's test sees the first launch
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewMainTest {

    /** Signs in through the login screen and waits until the main screen's lesson row is cached. */
    static NewMainActivity mainScreen(AppHost host, String name, String password) throws Exception {
        LoginActivity login = LoginTest.openLogin(host);
        Activity main = LoginTest.signIn(host, login, name, password);
        assertEquals(NewMainActivity.class, main.getClass());
        NewMainActivity screen = (NewMainActivity) main;
        PollClassroom.waitFor(() -> screen.lessonAdapter != null && screen.lessonAdapter.getCount() == 1);
        assertEquals("第一课 春天", ((TextView) row(screen).findViewById(R.id.lessonname)).getText().toString());
        // an unselected row shows its lesson name (only the row's buttons hide)
        assertTrue(screen.lessonListView.getChildAt(0).findViewById(R.id.lessonname).isShown());
        assertEquals("一年级一班", ((TextView) row(screen).findViewById(R.id.classname)).getText().toString());
        // tapping the row caches the lesson: its courseware and resources download
        screen.lessonListView.performItemClick(row(screen), 0, 0);
        PollClassroom.waitFor(() -> {
            row(screen);
            return screen.lessonAdapter.isPassed(0);
        });
        return screen;
    }

    /** The first row as the list draws it (drawing also sets its state and buttons). */
    static View row(NewMainActivity screen) {
        return screen.lessonAdapter.getView(0, null, screen.lessonListView);
    }

    @Test
    public void teacherResetsAndStartsALesson() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = mainScreen(host, "teacher", "teacher123");

        // reset the lesson's data, after the confirmation
        row(main).findViewById(R.id.newmain_try_lesson_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        PollClassroom.waitFor(() -> "重置课程数据成功".equals(ShadowToast.getTextOfLatestToast()));

        // start: the classroom server agrees, the seating chart loads and the lesson opens
        PollClassroom.waitFor(() -> main.lessonAdapter.getCount() == 1 && main.lessonAdapter.isPassed(0));
        main.lessonListView.performItemClick(row(main), 0, 0);
        row(main).findViewById(R.id.newmain_start_lesson_btn).performClick();
        Activity lesson = host.run(30, "TeachingActivity");
        assertEquals(TeachingActivity.class, lesson.getClass());
        assertEquals("500000001", lesson.getIntent().getStringExtra("lessonId"));
    }

    @Test
    public void studentStartsALesson() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = mainScreen(host, "student", "student123");
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("一年级一班"));
        // the first launch shows the help overlay once; its close area hides it
        assertTrue(main.initHelpDialog.isShowing());
        main.findViewById(R.id.cancel_layout).performClick();
        assertFalse(main.initHelpDialog.isShowing());
        assertFalse(LocalDataManager.getInstance().isFirstLaunch());

        // the help button opens the help tour; Back on its first page leaves it
        main.findViewById(R.id.help_button).performClick();
        HelpGuideActivity tour = (HelpGuideActivity) host.run(30, "HelpGuideActivity");
        assertEquals(HelpGuideActivity.class, tour.getClass());
        assertTrue(HelpGuideManager.getInstance().isFirstPage());
        tour.onBackPressed();
        assertTrue(tour.isFinishing());
        // the main screen comes back to the front
        host.run(1, null);
        assertEquals(main, RuiKlasseApplication.getCurrentActivity());
        // back in front it loads its list again: the row is chosen again
        PollClassroom.waitFor(() -> main.lessonAdapter.getCount() == 1);
        main.lessonListView.performItemClick(row(main), 0, 0);

        // a student has no reset button
        assertEquals(View.GONE, row(main).findViewById(R.id.newmain_try_lesson_btn).getVisibility());
        row(main).findViewById(R.id.newmain_start_lesson_btn).performClick();
        Activity lesson = host.run(30, "TeachingActivity");
        assertEquals(TeachingActivity.class, lesson.getClass());
    }
}
