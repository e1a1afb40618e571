package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.FlashHandler;
import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.ZipExtractor;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Record;
import com.zenlabex.android.ruiklasse.model.entity.Settings;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动画面（程序入口）：FlashStartupThread 清理临时文件、解压模板和皮肤包、检查更新，
 * 然后转到更新提示、自动登录或登录画面。
 */
public class FlashActivity extends BaseActivity {

	/** 模板包和皮肤包在 assets 中的文件名 */
	final String templetZipName = "templet.zip";
	final String skinZipName = "skin.zip";
	/** 帮助说明的图片包，解压到 skin2/（HelpGuideManager 从 skin2/helpguid/ 读取） */
	final String skin2ZipName = "skin2.zip";
	/** assets 中的压缩包先拷贝到这个目录再解压 */
	final String tempDir = LocalDataManager.unzipTmpPath + "/";
	/** 程序数据目录，模板解压到 templet/，皮肤解压到 skin1/ */
	final String dataDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/";

	LocalDataManager dataManager;
	Handler handler;
	/** 启动流程已被接管（更新检查超时）或已结束时为 true */
	boolean isCancelled = false;
	/** 上次没有正常退出时为 true，此时直接用保存的账号登录 */
	boolean isCrashLogin = false;
	/** DownloadManager 只弱引用监听器，这里保持强引用 */
	private DownloadListener downloadListener;

	public static String getVersionName(Context context) {
		return ApkHelper.getVersionName(context, context.getPackageName());
	}

	public static int getVersionCode(Context context) {
		return ApkHelper.getVersionCode(context, context.getPackageName());
	}

	@Override
	public final Handler getHandler() {
		return this.handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash);
		((TextView) findViewById(R.id.flash_version)).setText(getVersionName(this));
		this.dataManager = LocalDataManager.getInstance();
		this.handler = new FlashHandler(this);
		this.isCrashLogin = !this.dataManager.isNormalExit();
		if (this.dataManager.getSkin() != null) {
			RuiKlasseApplication.setSkinPath(this.dataDir + "skin1/");
		}
		// UpdateManager.checkUpdate reads the current activity on the startup thread, before
		// onStart would set it.
		RuiKlasseApplication.setCurrentActivity(this);
		new FlashStartupThread(this, (byte) 0).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 安装程序返回（未安装）时继续登录流程
		if (requestCode == 1000003) {
			new FlashLoginCheckThread(this, (byte) 0).start();
		}
	}

	/**
	 * 把 assets 中的文件拷贝到 destFile
	 */
	final void upZipFile(String assetName, String destFile) throws IOException {
		File file = new File(destFile);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		InputStream in = getAssets().open(assetName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
		}
	}

	/**
	 * 把 dir 目录下的 zipName 解压到 destDir
	 */
	final void upZipSelectFile(String dir, String zipName, String destDir) throws IOException {
		new ZipExtractor(dir, zipName, destDir).extractArchive();
	}

	/**
	 * 没有新版本：上次下载的更新包已在启动时清除，清除完成标志
	 */
	final void installApk() {
		if (this.dataManager.isUpdateApkDownloadComplete()) {
			this.dataManager.saveUpdateDownloadComplete(false);
		}
	}

	/**
	 * 用保存的账号密码登录，没有保存的账号时转到登录画面
	 */
	final void startLogin() {
		UserInfo loginInfo = this.dataManager.getUserInfo();
		if (loginInfo == null || TextUtils.isEmpty(loginInfo.userName) || TextUtils.isEmpty(loginInfo.password)) {
			jumpToLogin();
			finishSplash();
		} else {
			autoLogin(loginInfo.userName, loginInfo.password);
		}
	}

	final void jumpToLogin() {
		// 设置了欢迎页面时先显示欢迎页面
		this.handler.sendMessage(this.handler.obtainMessage(0,
				this.dataManager.isWelcomePage() ? WelcomeActivity.class : LoginActivity.class));
	}

	final void finishSplash() {
		this.isCancelled = true;
	}

	/**
	 * 在工作线程中登录，成功后启动服务并进入主画面，失败时转到登录画面
	 */
	final void autoLogin(String userName, String password) {
		try {
			if (LoginListener.resolveServerAddress()) {
				UserInfo userInfo = this.dataService.loginUser(userName, password);
				if (userInfo != null) {
					if (RuiKlasseApplication.session.role == 2) {
						CommonUtils.deleteFile(Environment.getExternalStorageDirectory() + "/SeatingChart.xml");
						Settings.getInstance(RuiKlasseApplication.session.userName, "260FK0Nz4").setAppKey(RuiKlasseApplication.session.classId);
					}
					userInfo.userName = userName;
					userInfo.password = password;
					this.dataManager.saveUserInfo(userInfo);
					this.handler.sendEmptyMessage(1);
					this.handler.sendMessage(this.handler.obtainMessage(0, NewMainActivity.class));
					finishSplash();
					return;
				}
			}
		} catch (AppException e) {
			AppLogger.logError("FlashActivity", "auto login failed", e);
		}
		jumpToLogin();
		finishSplash();
	}

	/**
	 * 更新检查超时：FlashLoginCheckThread 接管登录流程
	 */
	final void onUpdateCheckTimeout() {
		AppLogger.logInfo("FlashActivity", "check update timeout");
		this.isCancelled = true;
	}

	/**
	 * 提示新版本；确认后下载更新包（服务器上的相对路径 apkname），取消后继续登录流程
	 */
	final void showUpdate(final Record record) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.update_found_title) + " " + record.title)
				.setMessage(record.endTime)
				.setPositiveButton(getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadUpdate(record.startTime);
					}
				})
				.setNegativeButton(getString(R.string.answer_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new FlashLoginCheckThread(FlashActivity.this, (byte) 0).start();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private void downloadUpdate(String apkName) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.update_updeting_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		String taskId = this.downloadManager.addDownloadTask("app_update", apkName, 0, apkName);
		this.dataManager.saveUpdateApkFileName(apkName);
		this.downloadListener = new DownloadListener(this, progressDialog, taskId);
		this.downloadManager.setListener(this.downloadListener);
		this.downloadManager.startTask(taskId);
	}
}
