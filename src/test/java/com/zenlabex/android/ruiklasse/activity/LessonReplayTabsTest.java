package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;

/** The replay list's three tabs: pushed by the server, my lessons, and the school/grade/course filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LessonReplayTabsTest {

    @Test
    public void threeTabsListTheLessons() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        LessonReplayListActivity replays = Robolectric.buildActivity(LessonReplayListActivity.class).setup().get();
        waitFor(() -> replays.lessonListAdapter != null && replays.lessonListView.getAdapter().getCount() > 0);
        replays.lessonList = null;
        replays.findViewById(R.id.lessonreplay_mylesson_title_layout).performClick();
        waitFor(() -> replays.lessonList != null && replays.lessonListView.getAdapter().getCount() == 1);
        replays.lessonList = null;
        replays.findViewById(R.id.lessonreplay_customizelesson_title_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("语文"));
        Dialog filter = ShadowDialog.getLatestDialog();
        // the class's grade, from its start year (2026) as the student's course list gives it
        String grade = replays.getResources().getStringArray(R.array.lessonreplay_grade)[CommonUtils.getGradeIndex(2026) - 1];
        assertTrue(AppHost.texts(filter.getWindow().getDecorView()).contains(grade));
        filter.findViewById(R.id.customize_select_course_ok_btn).performClick();
        waitFor(() -> replays.lessonList != null && replays.lessonListView.getAdapter().getCount() == 1);
        // the junior school stage lists none of the primary school's lessons
        replays.lessonList = null;
        replays.findViewById(R.id.lessonreplay_customizelesson_title_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != filter
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("初中"));
        Dialog junior = ShadowDialog.getLatestDialog();
        ProcessEndTest.find(junior.getWindow().getDecorView(), "初中").performClick();
        junior.findViewById(R.id.customize_select_course_ok_btn).performClick();
        waitFor(() -> replays.lessonList != null && replays.lessonListView.getAdapter().getCount() == 0);
    }
}
