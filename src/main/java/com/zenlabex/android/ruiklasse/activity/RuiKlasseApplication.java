package com.zenlabex.android.ruiklasse.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.AppSettings;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.net.InetAddress;
import java.util.List;

/**
 * Application class.
 */
public class RuiKlasseApplication extends Application {
	// The skin path.
	public static String skinPath = "/sdcard/RuiKlasse/skin1/";
	// Use the default skin.
	public static boolean defaultSkinEnabled = true;
	// Current activity.
	private static BaseActivity currentActivity = null;
	// Previous activity.
	private static BaseActivity previousActivity = null;
	// Root activity.
	private static BaseActivity rootActivity = null;

	// The application context.
	private static Context appContext;
	/**
	 * Every field below is static, so its value is shared by all activities and lasts for the
	 * whole process.
	 */
	public static int pendingCount = 0;
	public static boolean skipLoginClicked = false;
	public static boolean skipRegisterClicked = false;
	public static String sessionId;
	public static UserInfo session;
	public static boolean isConnected = false;
	public static boolean isOnline = false;
	public static boolean flag3 = false;
	/**
	 * This is set when the class is first loaded, not in onCreate.
	 */
	public static AppSettings configManager = AppSettings.getInstance();
	public static InetAddress serverAddress = null;
	public static String serverHost = null;
	public static int serverPort = 0;

	public static byte statusCode = 0;

	/**
	 * -1 means no user role. UserInfoSettings closes at once on -1, and it stays open only while
	 * this is 1.
	 */
	public static int userRole = -1;
	public static int mode = 1;
	public static int level = 0;
	public static boolean studentsLocked = false;
	public static boolean studentsSynced = false;
	public static boolean hasWifi = false;
	public static boolean isMuted = false;
	public static boolean isInClass = false;
	public static boolean isVoting = false;
	public static boolean randomRollCallRunning = false;
	public static boolean isSubmitted = false;
	/** Set by the praise button of the exercise monitor: the next list of students who chose the shown answer gets praised (order 52). */
	public static boolean praisePending = false;
	public static boolean isRefreshing = false;
	public static String status = "initial";
	public static String rebroadcastCommentUserId = null;
	public static boolean isPlaying = false;
	public static boolean isSyncing = false;
	public static boolean isLocked = false;
	public static boolean isEnabled = true;
	public static boolean isReloading = false;
	public static boolean isVisible = true;
	public static long lastSyncTime = 0L;
	public static int lastSeq = -1;
	public static int retryCount = 0;
	public static int index = 0;
	public static String pendingUrl = null;
	public static boolean flagP = false;
	public static boolean isReady = false;
	public static final byte[] emptyBufferA = new byte[0];
	public static final byte[] frameQueueLock = new byte[0];
	public static final byte[] studentAnswersLock = new byte[0];
	public static int jpegQuality = 50;
	public static int timeoutMs = 500;
	public static String tag = "";
	public static int helpViewX = -10000;
	public static int helpViewY = -10000;
	public static int drawerViewLeft = -10000;
	public static int drawerViewTop = -10000;
	public static int replayControlLeft = -10000;
	public static int replayControlTop = -10000;
	public static boolean flagAd = false;
	public static boolean loginReplyReceived = false;
	/** Written by the login tasks (LoginTask false, LoginTask2 true); nothing reads it. */
	public static boolean isLoading = false;
	public static boolean phoneEdition = false;
	public static Integer versionCode = 0;
	public static Integer buildNumber = 0;
	public static boolean flagAi= false;
	// Set while a recorded lesson is replayed (from the replay start until BaseActivity leaves
	// the replay).
	public static boolean lessonReplayMode = false;
	public static boolean lessonReplayServiceBound = false;
	// Whether the classroom (interactive) server has answered.
	public static boolean serverConnected = false;
	// One-shot for command 70 when a teacher's screen starts.
	public static boolean isActive = false;
	public static int selectedCourseIndex = -1;
	public static boolean webFullScreen = false;
	// No classroom server in this lesson: exercise results are not sent over UDP.
	public static boolean noInteractiveServer = false;
	// Opens exam papers whatever their state.
	public static boolean examAlwaysOpen = false;
	public static boolean foregroundCheckDisabled = false;
	public static boolean commentListEnabled = true;
	public static boolean actionRecordDisabled = false;
	public static final Object bgLock = new Object();
	public static Bitmap logoBitmap;
	private List cachedList = null;
	/**
	 * getLayoutParams hands out this one instance, so every caller shares and changes the same
	 * object.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private WifiManager.WifiLock wifiLock;
	private WifiManager.MulticastLock multicastLock;

	/**
	 * 设置当前activity
	 * @param baseAty
	 */
	public static void setCurrentActivity(BaseActivity baseAty){
		// ErrorDialogHandler users fetch the activity from here, and it stays null until the first
		// activity sets it.
		currentActivity = baseAty;
	}

	/**
	 * Set the skin path.
	 * 
	 * @param skinPath
	 *            The skin path.
	 */
	public static void setSkinPath(String skinPath) {
		RuiKlasseApplication.skinPath = skinPath;
	}

	/**
	 * Get the current activity.
	 * 
	 * @return The current activity.
	 */
	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public static void setPreviousActivity(BaseActivity baseAty) {
		previousActivity = baseAty;
	}

	public static BaseActivity getRootActivity() {
		return rootActivity;
	}

	public static void setRootActivity(BaseActivity baseAty) {
		rootActivity = baseAty;
	}

	public static BaseActivity getPreviousActivity() {
		return previousActivity;
	}

	/**
	 * Get the application state.
	 * 
	 * @return Whether the application is at ready state.
	 */
	public static boolean isReadyState() {
		return isReady;
	}

	/**
	 * Get the application context.
	 * 
	 * @return The application context.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Get the skin path.
	 * 
	 * @return The skin path.
	 */
	public static String getSkinPath() {
		return skinPath;
	}

	public final WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * Call this only after onCreate has created the locks, because before that both fields are
	 * null. The locks are not reference-counted, so one release undoes any number of acquires.
	 */
	public final void releaseWifiLocks() {
		wifiLock.release();
		multicastLock.release();
		AppLogger.logDebug("RuiKlasseApplication", "wifiLock and multicastLock released");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With readAgain false, the defaults from R.xml.default_values are written only the first
		// time and never overwrite stored values.
		PreferenceManager.setDefaultValues(this, R.xml.default_values, false);
		// getAppContext returns null until this runs. UserInfoSettings reads strings through it in
		// its field initializers, so this must stay in Application.onCreate, which runs before any
		// activity is built.
		appContext = getApplicationContext();
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RuiKlasse-WiFi-Lock");
		// Reference counting is turned off so that extra acquire calls never need matching
		// releases.
		wifiLock.setReferenceCounted(false);
		multicastLock = wm.createMulticastLock("RuiKlasse-Multicast-Lock");
		multicastLock.setReferenceCounted(false);
		// Both locks are held from start-up until releaseWifiLocks. This keeps the Wi-Fi radio
		// fully awake and lets multicast packets reach the app.
		wifiLock.acquire();
		multicastLock.acquire();
		AppLogger.logDebug("RuiKlasseApplication", "wifiLock and multicastLock acquired");
	}
}
