package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;

import android.app.Dialog;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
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
        filter.findViewById(R.id.customize_select_course_ok_btn).performClick();
        waitFor(() -> replays.lessonList != null && replays.lessonListView.getAdapter().getCount() == 1);
    }
}
