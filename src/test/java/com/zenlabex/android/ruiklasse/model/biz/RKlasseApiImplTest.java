package com.zenlabex.android.ruiklasse.model.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.ExamActivity;
import com.zenlabex.android.ruiklasse.activity.HomeworkActivity;
import com.zenlabex.android.ruiklasse.activity.PracticeActivity;
import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Address;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.ImageData;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.model.entity.ResourceInfo;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.net.ServerSocket;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppHost;

/** The data jobs of the screens, through the data service against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RKlasseApiImplTest {

    private String dataDir;
    private RKlasseApiImpl api;

    @Before
    public void setUp() throws Exception {
        dataDir = FreshDevice.start();
        api = RKlasseApiImpl.getInstance();
    }

    @Test
    public void loginChecksPasswordAndLogoutEndsSession() throws Exception {
        try {
            api.loginUser("teacher", "wrong");
            fail("a wrong password was accepted");
        } catch (AppException e) {
            assertEquals(R.string.login_invalid_account, e.getErrorCode());
        }
        assertNull(RuiKlasseApplication.session);
        try {
            api.quickLogin("nobody");
            fail("an unknown quick-login name was accepted");
        } catch (AppException e) {
            assertEquals(R.string.login_invalid_account, e.getErrorCode());
        }

        UserInfo teacher = api.loginUser("teacher", "teacher123");
        assertEquals(2, teacher.role);
        assertEquals("teacher123", teacher.password);
        assertEquals("200000001", teacher.classId);
        assertEquals(teacher, RuiKlasseApplication.session);
        assertEquals(1, RuiKlasseApplication.userRole);

        assertEquals(3, api.quickLogin("201").role);

        api.logout();
        assertNull(RuiKlasseApplication.session);
        assertEquals(-1, RuiKlasseApplication.userRole);
    }

    @Test
    public void savedServerSettingsTakeEffect() throws Exception {
        int unused;
        try (ServerSocket socket = new ServerSocket(0)) {
            unused = socket.getLocalPort();
        }
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", unused);
        try {
            api.loginUser("teacher", "teacher123");
            fail("logged in on a server that is not there");
        } catch (AppException e) {
            assertEquals(R.string.connection_io_error, e.getErrorCode());
        }
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", AppHost.school.port());
        assertEquals(2, api.loginUser("teacher", "teacher123").role);
    }

    @Test
    public void courseListFollowsRole() throws Exception {
        api.loginUser("teacher", "teacher123");
        LessonRecord course = (LessonRecord) api.getCourses().get(0);
        assertEquals("400000001", course.name);
        assertEquals("200000001", course.coverUrl);
        api.loginUser("student", "student123");
        course = (LessonRecord) api.getCourses().get(0);
        assertEquals("语文", course.author);
        assertEquals("一年级一班", course.summary); // the course title's class
        RuiKlasseApplication.session.role = 1;
        try {
            api.getCourses();
            fail("a role other than teacher or student listed courses");
        } catch (AppException e) {
            assertEquals("Invalide role", e.getRawMessage());
        }
    }

    @Test
    public void lessonIsStoredOfflineAndOpensByRole() throws Exception {
        api.loginUser("teacher", "teacher123");
        LessonInfo lesson = (LessonInfo) api.getLessonByCourse("400000001").get(0);
        assertEquals(Arrays.asList(lesson.lessonId), api.getQuickPrepareLessonList("200000001", "400000001", 1, 1, 1, 1,
                RuiKlasseApplication.session.userId, "510000001"));
        LessonContent content = api.getLessonStruct(lesson.lessonId);
        assertTrue(LocalDataManager.getInstance().saveOfflineLesson(content));

        String file = "file://" + dataDir + "lesson/" + lesson.lessonId + ".xml";
        LessonContent teacherView = new LessonParser(RuiKlasseApplication.getAppContext(), lesson.lessonId).parseLesson(file);
        assertEquals("第一课 春天", teacherView.header.lessonName);
        assertEquals(4, teacherView.units.size());
        assertEquals(PracticeActivity.class.getName(), component(teacherView, 2, "700000001").intent.getComponent().getClassName());
        LessonShortcut resource = component(teacherView, 1, "600000001");
        assertEquals(ResourceActivity.class.getName(), resource.intent.getComponent().getClassName());

        api.loginUser("student", "student123");
        LessonContent studentView = new LessonParser(RuiKlasseApplication.getAppContext(), lesson.lessonId).parseLesson(file);
        assertEquals(ExamActivity.class.getName(), component(studentView, 2, "700000001").intent.getComponent().getClassName());
        assertEquals(HomeworkActivity.class.getName(), component(studentView, 3, "700000002").intent.getComponent().getClassName());

        List offline = new LocalLessonsParser().parseFile(dataDir + "offline/xml.xml");
        assertEquals(1, offline.size());
        assertEquals(lesson.lessonId, ((LessonInfo2) offline.get(0)).id);
        Address resourceEntry = (Address) new ResourceParser().parseResources("file://" + dataDir + "resource/xml/600000001.xml").get(0);
        assertEquals("610000001", resourceEntry.getZipCode());
    }

    private static LessonShortcut component(LessonContent content, int phase, String id) {
        for (Object unit : content.units) {
            if (((LessonPart) unit).type == phase) {
                for (Object item : ((LessonPart) unit).items) {
                    if (id.equals(((LessonShortcut) item).key)) {
                        return (LessonShortcut) item;
                    }
                }
            }
        }
        throw new AssertionError("no component " + id + " in phase " + phase);
    }

    @Test
    public void submittedHomeworkIsMarkedAndFeedsTheWrongQuestionBook() throws Exception {
        api.loginUser("student2", "student123");
        String userId = RuiKlasseApplication.session.userId;
        List<ExerciseInfo> open = api.getHomeworkListByUseridPhasesStatuses(userId, "3", "1,2,3,4", null);
        String paperId = open.get(0).description;
        new HomeworkDBHelper().insertOrUpdatePaperList(api.getPapersInfoByPaperIds(paperId + ","));
        ExerciseInfo stored = new HomeworkDBHelper().getPaperListByStatus(userId, "1,2,3,4,5,6", null).get(0);
        assertEquals(1, stored.score);

        ExerciseInfo paper = api.getPaperDetail(paperId);
        paper.setName(stored.getName());
        String dir = dataDir + "Paper/" + userId + "/" + paper.getName() + "/" + paper.title;
        assertTrue(LocalDataManager.savePaperToXml(paper, dir));
        ExerciseInfo local = LocalDataManager.loadPaper(paper.title, paper.getName());
        assertEquals(paperId, local.description);
        assertEquals(3, local.options.size());
        assertEquals("A,B", local.options.get(1).note);
        assertEquals(3, local.options.get(1).answerItems.size());

        List<MediaItem> answers = new ArrayList<MediaItem>();
        for (String[] qa : new String[][] {{"730000001", "A"}, {"730000006", "C"}}) {
            MediaItem answer = new MediaItem();
            answer.title = qa[0];
            answer.url = qa[1];
            answers.add(answer);
        }
        assertTrue(api.submitPaper(paperId, answers).selected);

        assertEquals(6, ((ExerciseInfo) api.getPapersInfoByPaperIds(paperId).get(0)).score);
        ExerciseInfo marked = api.getPaperDetail(paperId);
        assertEquals(10, marked.totalScore);
        assertEquals("C", marked.options.get(1).answer);
        assertEquals(10, api.getLessonSummaryInfoForStudent("500000001", userId).homeworkScores.get("student2"));
        assertTrue(api.submitSatisfactionForLesson("500000001", true, false));
        assertFalse(api.submitSatisfactionForLesson("599999999", true, false));

        List wrong = api.getWrongQuestionList(userId, "400000001", 5);
        List<String> wrongIds = new ArrayList<String>();
        for (Object q : wrong) {
            wrongIds.add(((QuestionData) q).title);
        }
        assertTrue(wrongIds.toString(), wrongIds.contains("730000006"));
        assertFalse(wrongIds.toString(), wrongIds.contains("730000001"));
        String book = dataDir + "Paper/" + userId + "/WrongQuestion";
        assertTrue(LocalDataManager.saveCourseListToXml(api.getWrongQuestionCourseList(userId), book));
        assertTrue(LocalDataManager.saveWrongQuestionListToXml(wrong, "400000001", book));
        assertEquals("语文", ((LessonRecord) LocalDataManager.loadWrongQuestionList().get(0)).author);
        assertEquals(api.getWrongQuestionList(userId, "400000001", 1).size(), LocalDataManager.loadWrongQuestionsWithin("400000001", 1).size());
    }

    @Test
    public void parentSignsWithTheServersPassword() throws Exception {
        api.loginUser("student", "student123");
        String userId = RuiKlasseApplication.session.userId;
        LocalDataManager.saveSignPassword(api.getParentPwdMd5(userId));
        assertFalse(LocalDataManager.verifyParentPassword("student123"));
        assertTrue(LocalDataManager.verifyParentPassword("parent123"));

        String paperId = ((ExerciseInfo) api.getHomeworkListByUseridPhasesStatuses(userId, "3", "1,2,3,4", null).get(0)).description;
        assertEquals(0, api.submitSignInfo(paperId).getCode());
        assertEquals(2, ((ExerciseInfo) api.getPapersInfoByPaperIds(paperId).get(0)).getType());
        assertEquals(1, api.submitSignInfo("999999999").getCode());
    }

    @Test
    public void commentWallKeepsPostsVotesAndTeacherComments() throws Exception {
        api.loginUser("teacher", "teacher123");
        String activityId = api.createActivityInTeaching("500000001");
        assertEquals("临时活动", api.getActivity(activityId).title);

        api.loginUser("student", "student123");
        ActivityCache post = new ActivityCache();
        post.data = new byte[] {1, 2, 3};
        String commentId = api.addTopLevelComment(activityId, post, 1, 0, "happy");
        ActivityCache reply = new ActivityCache();
        reply.data = new byte[] {4};
        api.addComment(activityId, commentId, reply, 1, 0, null);

        ActResult page = api.getComments(activityId, range(10, 0), 0, 0, 0, 0, null);
        assertEquals(1, page.total);
        assertEquals(commentId, ((ActivityCache) page.items.get(0)).title);
        assertEquals("happy", ((ActivityCache) page.items.get(0)).note);
        assertEquals(1, ((ActivityCache) page.items.get(0)).order);
        ActivityCache.saveAll(RuiKlasseApplication.getAppContext(), activityId, page.items);
        ActivityCache.saveAll(RuiKlasseApplication.getAppContext(), activityId, page.items);
        List cached = ActivityCache.loadByActivity(RuiKlasseApplication.getAppContext(), activityId);
        assertEquals(page.items, cached);
        assertEquals("李明", ((ActivityCache) cached.get(0)).content);
        assertEquals(1, api.getChildComments(activityId, commentId, range(10, 1), 0, 0, 0).total);
        assertEquals(Arrays.asList("李明"), api.getSubmittedStudentIdByActId(activityId));
        assertEquals(1, ((ResourceInfo) api.getCommentsStatistics(activityId).get(0)).getCount());
        assertEquals(Arrays.toString(post.data), Arrays.toString(api.getCommentThumbnail(activityId, commentId).content));
        assertEquals(1, api.vote(activityId, commentId, 1)[0]);
        assertEquals(Arrays.toString(new byte[] {1, 2, 3}), Arrays.toString(api.getComment(activityId, commentId, true).data));

        api.loginUser("teacher", "teacher123");
        ImageData mark = new ImageData();
        mark.data = new byte[] {9};
        api.addTeacherComment(activityId, commentId, mark);
        assertEquals(Arrays.toString(mark.data), Arrays.toString(api.getTeacherComment(activityId, commentId).data));
        assertTrue(api.deleteTeacherComment(activityId, commentId));
        assertNull(api.getTeacherComment(activityId, commentId));
        assertTrue(api.deleteComment(activityId, commentId));
        assertEquals(0, api.getComments(activityId, range(10, 1), 0, 0, 0, 0, null).total);
    }

    private static Range range(int size, int page) {
        Range range = new Range();
        range.row = size;
        range.column = page;
        return range;
    }

    @Test
    public void teacherReadsBackTheStudentsAnswers() throws Exception {
        api.loginUser("student", "student123");
        ExerciseInfo exercise = api.getExerciseContent("700000001", "500000001");
        Map<String, Integer> pictures = new HashMap<String, Integer>();
        pictures.put("730000005", 1);
        String pictureId = (String) ((List) api.getQuestionPictureIdList(exercise.description, pictures).get("730000005")).get(0);
        assertTrue(api.uploadHomeworkResultPic(pictureId, Base64.encodeToString(new byte[] {5, 6}, Base64.DEFAULT)).selected);
        MediaItem fillIn = new MediaItem();
        fillIn.title = "730000003";
        fillIn.url = "南方";
        MediaItem drawing = new MediaItem();
        drawing.title = "730000005";
        drawing.mimeType = pictureId;
        assertTrue(api.submitPaper(exercise.description, Arrays.asList(fillIn, drawing)).selected);

        api.loginUser("teacher", "teacher123");
        assertEquals("南方", api.getFillinAndMatchcolumnQuestionAnswer("500000001", "700000001", "100000002", "730000003").getEmail());
        assertEquals("BQY=", api.getSubjectiveAnswer("500000001", "700000001", "100000002", "730000005").getEmail());
        assertEquals("BQY=", api.getSubjectiveAnswerByTemplateQuestionId(exercise.description, "730000005").getEmail());
        assertNull(api.getSubjectiveAnswer("500000001", "700000001", "100000003", "730000005"));
        assertEquals("A,B", api.getQuestionByQuestionId("730000002").note);
    }

    @Test
    public void resetLessonDropsClassworkAndActions() throws Exception {
        api.loginUser("teacher", "teacher123");
        api.recordStudentAction("500000001", "praise", 1);
        assertEquals(Integer.valueOf(2), api.recordStudentAction("500000001", "praise", 1));
        assertEquals(2, api.getLessonSummaryInfoForTeacher("500000001").classPraiseTimes);

        api.loginUser("student", "student123");
        ExerciseInfo exercise = api.getExerciseContent("700000001", "500000001");
        MediaItem answer = new MediaItem();
        answer.title = "730000001";
        answer.url = "A";
        api.submitPaper(exercise.description, Arrays.asList(answer));
        assertEquals(2, api.getExerciseContent("700000001", "500000001").score);

        api.loginUser("teacher", "teacher123");
        assertTrue(api.resetLesson("500000001").selected);
        assertEquals(0, api.getLessonSummaryInfoForTeacher("500000001").classPraiseTimes);
        api.loginUser("student", "student123");
        ExerciseInfo again = api.getExerciseContent("700000001", "500000001");
        assertEquals(1, again.score);
        assertFalse(exercise.description.equals(again.description));
    }

    @Test
    public void replaysSeatsPluginsAndMicroLessons() throws Exception {
        api.loginUser("teacher", "teacher123");
        assertEquals("第一课 春天", ((LessonInfo) api.getLessonReplayListByCourse("400000001").get(0)).lessonName);
        LessonReplayInfo replay = (LessonReplayInfo) api.getLessonReplayByLessonId("500000001").get(0);
        assertEquals("620000001", replay.description);
        assertEquals(8, replay.actionFlowList.size());
        assertEquals(120000, replay.actionFlowList.get(1).timeOffset);

        Player[][] seats = api.getSeatingChartByClassId(RuiKlasseApplication.session.classId);
        assertEquals("100000002", seats[0][0].getName());
        assertEquals("张华", seats[0][1].getKey());
        assertNull(seats[1][0]);

        assertEquals(2, api.getPluginInfoListByUserId(RuiKlasseApplication.session.userId).size());
        assertEquals(1, api.getRecordMicrolessonList().size());
        assertEquals("RuiKlasse", api.getUpdateInfo().subtitle);
    }
}
