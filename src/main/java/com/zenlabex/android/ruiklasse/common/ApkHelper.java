/*
 * Static helpers about Android packages and APK files. They ask PackageManager whether a package
 * is installed or is a system app and read its version name and code. They also check for a
 * downloaded APK under external storage and show a confirmation dialog for installing one. A
 * lookup of an unknown package does not throw to the caller; each method returns a default instead
 * (false, null or 0).
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.io.File;

public final class ApkHelper {
    // 判断一个已安装的程序是否是系统程序
    public static boolean isSystemApp(Context context, String packagename) {
    	boolean result = false;
    	PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packagename, 0);
            // A package counts as a system app when the FLAG_SYSTEM bit is set in its application
            // flags; either way the result is logged with the app's label.
            if ( (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) > 0 ){
            	AppLogger.logWarn("APKProcessor", "系统程序app name=="+info.applicationInfo.loadLabel(pm).toString());
            	result = true;
            }else{
            	AppLogger.logInfo("APKProcessor", " 不是系统程序app name=="+info.applicationInfo.loadLabel(pm).toString());
            	result = false;
            }
        } catch( PackageManager.NameNotFoundException e ) {
            // An unknown package name is logged and reported as not a system app.
            AppLogger.logError("APKProcessor", "ifSystemAPK  NameNotFoundException " + packagename + " " + e);
            result = false;
        }

        return result;
    }
	
	//判断APK文件是否存在
	public static boolean apkExists(String applicationId, String apkName){
		
		// The APK is looked for at <external storage>/RuiKlasse/apk/<applicationId>/<apkName>.
		String apkPath = Environment.getExternalStorageDirectory()+ "/RuiKlasse/apk/" + applicationId+"/";
		File apkFile = new File(apkPath, apkName);
		
		return apkFile.exists();
	}
	
	//弹出安装确认对话框
	public static void showInstallDialog(final String applicationId, final String apkName){

		// The dialog is built on whatever activity RuiKlasseApplication currently reports, so an
		// activity must be current when this is called.
		final BaseActivity curAct = RuiKlasseApplication.getCurrentActivity();		
		
		String message = curAct.getString(R.string.install_confrim);
		String title = curAct.getString(R.string.update_updeting_title);
		String positiveBtnText = curAct.getString(R.string.answer_yes);
		String negativeBtnText = curAct.getString(R.string.answer_no);
		
		AlertDialog dialog = (new AlertDialog.Builder(curAct))
				                 .setMessage(message )
				                 .setTitle(title )
				                 .setPositiveButton(positiveBtnText, new ApkInstallClickListener(applicationId, apkName, curAct))
				                 .setNegativeButton(negativeBtnText, new DismissClickListener() )
				                 .create();
		// The back button cannot cancel the dialog, so it closes only through one of its two
		// buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
    /**
     * 判断相对应的APP是否存在
     * 
     * @param packageName(包名)
     */
    public static boolean isPackageInstalled(Context currentActivity,
            String packageName) {
    	boolean result = false;
        PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package. The exception is
			// swallowed, which leaves packageInfo null and the result false.
			packageInfo = currentActivity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
        if (packageInfo != null) {
        	result = true;
        }
        return result;
    }
    
    /**
     * 取得apk versionname
     * 
     * @param currentActivity
     * @param packageName
     * @return
     */	
    public static String getVersionName(Context currentActivity, String packageName){
    	
    	String version = null;
		PackageManager pm = currentActivity.getPackageManager();
		PackageInfo pi;
		try {
			// Returns null when the package is not installed.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if( pi != null )
				version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
    }
    
    /**
     * 取得apk versionCode
     * 
     * @param currentActivity
     * @param packageName
     * @return
     */
    public static int getVersionCode(Context currentActivity, String packageName){
    
         int  version = 0;
         PackageManager pm = currentActivity.getPackageManager();  
         PackageInfo pi;
       
		try {
			// Returns 0 when the package is not installed, so a real version code of 0 looks the
			// same to the caller.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if( pi != null )
				version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
      
         return version;
    }

}
