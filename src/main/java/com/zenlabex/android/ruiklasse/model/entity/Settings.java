/*
 * Holds app-wide user and device settings in one shared instance that getInstance creates lazily.
 * The first call's id and key become appId and appKey, and later calls return the same object and
 * ignore their arguments, though setAppKey can still change the key. Most members are plain
 * setters and getters, but several getters return a field under another name, such as
 * getChallengeRule returning width. Callers must therefore pair setters and getters by the field
 * they touch, not by their names. Only getInstance is synchronized; the setters and getters are
 * not.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class Settings {
    private String language;
    private String theme;
    private int volume;
    private boolean sound;
    private boolean vibrate;
    private int brightness;

    /**
     * width, height and depth are read back through getChallengeRule, getChallengeLevel and
     * getChallengeTime.
     */
    private byte colorMode;
    private int width;
    private int height;
    private int depth;

    private byte fontSize;
    private String note;
    private byte mode;

    /**
     * serverUrl is read back through getCoursewareId, and retries through getCoursewarePage.
     */
    private String serverUrl;
    private String cache;
    /**
     * alignment is read through getPositionY and priority through getPositionX.
     */
    private byte alignment, quality;
    private byte priority, contrast;

    private int retries;
    private byte speed;

    private int rank;
    private String region;
    /**
     * Read back through getTemplateId.
     */
    private String sessionName;

    private String deviceCode;
    private String signature;

    private String nickname;
    private String avatar;
    private String email;
    private String phone;
    /**
     * Read back through getChallengeId.
     */
    private String address;
    private String token;
    private boolean loggedIn;
    private String appId;
    private String appKey;
    /**
     * Stored by reference, so setBookmarks and getBookmarks pass the same list object, and changes
     * to it are seen by every holder.
     */
    private List bookmarks;
    private String extra;
    private boolean enabled;
    private byte platform;

    /**
     * Created on the first getInstance call and kept for the life of the class; no method resets
     * it.
     */
    private static Settings instance = null;

    /**
     * Constructor.
     */
    private Settings(final String appId, final String appKey) {
        // Fields not set here keep Java defaults: null strings, zero numbers and false flags.
        // platform starts at 4.
        this.mode = 0;
        this.sound = false;
        this.vibrate = false;
        this.fontSize = 0;
        this.cache = null;
        this.quality = 0;
        this.rank = 0;
        this.priority = 0;
        this.alignment = 0;
        this.speed = 0;
        this.contrast = 0;
        this.appId = appId;
        this.appKey = appKey;
        this.platform = 4;
    }

    /**
     * Returns the shared instance; the arguments are only used
     * when it is created on the first call.
     */
    public static synchronized Settings getInstance(final String id, final String key) {
        // Synchronization ensures two threads racing on the first call create only one instance;
        // the id and key from any later call are ignored.
        if (instance == null) {
            instance = new Settings(id, key);
        }
        return instance;
    }

    public void setTheme(final String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return this.theme;
    }

    public void setVibrate(final boolean value) {
        this.vibrate = value;
    }

    public boolean isVibrate() {
        return this.vibrate;
    }

    public void setVolume(final int value) {
        this.volume = value;
    }

    public int getVolume() {
        return this.volume;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setMode(final byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return this.mode;
    }

    public void setSound(final boolean sound) {
        this.sound = sound;
    }

    public boolean isSound() {
        return this.sound;
    }

    public void setFontSize(final byte value) {
        this.fontSize = value;
    }

    public byte getFontSize() {
        return this.fontSize;
    }

    public void setBrightness(final int value) {
        this.brightness = value;
    }

    public int getBrightness() {
        return this.brightness;
    }

    public void setColorMode(final byte value) {
        this.colorMode = value;
    }

    public byte getColorMode() {
        return this.colorMode;
    }

    public void setWidth(final int value) {
        this.width = value;
    }

    /**
     * Returns the value stored by setWidth.
     */
    public int getChallengeRule() {
        return this.width;
    }

    public void setHeight(final int value) {
        this.height = value;
    }

    /**
     * Returns the value stored by setHeight.
     */
    public int getChallengeLevel() {
        return this.height;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public String getNote() {
        return this.note;
    }

    public void setDepth(final int value) {
        this.depth = value;
    }

    /**
     * Returns the value stored by setDepth.
     */
    public int getChallengeTime() {
        return this.depth;
    }

    public void setRank(final int value) {
        this.rank = value;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRegion(final String value) {
        this.region = value;
    }

    public String getRegion() {
        return this.region;
    }

    public void setSessionName(final String name) {
        this.sessionName = name;
    }

    /**
     * Returns the name stored by setSessionName.
     */
    public String getTemplateId() {
        return this.sessionName;
    }

    public void setQuality(final byte value) {
        this.quality = value;
    }

    public byte getQuality() {
        return this.quality;
    }

    public void setPriority(final byte value) {
        this.priority = value;
    }

    /**
     * Returns the value stored by setPriority.
     */
    public byte getPositionX() {
        return this.priority;
    }

    public void setAlign(final byte value) {
        this.alignment = value;
    }

    /**
     * Returns the value stored by setAlign.
     */
    public byte getPositionY() {
        return this.alignment;
    }

    public void setAddress(final String value) {
        this.address = value;
    }

    /**
     * Returns the string stored by setAddress.
     */
    public String getChallengeId() {
        return this.address;
    }

    public void setDeviceCode(final String value) {
        this.deviceCode = value;
    }

    public String getDeviceCode() {
        return this.deviceCode;
    }

    public void setServerUrl(final String value) {
        this.serverUrl = value;
    }

    /**
     * Returns the string stored by setServerUrl.
     */
    public String getCoursewareId() {
        return this.serverUrl;
    }

    public void setRetries(final int value) {
        this.retries = value;
    }

    /**
     * Returns the count stored by setRetries.
     */
    public int getCoursewarePage() {
        return this.retries;
    }

    public void setSpeed(final byte value) {
        this.speed = value;
    }

    public byte getSpeed() {
        return this.speed;
    }

    public void setCache(final String path) {
        this.cache = path;
    }

    public String getCache() {
        return this.cache;
    }

    public void setExtra(final String value) {
        this.extra = value;
    }

    /**
     * Code and title of the lesson the teacher starts (the lesson id itself is kept in extra).
     */
    private String lessonCode;
    private String lessonName;

    /**
     * lessonCode and lessonName have setters only; nothing here reads them back.
     */
    public void setLessonCode(final String lessonCode) {
        this.lessonCode = lessonCode;
    }

    public void setLessonName(final String lessonName) {
        this.lessonName = lessonName;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setSignature(final String value) {
        this.signature = value;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Replaces the key given on the first getInstance call; appId has no setter, so it stays as
     * first given.
     */
    public void setAppKey(String key) {
        this.appKey = key;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setContrast(final byte value) {
        this.contrast = value;
    }

    public byte getContrast() {
        return this.contrast;
    }

    public void setNickname(final String value) {
        this.nickname = value;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setAvatar(final String value) {
        this.avatar = value;
    }

    public String getAvatar() {
        return this.avatar;
    }


    public void setBookmarks(final List list) {
        this.bookmarks = list;
    }

    public List getBookmarks() {
        return this.bookmarks;
    }


    public void setEmail(final String value) {
        this.email = value;
    }

    public String getEmail() {
        return this.email;
    }

    public void setPhone(final String value) {
        this.phone = value;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isLoggedIn(){
        return this.loggedIn;
    }

    /**
     * Only clears the flag; token, nickname and the other account fields keep their values.
     */
    public void logout(){
        this.loggedIn = false;
    }

}
