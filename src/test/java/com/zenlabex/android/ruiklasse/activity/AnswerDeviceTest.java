package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.net.DatagramPacket;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AnswerDeviceTest {

    static final int[] SHAPES = {R.id.answerstarbtn, R.id.answercirclebtn, R.id.answertrianglebtn,
        R.id.answersquarebtn};

    @Test
    public void firstStudentToTapTheShownShapeIsListedOnTheTeachersScreen() throws Exception {
        TeachingActivity lesson = open();
        toolbox(lesson, R.id.startAnswer);
        AnswerDeviceTeacher teacher = show(AnswerDeviceTeacher.class, started(AnswerDeviceTeacher.class));
        DatagramPacket opened = receive(14);
        teacher.findViewById(R.id.startimgbtn).performClick();
        DatagramPacket round = receive(48);

        // the student's tablet opens the answer device; the round shows one of four shapes
        signIn(3);
        openLesson();
        deliver(opened);
        ActivityController<AnswerDeviceStudent> screen = Robolectric.buildActivity(AnswerDeviceStudent.class,
                started(AnswerDeviceStudent.class)).setup();
        AnswerDeviceStudent student = screen.get();
        deliver(round);
        int shown = student.answerIndex;
        // a wrong shape answers nothing
        student.findViewById(SHAPES[(shown + 1) % 4]).performClick();
        assertFalse(AnswerDeviceStudent.hadAnswer);
        teacherListens();
        student.findViewById(SHAPES[shown]).performClick();
        // the student is told its place
        deliver(receive(51));
        assertTrue(shows(student, student.getString(R.string.answer_result_firsthalf) + "student"
                + student.getString(R.string.answer_result_latterhalf) + "1"));

        // the teacher's list names the student first
        signIn(2);
        waitFor(() -> ((TextView) teacher.findViewById(R.id.answerPeopleCount)).getText().toString().equals("1"));
        assertTrue(((TextView) teacher.findViewById(R.id.allresults)).getText().toString().startsWith("1:李明"));
        assertEquals(1, ClassroomServer.start().events().stream().filter(e -> e.equals("student submission 50")).count());

        // the teacher leaves: back to the lesson, and the student's answer device closes
        teacher.onBackPressed();
        confirm();
        started(TeachingActivity.class);
        assertTrue(teacher.isFinishing());
        signIn(3);
        deliver(receive(15));
        assertTrue(student.isFinishing());
    }

    @Test
    public void aLessonQuestionWithAPictureIsListedByItsText() throws Exception {
        open();
        // the lesson's question shows a picture whose file name has brackets, as a copied photo's has
        QuestionData question = new QuestionData();
        question.content = "<p>看图说话</p><img src=\"spring(1).png\"/>";
        LessonActivity.lessonList = new ArrayList<>();
        LessonActivity.lessonList.add(question);
        try {
            AnswerDeviceTeacher teacher = show(AnswerDeviceTeacher.class,
                    new Intent(RuntimeEnvironment.getApplication(), AnswerDeviceTeacher.class));
            assertEquals("1: 看图说话", ((Spinner) teacher.findViewById(R.id.answer_question_spinner)).getSelectedItem());
        } finally {
            LessonActivity.lessonList = null;
        }
    }
}
