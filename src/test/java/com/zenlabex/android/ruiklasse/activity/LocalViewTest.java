package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LocalViewTest {

    @Test
    public void cachedLessonOpensOffline() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        // nothing cached yet (the launcher unpacks the app's templates on the first start)
        host.start(null, null);
        LoginActivity login = (LoginActivity) host.run(30, "LoginActivity");
        login.findViewById(R.id.login_localview).performClick();
        PollClassroom.waitFor(() -> "没有离线课程".equals(ShadowToast.getTextOfLatestToast()));

        // a student caches the lesson on the main screen
        NewMainTest.mainScreen(host, "student", "student123");

        // later, without signing in, the lesson opens from the offline list
        login = LoginTest.openLogin(host);
        login.findViewById(R.id.login_localview).performClick();
        LocalViewActivity offline = (LocalViewActivity) host.run(30, "LocalViewActivity");
        assertEquals(LocalViewActivity.class, offline.getClass());
        assertEquals(0, RuiKlasseApplication.userRole);
        ListView list = offline.findViewById(R.id.localview_lesson);
        assertEquals(1, list.getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.lessonname);
        assertEquals("第一课 春天", name.getText().toString());
        list.performItemClick(null, 0, 0);
        Activity lesson = host.run(30, "TeachingActivity");
        assertEquals(TeachingActivity.class, lesson.getClass());
        assertEquals("500000001", lesson.getIntent().getStringExtra("lessonId"));
    }
}
