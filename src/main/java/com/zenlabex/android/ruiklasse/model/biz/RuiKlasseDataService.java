/*
 * Gathers the app's server calls behind one interface: login and logout, lessons and replays,
 * papers, questions and homework, comments with votes and teacher remarks, file and log uploads,
 * and update checks. Callers pass plain ids and counts, and get back entities, raw collections,
 * String ids or flags.
 */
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
    /**
     * Pages the comments of one activity through Range. order, flag and sort are bare ints, so the
     * implementation fixes which values they accept; groupsNum and publisherName are passed along
     * with them.
     */
    ActResult getComments(String activityId, Range range, int order, int groupsNum, int flag, int sort, String publisherName) throws AppException;

    /**
     * Takes the same paging and ordering inputs as getComments, scoped to the replies under one
     * commentId and without groupsNum or publisherName.
     */
    ActResult getChildComments(String activityId, String commentId, Range range, int order, int flag, int sort) throws AppException;

    /**
     * fetchContent is the only switch on what the returned ActivityCache carries; this interface
     * does not say which fields it affects.
     */
    ActivityCache getComment(String activityId, String commentId, boolean fetchContent) throws AppException;

    UserInfo quickLogin(String loginName) throws AppException;

    /**
     * Unlike quickLogin above, this login also takes a password; both return a UserInfo.
     */
    UserInfo loginUser(String loginName, String password) throws AppException;

    ToggleItem submitPaper(String paperId, List answers) throws AppException;

    Boolean submitSatisfactionForLesson(String lessonId, Boolean idea, Boolean understand) throws AppException;

    /**
     * The calls below that return a String come from the server too, so they declare AppException
     * like any other call.
     */
    String getUploadFileAttachmentId(long fileLength, String md5) throws AppException;

    String addTopLevelComment(String activityId, ActivityCache comment, int commentType, int groupsNum, String struct) throws AppException;

    /**
     * Differs from addTopLevelComment only by parentCommentId, which places the new comment under
     * an existing one; both return a String.
     */
    String addComment(String activityId, String parentCommentId, ActivityCache comment, int commentType, int groupsNum, String struct) throws AppException;

    String addTeacherComment(String activityId, String commentId, ImageData image) throws AppException;

    /**
     * Many resource ids map to one String result here, scoped by lessonId.
     */
    String getDownloadResourceUrl(List resourceIds, String lessonId) throws AppException;

    List getLessonReplayListByCustomize(int schoolType, int startYear, int subjectType) throws AppException;

    /**
     * The activity and group counts come in pairs, activity1Count with groupsCount1 and
     * activity3Count with groupsCount3, so swapping arguments of the same int type still compiles.
     */
    List getQuickPrepareLessonList(String classId, String courseId, int activity1Count, int groupsCount1, int activity3Count, int groupsCount3, String userId, String outlineId) throws AppException;

    Map getQuestionPictureIdList(String paperId, Map picCounts) throws AppException;

    /**
     * This is the only call without AppException, so a failed logout cannot be reported to the
     * caller through this contract.
     */
    void logout();

    /**
     * Returns an int array; this interface fixes neither its length nor the meaning of each slot.
     */
    int[] vote(String activityId, String commentId, int vote) throws AppException;

    Activity2 getActivity(String activityId) throws AppException;

    List getCourses() throws AppException;

    List getWrongQuestionList(String userId, String subjectId, int timeFlag) throws AppException;

    List getHomeworkListByUseridPhasesStatuses(String userId, String phases, String statuses, String courseId) throws AppException;

    /**
     * Returns a primitive boolean, so unlike the boxed Boolean results it can never return null.
     */
    boolean deleteComment(String activityId, String commentId) throws AppException;

    ExerciseInfo getPaperDetail(String paperId) throws AppException;

    Account getFillinAndMatchcolumnQuestionAnswer(String lessonId, String paperTemplateId, String userName, String questionId) throws AppException;

    ImageData getTeacherComment(String activityId, String commentId) throws AppException;

    Record getUpdateInfo() throws AppException;

    List getLessonReplayListByServerPush() throws AppException;

    List getQuestionListByTemplateId(String paperTemplateId) throws AppException;

    /**
     * Teacher remarks are deleted separately from comments, using the same activityId and
     * commentId pair.
     */
    boolean deleteTeacherComment(String activityId, String commentId) throws AppException;

    List getRecordMicrolessonList() throws AppException;

    List getLessonByCourse(String courseId) throws AppException;

    ExerciseInfo getExerciseContent(String paperTemplateId, String lessonId) throws AppException;

    LessonContent getLessonStruct(String lessonId) throws AppException;

    LessonInfo2 getLessonSummaryInfoForStudent(String lessonId, String studentId) throws AppException;

    /**
     * File content is passed as a String together with fileId, so any binary data must already be
     * encoded as text before the call.
     */
    ToggleItem uploadHomeworkResultPic(String fileId, String fileContent) throws AppException;

    List getResourceListByLesson(String lessonId) throws AppException;

    Blob getCommentThumbnail(String activityId, String commentId) throws AppException;

    LessonInfo2 getLessonSummaryInfoForTeacher(String lessonId) throws AppException;

    Account getSubjectiveAnswerByTemplateQuestionId(String paperId, String templateQuestionId) throws AppException;

    String getCoursewareUrl(String coursewareId) throws AppException;

    /**
     * Audio also travels as a String, like the homework picture upload.
     */
    ToggleItem uploadLessonAudioByLessonId(String lessonId, String audioContent) throws AppException;

    List getLessonReplayListByCourse(String courseId) throws AppException;

    ToggleItem submitMicrolessonRecord(String miniLessonId, String attachmentId) throws AppException;

    List getLessonReplayByLessonId(String lessonId) throws AppException;

    List getUpdateLessonByDays(String loginName) throws AppException;

    /**
     * Boxed result, like submitSatisfactionForLesson, so unboxing depends on a non-null return.
     */
    Boolean uploadCrashLog(String logInfo) throws AppException;

    QuestionData getQuestionByQuestionId(String questionId) throws AppException;

    List getPluginInfoListByUserId(String userId) throws AppException;

    List getWrongQuestionCourseList(String userId) throws AppException;

    /**
     * Several paper ids travel in one String, so how they are joined has to match what the
     * implementation expects.
     */
    List getPapersInfoByPaperIds(String paperIds) throws AppException;

    List getResourceListByPaperId(String paperId) throws AppException;

    ErrorInfo submitSignInfo(String paperId) throws AppException;

    String getParentPwdMd5(String userId) throws AppException;

    List getCommentsStatistics(String activityId) throws AppException;

    List getSubmittedStudentIdByActId(String activityId) throws AppException;

    String createActivityInTeaching(String lessonId) throws AppException;

    ToggleItem resetLesson(String lessonId) throws AppException;

    Account getSubjectiveAnswer(String lessonId, String paperTemplateId, String userName, String questionId) throws AppException;
}
