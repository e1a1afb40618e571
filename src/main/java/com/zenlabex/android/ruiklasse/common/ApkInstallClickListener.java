/*
 * Dialog button handler that closes the dialog and asks the system to open an APK stored in
 * RuiKlasse/apk/<apkDirName>/ under the external storage directory as a package archive, starting
 * the intent from the given activity.
 */
package com.zenlabex.android.ruiklasse.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.BaseActivity;

import java.io.File;

final class ApkInstallClickListener implements DialogInterface.OnClickListener{
	private final String apkDirName;
	private final String apkFileName;
	private final BaseActivity activity;
	
	ApkInstallClickListener(String apkDirName, String apkFileName, BaseActivity activity){
		this.apkDirName = apkDirName;
		this.apkFileName = apkFileName;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		AppLogger.logInfo("installPlugin", "apk path : "+Environment.getExternalStorageDirectory()+"/RuiKlasse/apk/"+apkDirName+"/"+apkFileName);
        // The logged path and the File built here name the same location; the package-archive MIME
        // type lets the view intent resolve to an installer.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/RuiKlasse/apk/"+apkDirName+"/",apkFileName)), "application/vnd.android.package-archive");
        activity.startActivity(intent);

	}
	
}
