package com.zenlabex.android.ruiklasse.model.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.Profile;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local stores of the data layer: homework tables, wrong-question book, timetable, pictures. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataManagerTest {

    private String dataDir;

    @Before
    public void setUp() throws Exception {
        dataDir = FreshDevice.start();
        RuiKlasseApplication.session = new UserInfo();
        RuiKlasseApplication.session.userId = "100000002";
    }

    private static ExerciseInfo paper(String id, String course, int status) {
        ExerciseInfo paper = new ExerciseInfo();
        paper.description = id;
        paper.title = "7" + id.substring(1);
        paper.setCode(course);
        paper.score = status;
        return paper;
    }

    private static List<String> ids(List<ExerciseInfo> papers) {
        List<String> ids = new ArrayList<String>();
        for (ExerciseInfo paper : papers) {
            ids.add(paper.description);
        }
        return ids;
    }

    @Test
    public void homeworkTablesFilterByStatusCourseProgressAndSign() {
        HomeworkDBHelper db = new HomeworkDBHelper();
        db.insertOrUpdatePaperList(Arrays.asList(paper("950000001", "400000001", 1), paper("950000002", "400000002", 2)));
        assertEquals(Arrays.asList("950000001"), ids(db.getPaperListByStatus("100000002", "1", null)));
        assertEquals(Arrays.asList("950000002"), ids(db.getPaperListByStatus("100000002", "1,2", "400000002")));
        assertTrue(db.getPaperListByStatus("100000003", "1,2", null).isEmpty());

        db.updatePaperProgress("950000001", 3, 2);
        assertTrue(db.getPaperList("100000002", "400000001").isEmpty());
        db.updatePaperProgress("950000001", 3, 3);
        assertEquals(Arrays.asList("950000001"), ids(db.getPaperList("100000002", "400000001")));

        db.updatePaperSign("950000001", 1);
        db.insertOrUpdatePaperList(Arrays.asList(paper("950000001", "400000001", 2)));
        assertEquals(Arrays.asList("950000001"), ids(db.getSignedPaperList("100000002")));
        assertEquals(2, db.getPaperByPaperId("950000001").score);

        LessonRecord course = new LessonRecord();
        course.name = "400000001";
        course.author = "语文";
        db.insertCourseList("100000002", Arrays.asList(course));
        assertEquals("语文", db.getCourseList("100000002").get(0).author);
        db.deleteCourseListByUserId("100000002");
        assertTrue(db.getCourseList("100000002").isEmpty());
    }

    @Test
    public void wrongQuestionBookKeepsTheLatestTimeAndFiltersByWeeks() {
        long now = System.currentTimeMillis() / 1000;
        QuestionData recent = new QuestionData();
        recent.title = "730000001";
        recent.createdAt = now - 86400;
        QuestionData older = new QuestionData();
        older.title = "730000002";
        older.createdAt = now - 86400 * 14;
        String book = dataDir + "Paper/100000002/WrongQuestion";
        LessonRecord course = new LessonRecord();
        course.name = "400000001";
        course.author = "语文";
        LocalDataManager.saveCourseListToXml(Arrays.asList(course), book);
        LocalDataManager.saveWrongQuestionListToXml(Arrays.asList(recent, older), "400000001", book);

        assertEquals(1, LocalDataManager.loadWrongQuestionsWithin("400000001", 1).size());
        assertEquals(2, LocalDataManager.loadWrongQuestionsWithin("400000001", 2).size());
        assertTrue(LocalDataManager.loadWrongQuestionsWithin("400000002", 5).isEmpty());

        older.createdAt = now;
        LocalDataManager.saveWrongQuestionListToXml(Arrays.asList(older), "400000001", book);
        assertEquals(2, LocalDataManager.loadWrongQuestionsWithin("400000001", 1).size());
    }

    @Test
    public void timetableIsSavedAndReadBack() throws Exception {
        CsXmlWriter timetable = new CsXmlWriter(RuiKlasseApplication.getAppContext());
        List rows = timetable.loadFromFile();
        assertTrue(rows.size() > 0);
        Profile first = (Profile) ((List) rows.get(0)).get(0);
        first.setName("音乐");
        first.setEmail("301");
        timetable.saveToFile(rows);

        assertTrue(new File(dataDir + "cs.xml").exists());
        List again = new CsXmlWriter(RuiKlasseApplication.getAppContext()).loadFromFile();
        assertEquals(rows.size(), again.size());
        Profile reread = (Profile) ((List) again.get(0)).get(0);
        assertEquals("音乐", reread.getName());
        assertEquals("301", reread.getEmail());
        assertEquals(first.getCity(), reread.getCity());
    }

    @Test
    public void aTimetableThatCannotBeWrittenKeepsTheSavedOne() throws Exception {
        CsXmlWriter timetable = new CsXmlWriter(RuiKlasseApplication.getAppContext());
        List rows = timetable.loadFromFile();
        ((Profile) ((List) rows.get(0)).get(0)).setName("音乐");
        timetable.saveToFile(rows);
        // a later day one course short cannot be written out
        List last = (List) rows.get(rows.size() - 1);
        last.remove(last.size() - 1);
        try {
            timetable.saveToFile(rows);
        } catch (AppException e) {
        }
        List again = new CsXmlWriter(RuiKlasseApplication.getAppContext()).loadFromFile();
        assertEquals(rows.size(), again.size());
        assertEquals("音乐", ((Profile) ((List) again.get(0)).get(0)).getName());
    }

    @Test
    public void aChecksumStartingWithZeroKeepsAllItsDigits() throws Exception {
        // the school server checks an upload against the file's 32-digit MD5
        File recording = new File(dataDir + "record/500000001.mp3");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("recording 1".getBytes("UTF-8"));
        }
        assertEquals("025d43abe8038e79967787ae35efaa43", LocalDataManager.computeFileMd5(recording));
    }

    @Test
    public void teacherSeesQuestionPicturesThroughTheProvider() throws Exception {
        File picture = new File(dataDir + "resource/pic/a1b2c3d4e.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {7, 8, 9});
        }
        String html = QuestionData.toTeacherPicUrls("<img src='" + picture.getPath() + "'/>");
        String url = html.substring(html.indexOf("content://"), html.indexOf("'/>"));
        try (InputStream in = RuiKlasseApplication.getAppContext().getContentResolver().openInputStream(Uri.parse(url))) {
            assertEquals(Arrays.toString(new byte[] {7, 8, 9}), Arrays.toString(in.readAllBytes()));
        }
    }
}
