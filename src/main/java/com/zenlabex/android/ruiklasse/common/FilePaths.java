package com.zenlabex.android.ruiklasse.common;

/**
 * Paths (relative to the external storage directory) and switches shared by the whole app.
 */
public final class FilePaths {
	// Download folder of DownloadManager and of the resource unzipping.
	public static String downloadDirPath = "/RuiKlasse/downloads/";
	// Temporary folder the resource archives are unpacked into, one sub-folder per archive.
	public static String unzipTmpDirPath = "/RuiKlasseunzipTmp/";
	// Whether old skin bitmaps are recycled when a screen replaces or releases them. The screens
	// read this one switch under three names.
	public static final boolean recycleBitmaps = false;
	public static final boolean flag4 = recycleBitmaps;
	public static final boolean recycleEnabled = recycleBitmaps;
	public static final boolean canRecycleBitmaps = recycleBitmaps;
	// Touch recording: ActionLogger queues touches and ActionLogWriterThread writes them while set.
	public static boolean actionLogEnabled = false;
	// Set while a recorded touch log is played back.
	public static boolean replayingActions = false;
	// Draws a mark where the screen is touched.
	public static boolean showTouchEffect = false;
	// Locks the zoom of zoomable images.
	public static boolean zoomLocked = false;
	// Debug switch: offers the touch log recording/playback dialog on the main screen.
	public static boolean LOGCAT = false;
}
