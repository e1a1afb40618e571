/*
 * Shows one plugin in a small floating card meant for a window-manager window, and carries out the
 * action its buttons ask for. The constructor fills the card from the plugin's data. Based on the
 * status code (0 download, 1 install, 2 uninstall, 3 upgrade), it sets the description and the
 * task button's look, and adds an extra uninstall button for upgrades. Each button's tag holds the
 * code to run, which the click listener passes to onPluginAction after removing the card. Dragging
 * the icon goes from the touch listener through the gesture detector to the handler, which moves
 * the window.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.PluginManagerActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;

import java.io.File;

public final class PluginFloatFrame extends LinearLayout {

	/**
	 * Shared by the gesture listener and the handler. onScroll stores the raw screen position,
	 * which the handler copies into the window position; onDown stores view-local values.
	 */
	float touchX, touchY;

	/**
	 * Field initializers run after the super constructor, so getContext() already works here.
	 */
	WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Window params come from the application; the handler writes x and y into this object while
	 * dragging.
	 */
	WindowManager.LayoutParams layoutParams = ((RuiKlasseApplication) getContext()
			.getApplicationContext()).getLayoutParams();
	Button taskButton, auxiliaryButton;
	/**
	 * Built in the constructor from gestureListener; the touch listener returns false while it is
	 * null.
	 */
	GestureDetector gestureDetector;

	private Context context;
	private PluginItem2 data;
	private ImageView iconView;
	private TextView nameView, descriptionView;

	// close the float view
	View.OnClickListener clickListener = new PluginFrameClickListener(this);

	// 刷新Ui
	Handler handler = new PluginFrameHandler(this);

	// 触摸事件监听
	View.OnTouchListener touchListener = new PluginFrameTouchListener(this);

	// 滑动事件监听
	GestureDetector.OnGestureListener gestureListener = new PluginFrameGestureListener(
			this);

	/**
	 * Field initializers have already run, so gestureListener and clickListener exist when used
	 * below. The handler is bound to the looper of the thread running this constructor.
	 */
	public PluginFloatFrame(Context context, PluginItem2 data) {
		super(context);
		this.context = context;
		this.data = data;
		this.gestureDetector = new GestureDetector(context, this.gestureListener);
		View layout = View.inflate(context, R.layout.float_layout_main, null);
		
		
		auxiliaryButton = (Button) layout.findViewById(R.id.id_btn_auxiliary);
		nameView = (TextView) layout.findViewById(R.id.pluginName);
		descriptionView = (TextView) layout
				.findViewById(R.id.pluginDescription);
		// Lets a long description scroll inside its text view.
		descriptionView.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		iconView = (ImageView) layout.findViewById(R.id.pluginIcon);
		taskButton = (Button) layout.findViewById(R.id.plugin_task);

		nameView.setText(data.getName());
		iconView.setImageBitmap(data.getBitmap());

		// A clickable icon keeps receiving move events after the gesture detector declines the
		// down event.
		iconView.setClickable(true);
		
		auxiliaryButton.setOnClickListener(clickListener);
		taskButton.setOnClickListener(clickListener);
		((ImageView) layout.findViewById(R.id.plugin_exit))
				.setOnClickListener(clickListener);

		// The boxed status is read back by the click listener and passed to onPluginAction.
		taskButton.setTag(data.getStatus());

		// 0: download, 1: install, 2: uninstall, 3: upgrade
		switch (data.getStatus()) {
		// Status values other than 0 to 3 match no case and leave the layout's defaults.
		case 0:
			descriptionView.setText(new StringBuilder()
					.append(context
							.getString(R.string.pluginmanager_owner_name))
					.append(data.getApkOwnerName()).append("\n")
					.append(data.getDescription()).toString());

			taskButton.setBackgroundResource(R.drawable.downloadbtnbg);
			taskButton.setText(R.string.plugin_task_download);
			auxiliaryButton.setVisibility(View.GONE);
			break;
		case 1:
			descriptionView.setText(data.getDescription());

			taskButton.setBackgroundResource(R.drawable.installbtnbg);
			taskButton.setText(R.string.plugin_task_install);
			auxiliaryButton.setVisibility(View.GONE);
			break;
		// Uninstall also shows the installed version name, read through ApkHelper.
		case 2:
			descriptionView.setText(new StringBuilder()
					.append(context
							.getString(R.string.pluginmanager_owner_name))
					.append(data.getApkOwnerName())
					.append("\n")
					.append(context.getString(R.string.plugin_current_version))
					.append(ApkHelper.getVersionName(context,
							data.getPackageName())).append("\n")
					.append(data.getDescription()).toString());

			taskButton.setBackgroundResource(R.drawable.uninstallbtnbg);
			taskButton.setText(R.string.plugin_task_uninstall);
			auxiliaryButton.setVisibility(View.GONE);
			break;
		case 3:
			descriptionView.setText(new StringBuilder()
					.append(context
							.getString(R.string.pluginmanager_owner_name))
					.append(data.getApkOwnerName()).append("\n")
					.append(context.getString(R.string.plugin_new_version))
					.append(data.getVersion())
					.append("\n")
					.append(context.getString(R.string.plugin_current_version))
					.append(ApkHelper.getVersionName(context,
							data.getPackageName())).append("\n")
					.append(data.getDescription()).toString());

			taskButton.setBackgroundResource(R.drawable.upgradebtnbg);
			taskButton.setText(R.string.plugin_task_upgrade);
			auxiliaryButton.setVisibility(View.VISIBLE);
			auxiliaryButton.setBackgroundResource(R.drawable.uninstallbtnbg);
			auxiliaryButton.setText(R.string.plugin_task_uninstall);
			// Tag 2 makes the extra button run the uninstall action.
			auxiliaryButton.setTag(2);
			break;
		}

		// Only the icon acts as a drag handle.
		iconView.setOnTouchListener(touchListener);
		addView(layout);
	}

	/**
	 * id is one of the status codes stored as a button tag; any other value does nothing.
	 */
	final void onPluginAction(int id) {
		switch (id) {
		case 0:
			this.data.setBusy(false);
			// Clears busy and downloads to RuiKlasse/apk/<apkId>.apk on external storage.
			downloadPlugin(data.getUrl(), data.getPackageName(), Environment
					.getExternalStorageDirectory()
					+ "/RuiKlasse/apk/"
					+ data.getApkId() + ".apk");
			break;
		case 1:
			ApkHelper.showInstallDialog(data.getPackageName(),
					data.getApkId());
			break;
		case 2:
			// System apps get a toast instead of an uninstall request.
			if (ApkHelper.isSystemApp(context, data.getPackageName())) {
				CommonUtils.showShortToast(context
						.getString(R.string.pluginmanager_system_app));
			} else {
				AppLogger.logInfo("FloatFrame", "Try to uninstall plugin "
						+ data.getPackageName());
				// ACTION_DELETE with a package: URI opens the platform's uninstall screen for that
				// package.
				Uri packageURI = Uri.parse("package:" + data.getPackageName());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);

				RuiKlasseApplication.getCurrentActivity().startActivity(uninstallIntent);
			}
			break;
		case 3:
			// Upgrade marks the item busy and puts it back to the download state before fetching
			// the new file.
			this.data.setBusy(true);
			this.data.setStatus(0);
			File oldApkFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/RuiKlasse/apk/" + this.data.getPackageName() + "/",
					this.data.getApkId());
			if (oldApkFile.exists()) {
				AppLogger.logInfo("FloatFrame", "delete old apk "
						+ this.data.getPackageName()
						+ " file for upgrade, download a new one");
				oldApkFile.delete();
			}
			downloadPlugin(this.data.getUrl(), this.data.getPackageName(),
					Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/"
							+ this.data.getApkId() + ".apk");
			break;
		}
	}

	/**
	 * In every call the second argument is the package name, and it serves as the task's identify
	 * code. Any existing task for the package is deleted before the new task is added and started.
	 */
	private void downloadPlugin(String url, String filename,
			String saveFilename) {
		AppLogger.logDebug("downloadAppUpdatePackage", "url is " + url
				+ ",filename is " + filename + ",saveFilename is "
				+ saveFilename);

		DownloadManager downloadManager = DownloadManager.getInstance();
		DownloadTaskInfo old = downloadManager.findTaskByIdentifyCode(filename);
		if (old != null) {
			AppLogger.logDebug("downloadAppUpdatePackage", "filename is "
					+ filename
					+ " downloaded before, delete them from the tasklist");
			downloadManager.deleteTaskByIdentifyCode(old.getIdentifyCode());
		} else {
			AppLogger.logDebug("downloadAppUpdatePackage", "filename is "
					+ filename + " not downloaded before");
		}
		String downloadTaskId = downloadManager.addDownloadTask(
				filename, url, 4, filename);

		downloadManager.startTask(downloadTaskId);

		// Progress restarts at 0, and the plugin manager is told the package is downloading.
		this.data.setProgress(0);

		PluginManagerActivity.markDownloading(filename);

		Intent intent = new Intent();

		intent.setType("*/*");
		// The broadcast carries the package name in a package: URI, so receivers can tell which
		// plugin started.
		intent.setData(Uri.parse("package:" + filename));
		intent.setAction("com.zenlabex.android.downloadAPK.start");
		context.sendBroadcast(intent);
	}

}
