/*
 * Shows the user's plugins in a grid filtered by subject and grade, works out each plugin's
 * install and download state, and can open a floating overlay for one plugin. onCreate applies
 * skin bitmaps, shows dialog 10006 and starts a DataLoadRunnable thread. loadPlugins fills
 * pluginList, saves it with PluginBiz and sends 7002 to the PluginMessageHandler. filterPlugins
 * builds visiblePlugins from pluginList and the two filter maps, and setApkStatus reads
 * visiblePlugins by grid position. Download progress is kept per package name in the static
 * pluginMap, which markDownloading seeds with 0.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.PluginBiz;
import com.zenlabex.android.ruiklasse.model.entity.Credentials;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.PluginFloatFrame;
import com.zenlabex.android.ruiklasse.view.PluginGridAdapter;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManagerActivity extends BaseActivity {
	WindowManager windowManager = null;
	PluginFloatFrame floatingView = null;
	boolean floatingViewVisible = false;
	GridView gridView;
	PluginMessageHandler handler;
	PackageChangeReceiver2 installReceiver = null;
	PluginGridAdapter adapter;

	/**
	 * Static map from package name to Integer progress, shared by all instances. markDownloading
	 * creates it when needed, and setApkStatus reads it and removes an entry once it reaches 100.
	 */
	static ConcurrentHashMap pluginMap = null;

	/**
	 * Set to true under lock when setApkStatus adds the overlay, and cleared by closeFloatingView;
	 * removeView runs only while it is true.
	 */
	public static boolean floatingViewShown = false;

	private Bitmap conditionBitmap;

	private LinearLayout conditionLayout;

	private Bitmap chooseBgBitmap;

	/**
	 * Keyed by a subject's getUsername value, holding a Boolean that enables it; subjects missing
	 * from the map never make an item visible.
	 */
	Map subjectFilters = new HashMap();

	/**
	 * Same as subjectFilters, but for the grade entries that come from getRelated.
	 */
	Map gradeFilters = new HashMap();
	Button chooseSubjectButton;
	int selectedSubjectIndex = 0;
	Button chooseGradeButton;
	int selectedGradeIndex = 0;
	List subjectList = new ArrayList();
	List gradeList = new ArrayList();
	String[] subjectNames = null;
	String[] gradeNames = null;
	SubjectChoiceListener subjectFilterListener = new SubjectChoiceListener(this);
	GradeChoiceListener gradeFilterListener = new GradeChoiceListener(this);

	/**
	 * Monitor taken while setApkStatus writes floatingViewShown.
	 */
	public static byte[] lock = new byte[0];

	/**
	 * Searches the full pluginList, not the filtered one, and ignores case. pluginList must
	 * already be loaded; the result is null when no package name matches.
	 */
	PluginItem2 findPlugin(String packageName) {
		Iterator itr = pluginList.iterator();
		PluginItem2 item;
		while (itr.hasNext()) {
			item = (PluginItem2) itr.next();
			if (item.getPackageName().equalsIgnoreCase(packageName)) {
				return item;
			}
		}
		item = null;
		return item;
	}

	/**
	 * Updates the status of the visible plugin at the given position and
	 * optionally shows the floating view for it.
	 */
	void setApkStatus(int position, boolean showFloatingView) {
		PluginItem2 item;
		if (visiblePlugins != null) {
			// position must be a valid index into visiblePlugins, normally a grid position under
			// the current filter.
			item = (PluginItem2) visiblePlugins.get(position);
		} else {
			item = null;
		}
		if (item != null) {
			AppLogger.logInfo("PluginManagerActivity",
					"setAPKStatus " + item.getName() + ",status is " + item.getStatus() + ",progress is "
							+ item.getProgress());
			// Status is decided in this order. An installed package gives 3 when its installed
			// versionCode is below the listed one (e.g. 4 against 5) and 2 otherwise. Otherwise a
			// stored apk gives 1 once finished, or 0 with the tracked progress while pluginMap
			// holds anything but 100. Otherwise the status is 0.
			if (ApkHelper.isPackageInstalled(this, item.getPackageName())) {
				// && binds tighter than ||, so an installed plugin that is still tracked in
				// pluginMap, or is busy, keeps its status and gets no overlay.
				if (pluginMap != null && pluginMap.containsKey(item.getPackageName()) || item.isBusy()) {
					return;
				}
				AppLogger.logInfo("PluginManagerActivity",
						"setAPKStatus " + item.getName() + ",status is " + item.getStatus());
				int versionCode = ApkHelper.getVersionCode(this, item.getPackageName());
				AppLogger.logInfo("PluginManagerActivity", item.getPackageName() + "current versioncode is "
						+ versionCode + ";new versioncode is " + item.getVersionCode());
				if (versionCode < item.getVersionCode()) {
					item.setStatus(3);
				} else {
					item.setStatus(2);
				}
			} else if (ApkHelper.apkExists(item.getPackageName(), item.getApkId())) {
				AppLogger.logInfo("PluginManagerActivity",
						"exist  \uff1a " + Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/"
								+ item.getPackageName() + "/" + item.getApkId());
				if (pluginMap != null && pluginMap.containsKey(item.getPackageName())) {
					int progress = (Integer) pluginMap.get(item.getPackageName());
					item.setProgress(progress);
					// A download still in progress returns early, so no overlay is shown for it.
					if (progress != 100) {
						item.setStatus(0);
						return;
					}
					item.setStatus(1);
					AppLogger.logInfo("PluginManagerActivity",
							item.getPackageName() + " download finished, set status as STATUS_DOWNLOADED");
					// Removing the finished entry means later calls take the else branch and keep
					// status 1.
					pluginMap.remove(item.getPackageName());
				} else {
					item.setStatus(1);
				}
			} else {
				AppLogger.logInfo("PluginManagerActivity",
						"not exist  \uff1a " + Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/"
								+ item.getPackageName() + "/" + item.getApkId());
				item.setStatus(0);
				// Without a local apk, the overlay still opens only when the item's progress is
				// exactly 100.
				if (item.getProgress() != 100) {
					return;
				}
			}
			if (showFloatingView) {
				synchronized (lock) {
					floatingViewShown = true;
				}
				// The position comes from a fixed 1280x800 point using integer division: x =
				// 1280/3 = 426 and y = 800/5 = 160. A width and height of -2 mean wrap content.
				// API 26 and later use TYPE_APPLICATION_OVERLAY, while earlier versions use the
				// numeric type 2003.
				Point point = new Point();
				point.x = 1280;
				point.y = 800;
				// Each call creates a new frame, and floatingView keeps only the newest one, which
				// is the one closeFloatingView removes.
				floatingView = new PluginFloatFrame(getApplicationContext(), item);
				WindowManager.LayoutParams params = ((RuiKlasseApplication) getApplication()).getLayoutParams();
				params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2003;
				params.format = 1;
				params.flags = 40;
				params.gravity = 51;
				params.x = point.x / 3;
				params.y = point.y / 5;
				params.width = -2;
				params.height = -2;
				windowManager.addView(floatingView, params);
			}
		}
	}

	/**
	 * Creates the shared map when needed and records progress 0 for the name; calling it again for
	 * the same name resets the value to 0.
	 */
	public static void markDownloading(String name) {
		if (pluginMap == null) {
			pluginMap = new ConcurrentHashMap();
		}
		pluginMap.put(name, 0);
	}

	public static int getPluginCount() {
		return pluginMap == null ? 0 : pluginMap.size();
	}

	/**
	 * Closes the floating view if it is shown.
	 */
	final void closeFloatingView() {
		// Both conditions are checked because floatingView stays assigned after removal; only
		// floatingViewShown tells whether the view is still attached.
		if (floatingView != null && floatingViewShown) {
			AppLogger
					.logInfo("PluginManagerActivity", "PluginManagerActivity remoteCloseFV close myFV");
			windowManager.removeView(floatingView);
			floatingViewShown = false;
		} else {
			AppLogger
					.logInfo("PluginManagerActivity", "PluginManagerActivity remoteCloseFV myFV is not open,ignore");
		}
	}

	List pluginList;
	List visiblePlugins;

	public PluginManagerActivity() {

	}

	/**
	 * Shows only the plugins that match both an enabled subject and an enabled grade.
	 */
	void filterPlugins() {
		// An item is shown only if at least one of its subjects and at least one of its grades map
		// to true; with empty maps nothing is shown. Example: with subjects {S1:false, S2:true}
		// and grades {G1:true}, an item listing S1, S2 and G1 is shown, because the loop stops at
		// the first true value. The grid's adapter is cleared first and then replaced with a new
		// one.
		if (pluginList != null) {
			AppLogger.logInfo("PluginManagerActivity", "pluginData size is " + pluginList.size());
			visiblePlugins = new ArrayList();
			gridView.setAdapter(null);
			for (int i = 0; i < pluginList.size(); i++) {
				PluginItem2 item = (PluginItem2) pluginList.get(i);
				boolean subjectMatched = false;
				for (Iterator itr = item.getSubItems().iterator(); itr.hasNext();) {
					Credentials subject = (Credentials) itr.next();
					if (subjectFilters == null || subjectFilters.isEmpty()
							|| !subjectFilters.containsKey(subject.getUsername())) {
						continue;
					}
					subjectMatched = (Boolean) subjectFilters.get(subject.getUsername());
					if (subjectMatched) {
						break;
					}
				}
				boolean gradeMatched = false;
				for (Iterator itr = item.getRelated().iterator(); itr.hasNext();) {
					Credentials grade = (Credentials) itr.next();
					if (gradeFilters == null || gradeFilters.isEmpty()
							|| !gradeFilters.containsKey(grade.getUsername())) {
						continue;
					}
					gradeMatched = (Boolean) gradeFilters.get(grade.getUsername());
					if (gradeMatched) {
						break;
					}
				}
				if (gradeMatched && subjectMatched) {
					visiblePlugins.add(item);
				}
			}
			adapter = new PluginGridAdapter(this, visiblePlugins);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Fetches the plugin list and notifies the handler when done.
	 */
	void loadPlugins() {
		try {
			AppLogger.logInfo("PluginManagerActivity", "username is " + RuiKlasseApplication.session.userName
					+ ",realname is " + RuiKlasseApplication.session.realName + ",role is "
					+ RuiKlasseApplication.session.role);
			// For a non-null list, the apk directory is created if it is missing; if it already
			// exists, its RuiKlassePlugins.xml is deleted before PluginBiz.savePlugins runs.
			pluginList = dataService.getPluginInfoListByUserId(RuiKlasseApplication.session.userId);
			if (pluginList != null) {
				File apkDir = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk");
				if (!apkDir.exists()) {
					apkDir.mkdirs();
				} else {
					new File(Environment.getExternalStorageDirectory()
							+ "/RuiKlasse/apk/RuiKlassePlugins.xml").delete();
				}
				PluginBiz.savePlugins(this, pluginList);
			}
			// Sent even when the list is null; pluginList then stays null, and filterPlugins does
			// nothing.
			handler.obtainMessage(7002, null).sendToTarget();
		} catch (AppException ex) {
			removeDialog(10006);
			SocketCommandExecutor.showMessageOnUi(getString(R.string.plugin_getlist_failed));
			AppLogger.logError("PluginManagerActivity", "get apk list failed: " + ex);
		}
	}

	@Override
	final public Handler getHandler() {
		return handler;
	}

	private Timer refreshTimer;

	@Override
	public void onBackPressed() {
		// The overlay is attached through the application-context WindowManager, so it is closed
		// here or it would not go away with this activity. NewMainActivity is then started as a
		// new task with the zoom animation, and this activity finishes.
		closeFloatingView();
		Intent intent = new Intent(context, NewMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		AppLogger.logDebug("PluginManagerActivity", "pluginmanageractivity onBackPressed finish to start NewMainActivity");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onCreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pluginmanager);

		backgroundView = (LinearLayout) findViewById(R.id.pluginmanager_layout);
		setBgPath("pluginmanager_bg.jpg");
		chooseSubjectButton = (Button) findViewById(R.id.choose_subject);

		chooseSubjectButton.setOnClickListener(new SubjectGradeClickListener(this));
		chooseGradeButton = (Button) findViewById(R.id.choose_grade);
		chooseGradeButton.setOnClickListener(new SubjectGradeClickListener(this));

		conditionLayout = (LinearLayout) findViewById(R.id.condition_layout);
		// An earlier bitmap is recycled only when FilePaths.recycleBitmaps is set. decodeFile
		// returns null for a missing skin file, which leaves the layout's own background in place.
		if (conditionBitmap != null && !conditionBitmap.isRecycled() && com.zenlabex.android.ruiklasse.common.FilePaths.recycleBitmaps) {
			conditionBitmap.recycle();
		}
		conditionBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "pluginmanager_condition_layout.png");
		if (conditionBitmap != null) {
			BitmapDrawable bd = new BitmapDrawable(conditionBitmap);
			conditionLayout.setBackgroundDrawable(bd);
		}

		if (chooseBgBitmap != null && !chooseBgBitmap.isRecycled() && com.zenlabex.android.ruiklasse.common.FilePaths.recycleBitmaps) {
			chooseBgBitmap.recycle();
		}
		chooseBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "pluginmanager_choose_bg.png");
		// One drawable serves as the background of both filter buttons.
		if (chooseBgBitmap != null) {
			BitmapDrawable bd = new BitmapDrawable(chooseBgBitmap);
			chooseSubjectButton.setBackgroundDrawable(bd);
			chooseGradeButton.setBackgroundDrawable(bd);
		}

		handler = new PluginMessageHandler(this);
		// Taken from the application context, so the overlay added in setApkStatus is not tied to
		// this activity's window.
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		LinearLayout l = (LinearLayout) findViewById(R.id.global);
		l.setOnClickListener(new RefreshClickListener(this));

		gridView = (GridView) findViewById(R.id.plugingridview);

		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.plugin_loading));
		showDialog(10006, bundle);
		// load the plugin list in the background
		new Thread(new DataLoadRunnable(this)).start();

		gridView.setOnItemClickListener(new PluginItemClickListener(this));
		int role = RuiKlasseApplication.session.role;
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onCreate end");
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onDestroy begin");
		// Closes the overlay before unregistering the receiver that onStart registered.
		closeFloatingView();
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
			AppLogger.logInfo("PluginManagerActivity", "unregisterReceiver MyInstalledReceiver");
		}

		super.onDestroy();

		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onDestroy end");
	}

	@Override
	protected void onResume() {
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onResume start");
		// backgroundView is looked up again when it is null, so the skin background is set again
		// on every resume.
		if (backgroundView == null)
			backgroundView = (LinearLayout) findViewById(R.id.pluginmanager_layout);
		setBgPath("pluginmanager_bg.jpg");
		super.onResume();
		AppLogger
				.logInfo("PluginManagerActivity", "PluginManagerActivity onResume end");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug("PluginManagerActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onStart begin");
		super.onStart();

		// add our receiver
		if (installReceiver == null) {
			AppLogger.logInfo("PluginManagerActivity", "registerReceiver MyInstalledReceiver");
			installReceiver = new PackageChangeReceiver2(this, (byte) 0);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("com.zenlabex.android.downloadAPK.start"); // our custom action
			filter.addDataScheme("package");
			registerReceiver(installReceiver, filter);
		}

		// First run after 2000 ms, then every 3000 ms. onStop cancels the timer and sets it to
		// null, because a cancelled Timer cannot be scheduled again.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new DownloadProgressTask(this), 2000, 3000);
		}
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onStart end");
	}

	@Override
	protected void onStop() {
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onStop begin");
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onStop();
		AppLogger.logInfo("PluginManagerActivity", "PluginManagerActivity onStop end");
	}

}
