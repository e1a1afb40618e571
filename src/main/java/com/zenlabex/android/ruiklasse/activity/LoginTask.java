/*
 * Runs a login attempt off the main thread and applies the result on it. onPreExecute shows
 * progress dialog 10006. doInBackground resolves the server address and calls login. onPostExecute
 * removes the dialog and either opens the main screen or shows a failure message. On success,
 * login also prepares role-specific files and fetches a new login background when the server
 * reports a different skin. State is shared through the owner's activity, such as userInfo,
 * dataManager and downloadManager.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.KeyValue;
import com.zenlabex.android.ruiklasse.model.entity.Settings;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;

import java.io.File;
import java.io.IOException;

final class LoginTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * Set by onCancelled; while it is true, onPostExecute acts on neither result.
	 */
	private boolean cancelled;

	final LoginListener owner;

	private String errorMessage;
	private String userName;
	private String password;

	LoginTask(LoginListener owner) {
		this.cancelled = false;
		this.owner = owner;
	}

	/**
	 * 调用登录服务，执行登录操作。
	 * 
	 * @return 0：登录成功；2：登录失败。
	 */
	private int login(String userName, String password) {
		int result = 0;
		// 连接服务器
		try
		{
			// Any failure in this block, including a null serverAddress, is caught below and gives
			// result 2.
			byte[] addressBytes = RuiKlasseApplication.serverAddress.getAddress(); 
			
			// & 0xFF turns each signed byte into 0–255, so byte -64 prints as 192.
			AppLogger.logDebug("LoginActivity", "VcApplication.serverAddr is " + 
								(addressBytes[0] & 0xFF) + "." +
								(addressBytes[1] & 0xFF) + "." +
								(addressBytes[2] & 0xFF) + "." +
								(addressBytes[3] & 0xFF));
			RuiKlasseApplication.isConnected = false;
			this.owner.activity.userInfo = this.owner.activity.dataService.loginUser(userName, password);
			
			// A null user from loginUser counts as failure even though no exception is thrown.
			if (this.owner.activity.userInfo != null) {
				// 判断角色
				if (RuiKlasseApplication.session.role == 2) {
					// 删除现有设备列表
					CommonUtils.deleteFile(Environment.getExternalStorageDirectory() +
							"/SeatingChart.xml");
					// 检查设置文件
					Settings.getInstance(RuiKlasseApplication.session.userName,
							"260FK0Nz4").setAppKey(RuiKlasseApplication.session.classId);
				}
				// 登录成功
				RuiKlasseApplication.isLoading = false;
				
			    // With no saved skin the code defaults to "0", so any server skin key other than
			    // "0" triggers a download.
			    String currentSkinCode = this.owner.activity.dataManager.getLoginSkin();
			    if (currentSkinCode == null) {
			    	currentSkinCode = "0";
			    }
			    
			    // 判断背景图片是否需要下载
			    KeyValue keyValue = this.owner.activity.userInfo.getSkinInfo();
			    // Download only when the server sends a skin whose key differs from the saved one;
			    // a null key passes this test but is stopped by the next check.
			    if (keyValue != null && !currentSkinCode.equals(keyValue.getKey())) {
			    	if (keyValue.getKey() != null) {
					    // 删除现在的图片
					    String bgPath = Environment.getExternalStorageDirectory() + 
					    						"/RuiKlasse/loginSkin/login_bg.jpg";
					    // The old background is deleted before the new one is fetched, so that
					    // path is empty until the rename below succeeds.
					    File bgFile = new File(bgPath);
					    if (bgFile.exists()) {
					    	bgFile.delete();
					    }

						String skinCode = keyValue.getKey();
						String skinPath = keyValue.getValue();

						// 保存当前皮肤编号
						this.owner.activity.dataManager.saveLoginSkin(skinCode);
						// 添加下载任务
						String taskID = this.owner.activity.downloadManager.addDownloadTask("loginSkin", skinPath, 
									0, 
									"loginSkin");
						// 启动下载
						this.owner.activity.downloadManager.startTask(taskID);
						
						// Waits a fixed 10 seconds on this background thread instead of polling
						// the task's state.
						try {
							Thread.sleep(10*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					    // 删除任务
					    this.owner.activity.downloadManager.deleteTaskByIdentifyCode("loginSkin");
					    
						// 重命名图片文件名，适应登录界面的loadbackground
					    File file = new File(String.valueOf(Environment.getExternalStorageDirectory())
				                + "/RuiKlasse/downloads/" + 
			                	LocalDataManager.getInstance().getFileName(skinPath));
					    File newFile = new File(Environment.getExternalStorageDirectory() + 
					    		"/RuiKlasse/loginSkin/login_bg.jpg");
				        // renameTo returns false if the downloaded file is absent, and login still
				        // counts as a success.
				        file.renameTo(newFile);
			    	}
			    }
			} else {
				// 登录失败
				AppLogger.logInfo("LoginActivity", "login failed because:userInfo is null");
				// A blank UserInfo replaces null, so userInfo is never left null after a failed
				// login.
				this.owner.activity.userInfo = new UserInfo();
				result = 2;
			}
		} catch (AppException e) {
			// 显示提示信息
			AppLogger.logInfo("LoginActivity", "login failed because:" + e);
			// The exception text is kept in errorMessage; the toast for result 2 uses a fixed
			// message instead.
			this.errorMessage = e.getMessage();
			this.owner.activity.userInfo = new UserInfo();
			result = 2;
		} catch (Exception e) {
			// 显示提示信息
			AppLogger.logInfo("LoginActivity", "login failed because:" + e);
			this.errorMessage = e.getMessage();
			this.owner.activity.userInfo = new UserInfo();
			result = 2;
		}		
		
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The caller must pass a String[] of user name then password as the varargs array;
		// separate arguments would make an Object[] and fail this cast.
		this.userName = ((String[])params)[0];
		this.password = ((String[])params)[1];
		// The name lookup is network work, so it runs here, off the main thread.
		LoginListener.resolveServerAddress();
		return this.login(this.userName, this.password);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		this.cancelled = true;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Unboxes the Integer returned by doInBackground; login only produces 0 or 2.
		int resultCode = (Integer)result;
		super.onPostExecute(result);

		if (!this.cancelled) {
			switch (resultCode) {
			// 登录成功
			case 0:
				AppLogger.logDebug("LoginActivity", "start service on LoginActivity");
				//启动服务
				Intent intent = new Intent( this.owner.activity.context , RuiKlasseService.class);
				this.owner.activity.startService(intent);
				
				// Dialog 10006 is the one shown in onPreExecute; removeDialog also drops it from
				// the activity's dialog cache.
				this.owner.activity.removeDialog(10006);
				
				// The typed credentials are copied onto userInfo on the UI thread, before it is
				// saved below.
				this.owner.activity.userInfo.userName = this.userName;
				this.owner.activity.userInfo.password = this.password;
				
				// 记住密码检查
				boolean isCheck = this.owner.activity.rememberPasswordCheckBox.isChecked();
				// Both branches store the checkbox state, so the saved flag always equals
				// isChecked().
				if (isCheck) {					
					this.owner.activity.dataManager.saveSavePassword(isCheck);
				} else {
					this.owner.activity.dataManager.saveSavePassword(false);
				}
				
				// An empty file named after the user is created in the error directory. mkdir
				// makes only that last directory, so if its parent is missing, createNewFile
				// throws, the trace is printed and login goes on.
				File errorDir = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/error/");
		        File errorFile = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/error/" + userName);
		        if (!errorDir.exists()) {
		        	errorDir.mkdir();
		    	}
	            try {
					errorFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 保存登录后的用户信息
				this.owner.activity.dataManager.saveUserInfo(this.owner.activity.userInfo);
				// 登录画面跳到主画面
				Intent newMain = new Intent(this.owner.activity.context, NewMainActivity.class);
				this.owner.activity.startActivity(newMain);
				// 结束登录Activity
				this.owner.activity.finish();
				break;
	
			case 2:
				// On failure the dialog closes and a fixed network-check message appears; the user
				// stays on the login screen.
				this.owner.activity.removeDialog(10006);
				
				CommonUtils.showMessage("登录失败，请检查网络设置");
				break;
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The text reaches showDialog under the "message" key, for the activity to use when it
		// builds dialog 10006.
		Bundle args = new Bundle();
		args.putString("message", this.owner.activity.getString(R.string.logging_in_msg));
		this.owner.activity.showDialog(10006, args);
	}
}
