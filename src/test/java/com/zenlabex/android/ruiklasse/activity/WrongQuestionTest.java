package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.idle;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.shows;
import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wrong-question book of a student whose homework, handed in with one wrong choice, the school
 * server stand-in has marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WrongQuestionTest {

    @Test
    public void markedMistakeIsInTheBookWithItsReferenceAnswer() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("student", "student123");
        List<ExerciseInfo> papers = api.listCommentsFor(RuiKlasseApplication.session.userId, "3", "1", "");
        List<MediaItem> answers = new ArrayList<>();
        String[][] given = {{"730000001", "B"}, {"730000006", "A,B"}};
        for (String[] g : given) {
            MediaItem answer = new MediaItem();
            answer.title = g[0];
            answer.url = g[1];
            answer.mimeType = "";
            answers.add(answer);
        }
        api.createLessonFromIds(papers.get(0).description, answers);

        WrongQuestionActivity book = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
        waitFor(() -> book.questions != null && book.questions.size() > 0 && shows(book, "A. 发芽了"));
        // only the question answered wrong is in the book
        assertEquals(1, book.questions.size());
        assertEquals("730000001", book.questions.get(0).title);
        assertTrue(shows(book, "单选题"));
        // the reference answer is shown, then hidden again
        book.submitButton.performClick();
        idle();
        assertTrue(shows(book, "A. 发芽了（正确答案）"));
        book.submitButton.performClick();
        idle();
        assertTrue(shows(book, "A. 发芽了"));
    }
}
