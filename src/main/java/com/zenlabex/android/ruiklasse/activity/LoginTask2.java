/*
 * Asynchronous login that calls dataService.quickLogin off the UI thread, stores the result in
 * activity.userInfo and returns 0 on success or 2 on failure. For session role 2 it deletes
 * SeatingChart.xml and stores the class id in Settings. If the server's login skin key differs
 * from the saved one, it saves the new key, downloads the image, waits ten seconds and moves the
 * file to loginSkin/login_bg.jpg. onPreExecute shows dialog 10006. Unless the task was cancelled,
 * onPostExecute removes that dialog and then either starts RuiKlasseService, saves the user and
 * opens NewMainActivity, or shows a network error toast.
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
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;

import java.io.File;
import java.io.IOException;

final class LoginTask2 extends AsyncTask<String, Integer, Integer> {
    final LoginActivity activity;
    private String  username;
    /**
     * Set by onCancelled; once true, onPostExecute does nothing.
     */
    private boolean cancelled = false;

    LoginTask2(LoginActivity activity) {
        this.activity = activity;
    }
    
    /**
     * login and go to main page if succeeded.
     * @param params params[0] is the user name
     * @return 0 on success, 2 on failure
     */
    @Override
    protected final Integer doInBackground(String... params) {
        int loginResult = 0;

        // params must hold at least one value; an empty array throws here, outside the
        // AppException catch.
        this.username = params[0];
        try {
            // Only the first four bytes are printed; & 0xFF turns each signed byte into 0–255, so
            // byte -64 prints as 192.
            byte[] addr = RuiKlasseApplication.serverAddress.getAddress();
            AppLogger.logInfo("LoginActivity", "VcApplication.serverAddr is " + (addr[0] & 0x000000FF)
                    + "." + (addr[1] & 0x000000FF) + "." + (addr[2] & 0x000000FF) + "."
                    + (addr[3] & 0x000000FF));
            RuiKlasseApplication.isConnected   = false;
            activity.userInfo               = activity.dataService.quickLogin(username);
            if (this.activity.userInfo != null) {
                // teacher role
                if (RuiKlasseApplication.session.role == 2) {
                    CommonUtils.deleteFile(Environment.getExternalStorageDirectory() + "/SeatingChart.xml");
                    Settings.getInstance(RuiKlasseApplication.session.userName, "260FK0Nz4").setAppKey(RuiKlasseApplication.session.classId);
                }
                RuiKlasseApplication.isLoading = true;
                
                // get login skin
                String localLoginSkinID = activity.dataManager.getLoginSkin();
                // A missing saved skin counts as "0", so a server key of "0" then triggers no
                // download.
                if(localLoginSkinID==null)  localLoginSkinID  = "0";
                KeyValue serverSkinKeyValue = activity.userInfo.getSkinInfo();
                // The download runs only when the server sends a non-null key that differs from
                // the saved one.
                if(serverSkinKeyValue!=null&&!localLoginSkinID.equals(serverSkinKeyValue.getKey())&&serverSkinKeyValue.getKey()!=null){
                	String skinId = serverSkinKeyValue.getKey();
                	// delete old one
                	File f=new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/loginSkin/login_bg.jpg");  
    				if(f.exists()){  
    					f.delete();  
    				}  
    				//save new skin id into preference
                	activity.dataManager.saveLoginSkin(skinId);
                	
                	//create download task
                	String taskId = activity.downloadManager.addDownloadTask("loginSkin",serverSkinKeyValue.getValue(), 0, "loginSkin");
                	activity.downloadManager.startTask(taskId);
                	try {
						// The download gets a fixed ten seconds on this worker thread before its
						// task is deleted below; an interrupt only cuts the wait short.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                	
                	// cancel and rename downloaded file
                	activity.downloadManager.deleteTaskByIdentifyCode("loginSkin");
					File downloadDir = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/downloads/");
					// The downloaded file is looked up in downloads by the last name part of the
					// server's value.
					String downloadName = new File(serverSkinKeyValue.getValue()).getName();
					File oldFile = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/downloads/"+downloadName);
					File newFile = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/loginSkin/login_bg.jpg");
					// The file name comes from the server, so the resolved path must stay inside the
					// downloads folder before it is moved.
					if (isInsideDir(downloadDir, oldFile)) {
						oldFile.renameTo(newFile);
					} else {
						AppLogger.logInfo("LoginActivity", "login skin file is outside the download folder: " + skinId);
					}
                }
            } else {
                AppLogger.logInfo("LoginActivity", "login failed because: userInfo is null");
                // 2 is the only failure code; onPostExecute ignores any value other than 0 and 2.
                loginResult = 2;
            }
        } catch (AppException ae) {
            // The error callback runs on this worker thread, before onPostExecute reports the
            // failure.
            activity.errorCallback.onError(ae);
            AppLogger.logInfo("LoginActivity", "login failed because:" + ae);
            loginResult = 2;
        }

        return loginResult;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator keeps a sibling such as downloads2 from matching, and the folder itself does
     * not count as inside it. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (!cancelled) {
            switch (result) {
            case 0:
                AppLogger.logDebug("LoginActivity", "start service on LoginActivity");
                try {
					// res_con_buff is emptied before the service starts; if that fails, the error
					// is printed and login still goes on.
					LocalDataManager.deleteDirContents("res_con_buff");
				} catch (IOException e) {
					e.printStackTrace();
				}
                Intent startVCService = new Intent(activity.activity, RuiKlasseService.class);
                activity.startService(startVCService);

                // The user is saved and dialog 10006 is removed before the main page opens and
                // this activity finishes.
                activity.dataManager.saveUserInfo(activity.userInfo);

                activity.removeDialog(10006);

                Intent mainPageIntent = new Intent(activity.activity, NewMainActivity.class);
                activity.startActivity(mainPageIntent);
                activity.finish();
                break;

            case 2:
                activity.removeDialog(10006);
                CommonUtils.showShortToast(activity.getString(R.string.error_network_login));
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("message", activity.getString(R.string.logging_in_msg));
        // Dialog 10006 shows the logging-in message; both result branches in onPostExecute remove
        // it.
        activity.showDialog(10006, dialogBundle);

    }
}
