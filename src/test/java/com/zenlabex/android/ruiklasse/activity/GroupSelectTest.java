package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class GroupSelectTest {

    @Test
    public void studentJoinsAGroupTheTeacherSetsAndGroupScoreUsesThem() throws Exception {
        TeachingActivity lesson = open();
        lesson.showToolboxDrawer();
        lesson.getWindow().getDecorView().findViewById(R.id.group_select_button).performClick();
        GroupSelectTeacherSetActivity setting = show(GroupSelectTeacherSetActivity.class,
                started(GroupSelectTeacherSetActivity.class));
        DatagramPacket opened = receive(74);
        setting.findViewById(R.id.group_num_3).performClick();
        setting.findViewById(R.id.btn_start).performClick();
        Intent controlIntent = started(GroupSelectTeacherControlActivity.class);
        DatagramPacket groups = receive(76);

        // the student's tablet shows the three groups
        signIn(3);
        openLesson();
        deliver(opened);
        ActivityController<GroupSelectStudentActivity> screen = Robolectric.buildActivity(
                GroupSelectStudentActivity.class, started(GroupSelectStudentActivity.class)).setup();
        GroupSelectStudentActivity student = screen.get();
        deliver(groups);
        assertTrue(shows(student, "当前共3组，请选择自己的组"));
        assertEquals(View.VISIBLE, student.findViewById(R.id.group3).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.group4).getVisibility());

        // the teacher watches the student join the third group; the student is told
        signIn(2);
        GroupSelectTeacherControlActivity control = show(GroupSelectTeacherControlActivity.class, controlIntent);
        signIn(3);
        student.findViewById(R.id.group3).performClick();
        teacherListens();
        student.findViewById(R.id.btn_ok).performClick();
        deliver(student, receive(78));
        assertTrue(shows(student, "成功加入第三组"));
        waitFor(() -> shows(control, "李明加入了第3组"));

        // done: the teacher is back on the lesson, the student's screen closes, the group score
        // offers the three groups and scores the chosen one
        signIn(2);
        control.findViewById(R.id.btn_ok).performClick();
        started(TeachingActivity.class);
        assertTrue(control.isFinishing());
        DatagramPacket done = receive(75);
        signIn(3);
        front(screen);
        deliver(done);
        assertTrue(student.isFinishing());
        signIn(2);
        TeachingActivity back = openLesson();
        back.showToolboxDrawer();
        View scores = back.getWindow().getDecorView();
        scores.findViewById(R.id.group_set_score_button).performClick();
        assertEquals(View.VISIBLE, scores.findViewById(R.id.groupBtn3).getVisibility());
        assertEquals(View.GONE, scores.findViewById(R.id.groupBtn4).getVisibility());
        // a group that does not exist leaves nothing on the popup
        idle();
        assertTrue(scores.findViewById(R.id.groupBtn3).getWidth() > 0);
        assertEquals(0, scores.findViewById(R.id.groupBtn4Bg).getWidth());
        scores.findViewById(R.id.groupBtn3).performClick();
        scores.findViewById(R.id.add_5_btn).performClick();
        // 5 points to one group, the third (numbered from 0, as the students' choices are)
        assertArrayEquals(new byte[] {5, 1, 2}, Arrays.copyOfRange(receive(123).getData(), 18, 21));
    }

    @Test
    public void startNeedsAGroupCountAndAFullGroupIsRefused() throws Exception {
        open();
        GroupSelectTeacherSetActivity setting = show(GroupSelectTeacherSetActivity.class, new Intent());
        setting.findViewById(R.id.btn_start).performClick();
        assertEquals("请先选择分组数目", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        // the server answers that the chosen group is full: the student picks another
        signIn(3);
        GroupSelectStudentActivity student = show(GroupSelectStudentActivity.class, new Intent());
        student.findViewById(R.id.group2).performClick();
        byte[] full = new byte[17];
        full[0] = 0x5C;
        full[1] = 0x5C;
        System.arraycopy(CLASS.getBytes(StandardCharsets.UTF_8), 0, full, 2, 9);
        full[11] = 78;
        full[14] = 0;
        deliver(new DatagramPacket(full, full.length));
        assertTrue(shows(student, "第二组已满员,再选一个组吧"));
        assertFalse(student.findViewById(R.id.group2).isClickable());
        assertTrue(student.findViewById(R.id.group1).isClickable());
    }
}
