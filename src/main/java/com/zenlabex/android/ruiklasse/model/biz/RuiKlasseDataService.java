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
 * Data access contract used by the app's screens. Every call except clearCache may fail with
 * AppException. Lists and maps are raw types, so their element types are fixed by each
 * implementation, not by this interface.
 */
public interface RuiKlasseDataService {
    ActResult createActivity(String activityName, Range startPoint, int timeOffset, int viewMode, int commentMode, int reviewMode, String permittedGroup) throws AppException;

    ActResult updateActivity(String activityName, String startPoint, Range timeOffset, int viewMode, int commentMode, int reviewMode) throws AppException;

    ActivityCache updateSetting(String userId, String lessonName, boolean isActive) throws AppException;

    UserInfo getUserProfile(String account) throws AppException;

    UserInfo loginUser(String account, String password) throws AppException;

    ToggleItem createLessonFromIds(String activityId, List attachmentIds) throws AppException;

    /**
     * Returns a boxed Boolean, so a caller that unboxes it depends on the implementation never
     * returning null.
     */
    Boolean checkPermission(String userId, Boolean activityFlag, Boolean lessonListFlag) throws AppException;

    /**
     * The string builders below declare AppException too, so building a token, path or URL can
     * fail like a server call.
     */
    String buildTimestampToken(long versionFlag, String timestamp) throws AppException;

    String buildPagePath(String token, ActivityCache lessonListFlag, int page, int count, String sizes) throws AppException;

    String buildFilePath(String token, String userId, ActivityCache myLessonFlag, int page, int count, String sizes) throws AppException;

    String buildUrl(String path, String query, ImageData activity) throws AppException;

    String joinIds(List ids, String delimiter) throws AppException;

    List listCalendarDays(int year, int month, int day) throws AppException;

    List searchActivities(String activityName, String startTime, int exactFlag, int typeFlag, int timeOffset, int start, String offset, String userId) throws AppException;

    /**
     * Both the argument and the result are raw Maps, and their key and value types are not fixed
     * here.
     */
    Map submitParams(String startPoint, Map timeOffset) throws AppException;

    /**
     * The only method with no checked exception, so it can be called from cleanup code without a
     * try block.
     */
    void clearCache();

    /**
     * Returns a plain array whose length and slot meanings are set by the implementation, not by
     * this signature.
     */
    int[] getUnreadCounts(String userId, String lessonId, int itemId) throws AppException;

    Activity2 getLessonSummary(String lessonId) throws AppException;

    List listAllLessons() throws AppException;

    List listLessonsByPage(String userId, String natureFlag, int commentText) throws AppException;

    List listCommentsFor(String userId, String commentText, String itemId, String info) throws AppException;

    boolean isJoined(String userId, String commentText) throws AppException;

    ExerciseInfo getClassInfo(String classId) throws AppException;

    Account createLessonItem(String activityId, String feedbackId, String userId, String item) throws AppException;

    ImageData getLessonDetail(String activityId, String userId) throws AppException;

    Record getCurrentUser() throws AppException;

    List listTeachers() throws AppException;

    List listStudentsByClass(String userId) throws AppException;

    boolean hasReadPermission(String userId, String commentText) throws AppException;

    List listClasses() throws AppException;

    List listMessages(String info) throws AppException;

    ExerciseInfo getClassDetail(String userId, String classId) throws AppException;

    LessonContent getUserInfo(String lessonList) throws AppException;

    LessonInfo2 getLessonInfo(String userId, String lessonId) throws AppException;

    ToggleItem getLessonList(String userId, String userType) throws AppException;

    List listNotices(String userId) throws AppException;

    Blob findSummary(String activityId, String publisherId) throws AppException;

    LessonInfo2 getLessonById(String userId) throws AppException;

    Account findCommentItem(String activityId, String uri) throws AppException;

    String getLessonName(String activityId) throws AppException;

    ToggleItem getTeacherLessons(String userId, String userType) throws AppException;

    List listWorks(String userId) throws AppException;

    ToggleItem getStudentLessons(String userId, String userType) throws AppException;

    List listExams(String activityId) throws AppException;

    List listHomework(String murmur) throws AppException;

    /**
     * Boxed result, like checkPermission, so unboxing depends on a non-null return.
     */
    Boolean isEnabled(String status) throws AppException;

    QuestionData getSchoolInfo(String questionItemId) throws AppException;

    List listReplies(String commentText) throws AppException;

    List listStudents(String status) throws AppException;

    List listAttachments(String attachmentId) throws AppException;

    List listScores(String activityId) throws AppException;

    ErrorInfo getSyncStatus(String userId) throws AppException;

    String getToken(String userId) throws AppException;

    List listGroups(String authMode) throws AppException;

    List listLibrary(String path) throws AppException;

    String getServerUrl(String issueStates) throws AppException;

    ToggleItem getLessonDetails(String userId) throws AppException;

    Account findLessonUnit(String lessonList, String itemId, String userId, String authMode) throws AppException;
}
