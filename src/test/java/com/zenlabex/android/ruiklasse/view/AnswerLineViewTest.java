package com.zenlabex.android.ruiklasse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Progress;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The match-column question: tapping a left and a right item links them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AnswerLineViewTest {

    static List<Progress> items(String... labels) {
        List<Progress> list = new ArrayList<>();
        for (String label : labels) {
            Progress p = new Progress();
            p.label = label;
            p.endIndex = 1;
            list.add(p);
        }
        return list;
    }

    static void tap(View column, int index) {
        View item = ((ViewGroup) column).getChildAt(index);
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void tapsLinkItemsOneLineEachAndAreMarked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerLineView question = new AnswerLineView(activity, items("cat", "dog", "cow"),
                items("moo", "meow", "woof"), 1024);
        activity.setContentView(question.getRootView());
        shadowOf(Looper.getMainLooper()).idle();
        View left = question.getRootView().findViewById(R.id.content_left_layout);
        View right = question.getRootView().findViewById(R.id.content_right_layout);

        tap(left, 0);
        tap(right, 1);
        assertEquals("1,2", question.getAnswers());
        // a right item already linked is taken from its old line
        tap(left, 1);
        tap(right, 1);
        assertEquals("2,2", question.getAnswers());
        tap(right, 2);
        tap(left, 0);
        tap(right, 0);
        tap(left, 2);
        String answer = question.getAnswers();
        assertEquals("2,2;1,3;3,1", answer);
        assertTrue(AnswerLineView.matchAnswers("1,3;2,2;3,1", answer));
        assertFalse(AnswerLineView.matchAnswers("1,2;2,3;3,1", answer));
        assertFalse(AnswerLineView.matchAnswers("1,3;2,2", answer));

        // once submitted the lines stay as they are
        question.lock();
        tap(left, 0);
        tap(right, 1);
        assertEquals(answer, question.getAnswers());
    }
}
