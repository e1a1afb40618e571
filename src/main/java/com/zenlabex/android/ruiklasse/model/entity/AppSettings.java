package com.zenlabex.android.ruiklasse.model.entity;

/**
 * One process-wide instance, built when the class loads. The private constructor blocks any other.
 */
public final class AppSettings {

    private static AppSettings instance = new AppSettings();

    private String sessionKey;
    private String cacheDir;

    private long timestamp;

    /**
     * Always returns the single shared instance.
     */
    public static AppSettings getInstance() {
	if (instance == null) {
	    instance = new AppSettings();
	}
	return instance;
    }

    public String nickname = "";
    private String serverUrl = "";

    public final String getServerUrl() {
	return serverUrl;
    }

    public final void setServerUrl(String serverUrl) {
	this.serverUrl = serverUrl;
    }

    /**
     * Field initialisers run before this body even though they appear later in the file, so these
     * assignments give the final start values. rememberLogin is a boxed Boolean that starts false,
     * not null. Mode starts at 4.
     */
    private AppSettings() {
	cacheDir = "";

	nickname = "";
	schoolName = "";
	userName = "";
	deviceId = "";
	rememberLogin = false;
	status = 0;
	coverUrl = "";
	avatarUrl = "";
	classId = "";

	lang = "";
	lessonName = "";
	debugEnabled = false;

	serverUrl = "";
	cookie = "";

	mode = 4;
    }

    private String cookie;

    public final void setCookie(String cookie) {
	this.cookie = cookie;
    }

    private String lessonName;
    private boolean debugEnabled = false;

    private String lang;

    public final void setLang(String lang) {
	this.lang = lang;
    }

    public int pageIndex;
    public int mode = 4;

    public String schoolName;
    public String classId;

    public String userName;
    public String deviceId;
    public Boolean rememberLogin;
    public byte status;
    public String coverUrl;
    public String avatarUrl;

    /**
     * Synchronized setters lock on the singleton itself.
     */
    public final synchronized void setSessionKey(String sessionKey) {
	this.sessionKey = sessionKey;
    }

    public final String getSessionKey() {
	return sessionKey;
    }

    public final synchronized void setClassId(String classId) {
	this.classId = classId;
    }

    public final String getClassId() {
	return classId;
    }

    public final synchronized void setSchoolName(String schoolName) {
	this.schoolName = schoolName;
    }

    public final String getSchoolName() {
	return schoolName;
    }

    public final void setUserName(String userName) {
	this.userName = userName;
    }

    public final String getUserName() {
	return userName;
    }

    public final void setAvatarUrl(String avatarUrl) {
	this.avatarUrl = avatarUrl;
    }

    public final synchronized void setPageIndex(int pageIndex) {
	this.pageIndex = pageIndex;
    }

    public final int getPageIndex() {
	return pageIndex;
    }

    public final synchronized void setMode(int mode) {
	this.mode = mode;
    }

    public final int getMode() {
	return mode;
    }

    public final void setLessonName(String lessonName) {
	this.lessonName = lessonName;
    }

    public final String getLessonName() {
	return lessonName;
    }

    public final long getTimestamp() {
	return timestamp;
    }

    /**
     * Lesson of the running class, read when a screen goes back to the teaching page.
     */
    public String lessonId;

    public final void setLessonId(String lessonId) {
	this.lessonId = lessonId;
    }

    /**
     * Paper template of the running exercise (set when it starts, read by the monitors).
     */
    private String paperTemplateId;

    public final void setPaperTemplateId(String paperTemplateId) {
	this.paperTemplateId = paperTemplateId;
    }

    public final String getPaperTemplateId() {
	return paperTemplateId;
    }

    /**
     * Outlines of the lesson opened last (set when its file is read).
     */
    private String outlineId;
    private String bnuOutlineId;

    public final void setOutlineId(String outlineId) {
	this.outlineId = outlineId;
    }

    public final String getOutlineId() {
	return outlineId;
    }

    public final void setBnuOutlineId(String bnuOutlineId) {
	this.bnuOutlineId = bnuOutlineId;
    }

    public final String getBnuOutlineId() {
	return bnuOutlineId;
    }


    /**
     * Kind of the screen in front (1 lock screen, 2 teaching, 3 exercise, 4 other, 5 activity
     * board, 6 answer device, 7 resource, 8 vote, 9 questionnaire, 10 challenge, 12 treasure hunt).
     */
    public final void setStatus(int status) {
	this.status = (byte) status;
    }

    public final int getStatus() {
	return status;
    }

    /**
     * Subject of the running lesson; while none is known the default tools are offered.
     */
    private String subjectOid;

    public final String getSubjectOid() {
	return subjectOid;
    }

    /**
     * Students and groups the teacher picked on the seat panel; cleared when a class starts.
     */
    private java.util.List selectedStudentIds;
    private java.util.List selectedGroupIds;

    public final void setSelectedStudentIds(java.util.List ids) {
	this.selectedStudentIds = ids;
    }

    public final void setSelectedGroupIds(java.util.List ids) {
	this.selectedGroupIds = ids;
    }

    /**
     * The students being rebroadcast; cleared when the rebroadcast ends (order 81).
     */
    private Object rebroadcastInfo;

    public final void setRebroadcastInfo(Object rebroadcastInfo) {
	this.rebroadcastInfo = rebroadcastInfo;
    }

    /**
     * The login session cookie; the teacher's heartbeat (order 72) goes out only while it is set.
     */
    public final String getSessionToken() {
	return cookie;
    }
    /**
     * Courseware, activity and screen of the running class, set by the teaching screens and read
     * by the classroom commands.
     */
    public String coursewareId;
    private String activityId;
    private int activityType;
    private int activeScreen;
    public String courseId;
    public boolean broadcastToStu;
    public String xmlId;

    public final void setCoursewareId(String coursewareId) {
	this.coursewareId = coursewareId;
    }

    public final String getCoursewareId() {
	return coursewareId;
    }

    public final void setActivityId(String activityId) {
	this.activityId = activityId;
    }

    public final String getActivityId() {
	return activityId;
    }

    public final void setActivityType(int activityType) {
	this.activityType = activityType;
    }

    public final int getActivityType() {
	return activityType;
    }

    public final void setActiveScreen(int activeScreen) {
	this.activeScreen = activeScreen;
    }

    public final int getActiveScreen() {
	return activeScreen;
    }


    // the school whose server holds the lesson being prepared
    private String lessonServer;

    public void setLessonServer(String schoolId) {
        this.lessonServer = schoolId;
    }
}
