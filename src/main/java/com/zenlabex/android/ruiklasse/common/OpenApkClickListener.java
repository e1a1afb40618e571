/*
 * Dialog button handler that dismisses the dialog and opens an APK file with the package
 * installer, starting the intent from the given activity.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class OpenApkClickListener implements DialogInterface.OnClickListener {
	private final String apkFileName;
	private final Activity activity;
	
	OpenApkClickListener(String openApkFileName, Activity activity){
		this.apkFileName = openApkFileName;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(Intent.ACTION_VIEW);
        // Unlike ApkInstallClickListener, the root is the fixed /mnt/sdcard path rather than the
        // external storage directory, and the file name sits directly in RuiKlasse/apk with no
        // subfolder.
        intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/RuiKlasse/apk/"+apkFileName)), "application/vnd.android.package-archive"); 
        activity.startActivity(intent);

	}
	
}
