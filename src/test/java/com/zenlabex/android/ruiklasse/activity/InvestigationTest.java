package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlabex.android.ruiklasse.R;

import java.net.DatagramPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class InvestigationTest {

    static final int[] STARS = {R.id.investigation_score_start_ImageView1, R.id.investigation_score_start_ImageView2,
        R.id.investigation_score_start_ImageView3, R.id.investigation_score_start_ImageView4,
        R.id.investigation_score_start_ImageView5};

    /** The student taps the given star (1 to 5) of an option. */
    static void rate(InvestigationActivity form, int option, int stars) {
        form.optionAdapter.getView(option, null, form.optionList).findViewById(STARS[stars - 1]).performClick();
    }

    @Test
    public void studentsRatingsAddUpOnTheTeachersResult() throws Exception {
        TeachingActivity lesson = open();
        toolbox(lesson, R.id.startInvestigation);
        InvestigationSettingActivity setting = show(InvestigationSettingActivity.class,
                started(InvestigationSettingActivity.class));
        DatagramPacket opened = receive(113);
        // 3 options of at most 5 points
        setting.findViewById(R.id.option_count_sub_btn).performClick();
        setting.findViewById(R.id.option_score_super_sub_btn).performClick();
        assertEquals(3, setting.optionCount);
        assertEquals(5, setting.optionScore);
        setting.findViewById(R.id.btn_ok).performClick();
        Intent resultIntent = started(InvestigationResultActivity.class);
        DatagramPacket settings = receive(115);

        // the student's tablet opens the questionnaire and the student rates 3, none, 5
        signIn(3);
        openLesson();
        deliver(opened);
        ActivityController<InvestigationActivity> screen = Robolectric.buildActivity(InvestigationActivity.class,
                started(InvestigationActivity.class)).setup();
        deliver(settings);
        screen.newIntent(started(InvestigationActivity.class));
        idle();
        InvestigationActivity form = screen.get();
        assertTrue(shows(form, "共3个项目，每项最高5分"));
        rate(form, 0, 3);
        rate(form, 2, 5);
        // tapping the chosen star again takes the rating back
        rate(form, 1, 2);
        rate(form, 1, 2);

        signIn(2);
        InvestigationResultActivity result = show(InvestigationResultActivity.class, resultIntent);
        signIn(3);
        teacherListens();
        form.submitLayout.performClick();
        waitFor(() -> shows(result, "已提交人数：1"));
        assertArrayEquals(new int[] {3, 0, 5}, result.results);

        // closing takes the teacher back to the lesson and closes the students' questionnaires
        result.onBackPressed();
        confirm();
        started(TeachingActivity.class);
        assertTrue(result.isFinishing());
        DatagramPacket closed = receive(114);
        signIn(3);
        front(screen);
        deliver(closed);
        assertTrue(form.isFinishing());
    }
}
