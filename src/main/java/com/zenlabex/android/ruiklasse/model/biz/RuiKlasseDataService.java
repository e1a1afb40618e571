package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Blob;
import com.zenlabex.android.ruiklasse.model.entity.ErrorInfo;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.ImageData;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.model.entity.Record;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Data access contract used by the app's screens. Every call except logout may fail with
 * AppException. Lists and maps are raw types, so their element types are fixed by each
 * implementation, not by this interface.
 */
public interface RuiKlasseDataService {
    ActResult getComments(String activityName, Range startPoint, int timeOffset, int viewMode, int commentMode, int reviewMode, String permittedGroup) throws AppException;

    ActResult getChildComments(String activityName, String startPoint, Range timeOffset, int viewMode, int commentMode, int reviewMode) throws AppException;

    ActivityCache getComment(String userId, String lessonName, boolean isActive) throws AppException;

    UserInfo quickLogin(String account) throws AppException;

    UserInfo loginUser(String account, String password) throws AppException;

    ToggleItem submitPaper(String activityId, List attachmentIds) throws AppException;

    /**
     * Returns a boxed Boolean, so a caller that unboxes it depends on the implementation never
     * returning null.
     */
    Boolean submitSatisfactionForLesson(String userId, Boolean activityFlag, Boolean lessonListFlag) throws AppException;

    /**
     * The calls below that return a String come from the server too, so they declare AppException
     * like any other call.
     */
    String getUploadFileAttachmentId(long versionFlag, String timestamp) throws AppException;

    String addTopLevelComment(String token, ActivityCache lessonListFlag, int page, int count, String sizes) throws AppException;

    String addComment(String token, String userId, ActivityCache myLessonFlag, int page, int count, String sizes) throws AppException;

    String addTeacherComment(String path, String query, ImageData activity) throws AppException;

    String getDownloadResourceUrl(List ids, String delimiter) throws AppException;

    List getLessonReplayListByCustomize(int year, int month, int day) throws AppException;

    List getQuickPrepareLessonList(String activityName, String startTime, int exactFlag, int typeFlag, int timeOffset, int start, String offset, String userId) throws AppException;

    /**
     * Both the argument and the result are raw Maps, and their key and value types are not fixed
     * here.
     */
    Map getQuestionPictureIdList(String startPoint, Map timeOffset) throws AppException;

    /**
     * The only method with no checked exception, so it can be called from cleanup code without a
     * try block.
     */
    void logout();

    /**
     * Returns a plain array whose length and slot meanings are set by the implementation, not by
     * this signature.
     */
    int[] vote(String userId, String lessonId, int itemId) throws AppException;

    Activity2 getActivity(String lessonId) throws AppException;

    List getCourses() throws AppException;

    List getWrongQuestionList(String userId, String natureFlag, int commentText) throws AppException;

    List getHomeworkListByUseridPhasesStatuses(String userId, String commentText, String itemId, String info) throws AppException;

    boolean deleteComment(String userId, String commentText) throws AppException;

    ExerciseInfo getPaperDetail(String classId) throws AppException;

    Account getFillinAndMatchcolumnQuestionAnswer(String activityId, String feedbackId, String userId, String item) throws AppException;

    ImageData getTeacherComment(String activityId, String userId) throws AppException;

    Record getUpdateInfo() throws AppException;

    List getLessonReplayListByServerPush() throws AppException;

    List getQuestionListByTemplateId(String userId) throws AppException;

    boolean deleteTeacherComment(String userId, String commentText) throws AppException;

    List getRecordMicrolessonList() throws AppException;

    List getLessonByCourse(String info) throws AppException;

    ExerciseInfo getExerciseContent(String userId, String classId) throws AppException;

    LessonContent getLessonStruct(String lessonList) throws AppException;

    LessonInfo2 getLessonSummaryInfoForStudent(String userId, String lessonId) throws AppException;

    ToggleItem uploadHomeworkResultPic(String userId, String userType) throws AppException;

    List getResourceListByLesson(String userId) throws AppException;

    Blob getCommentThumbnail(String activityId, String publisherId) throws AppException;

    LessonInfo2 getLessonSummaryInfoForTeacher(String userId) throws AppException;

    Account getSubjectiveAnswerByTemplateQuestionId(String activityId, String uri) throws AppException;

    String getCoursewareUrl(String activityId) throws AppException;

    ToggleItem uploadLessonAudioByLessonId(String userId, String userType) throws AppException;

    List getLessonReplayListByCourse(String userId) throws AppException;

    ToggleItem submitMicrolessonRecord(String userId, String userType) throws AppException;

    List getLessonReplayByLessonId(String activityId) throws AppException;

    List getUpdateLessonByDays(String murmur) throws AppException;

    /**
     * Boxed result, like submitSatisfactionForLesson, so unboxing depends on a non-null return.
     */
    Boolean uploadCrashLog(String status) throws AppException;

    QuestionData getQuestionByQuestionId(String questionItemId) throws AppException;

    List getPluginInfoListByUserId(String commentText) throws AppException;

    List getWrongQuestionCourseList(String status) throws AppException;

    List getPapersInfoByPaperIds(String attachmentId) throws AppException;

    List getResourceListByPaperId(String activityId) throws AppException;

    ErrorInfo submitSignInfo(String userId) throws AppException;

    String getParentPwdMd5(String userId) throws AppException;

    List getCommentsStatistics(String authMode) throws AppException;

    List getSubmittedStudentIdByActId(String path) throws AppException;

    String createActivityInTeaching(String issueStates) throws AppException;

    ToggleItem resetLesson(String userId) throws AppException;

    Account getSubjectiveAnswer(String lessonList, String itemId, String userId, String authMode) throws AppException;
}
