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

}
