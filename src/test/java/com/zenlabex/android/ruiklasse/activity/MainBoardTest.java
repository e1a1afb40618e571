package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainBoardTest {

    @Test
    public void timetableEditIsSavedAndOpensCourses() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        // the main screen's "more" button opens the timetable
        main.findViewById(R.id.show_more).performClick();
        MainBoardActivity board = (MainBoardActivity) host.run(30, "MainBoardActivity");
        assertEquals(MainBoardActivity.class, board.getClass());

        // long press on the first period: edit and save
        board.findViewById(0).performLongClick();
        AlertDialog edit = (AlertDialog) ((ShadowActivity) Shadow.extract(board)).getDialogById(60203);
        ((EditText) edit.findViewById(R.id.et_courseName)).setText("语文");
        ((EditText) edit.findViewById(R.id.et_link)).setText("510000001");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("语文", ((TextView) board.findViewById(0)).getText().toString());
        File cs = new File(Environment.getExternalStorageDirectory(), "RuiKlasse/cs.xml");
        assertTrue(new String(Files.readAllBytes(cs.toPath()), "UTF-8").contains("语文"));

        // a new timetable screen reads it back
        MainBoardActivity again = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        assertEquals("语文", ((TextView) again.findViewById(0)).getText().toString());

        // a tap shows the period; its button opens the course list with the course and outline
        again.findViewById(0).performClick();
        ((AlertDialog) ((ShadowActivity) Shadow.extract(again)).getDialogById(60202)).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        CourseListActivity courses = (CourseListActivity) host.run(30, "CourseListActivity");
        assertEquals(CourseListActivity.class, courses.getClass());
        assertEquals("语文", courses.getIntent().getStringExtra("course"));
        assertEquals("510000001", courses.getIntent().getStringExtra("outline"));
        // the teacher's courses load from the school server
        PollClassroom.waitFor(() -> courses.courseListView.getAdapter() != null && courses.courseListView.getCount() > 0);
        // the course's outline lists its lessons by name
        courses.courseListView.performItemClick(null, 0, 0);
        PollClassroom.waitFor(() -> PollClassroom.shows(courses, "第一课 春天"));
    }
}
