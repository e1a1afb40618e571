package com.zenlabex.android.ruiklasse.view;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.write;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

/** A student's own annotations on a teaching page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PostilPanelTest {

    static List<String> texts(List points) {
        List<String> out = new ArrayList<>();
        for (Object p : points) {
            out.add(((Point2D) p).x + ":" + ((Point2D) p).y);
        }
        return out;
    }

    @Test
    public void studentsAnnotationIsSavedOnCloseAndBackOnReopen() throws Exception {
        AppHost.startServers();
        UserInfo user = new UserInfo();
        user.userId = "100000002";
        user.userName = "student";
        user.role = 3;
        user.classId = "200000001";
        RuiKlasseApplication.session = user;
        SocketCommandExecutor.teacher.setAppKey("200000001");
        SocketCommandExecutor.teacher.setExtra("500000001");
        String dir = LocalDataManager.getLocalDataDir("resource/rklasse", "900000001");
        write(dir + "xml.xml", "<course><first_menu name=\"a\" type=\"1\" link=\"p1.html\" num=\"1\"/></course>");
        write(dir + "p1.html", "<html>1</html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingActivity.class);
        intent.putExtra("lessonId", "500000001");
        intent.putExtra("page", "1");
        BaseActivity screen = Robolectric.buildActivity(TeachingActivity.class, intent).setup().get();

        screen.showCommentLayer();
        PaletteViewTest.idle();
        PaletteViewTest.render(screen);
        PaletteView2 pad = PaletteViewTest.find(screen.getWindow().getDecorView(), PaletteView2.class);
        PaletteViewTest.stroke(pad, 100, 100, 300, 100);
        List<String> drawn = texts(screen.getCommentList());

        screen.findViewById(R.id.close_btn).performClick();
        PaletteViewTest.waitFor("saved and closed", () -> !BaseActivity.isCommentLayerShowing());

        screen.showCommentLayer();
        PaletteViewTest.waitFor("loaded", () -> screen.getCommentList().size() == drawn.size());
        assertEquals(drawn, texts(screen.getCommentList()));
        // the student has no share button
        assertEquals(View.GONE, screen.findViewById(R.id.share_postil_btn).getVisibility());
        screen.dismissCommentLayer();
    }
}
