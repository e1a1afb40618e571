/*
 * Click handler that opens a paint activity for the current question. It does nothing while the
 * answer is shown and stops any playing media. If the paint package is not found, it starts
 * InitPluginTask to provide it. Otherwise it makes sure the palette temp folder exists and, unless
 * a dialog is showing, starts the paint activity with request code 100001.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppFileUtils;

import java.io.File;

final class OpenAttachmentListener implements View.OnClickListener {
    final WrongQuestionActivity activity;
	OpenAttachmentListener(final WrongQuestionActivity activity){
		super();
		this.activity = activity;
	}
	@Override//"hint" states file path here
	public final void onClick(final View v) {
	    if (activity.showAnswer) {
	        return;
	    }
	    if(activity.mediaPlayer != null){
	        if(activity.mediaPlayer.isPlaying()){
	            activity.mediaPlayer.stop();
	        }
	    }
		//检查插件是否安装
        if (AppFileUtils.findPackageInfo(activity, activity.paintPackage) == null) {
            //下发插件到sdcard
            final InitPluginTask initPluginTask = new InitPluginTask(activity, activity.paintApkName);
            initPluginTask.execute();
        }else {
        	final File paletteTempDir = new File(activity.paletteTempPath);
	        if(!paletteTempDir.exists()){
	        	paletteTempDir.mkdirs();
	        }
	        if(!activity.dialogShowing){
	        	activity.prepareScribble();
	
	        	final Intent paintIntent = new Intent();
	        	paintIntent.setClassName(activity.paintPackage, activity.paintActivityClass);
	        	paintIntent.putExtra("output", activity.paletteTempPath);
	        	// A non-empty hint is joined to the palette temp folder as a file name, so hint
	        	// a.png gives <paletteTempPath>/a.png.
	        	if(activity.questions.get(activity.currentIndex).hint!=null&&activity.questions.get(activity.currentIndex).hint.length()>0){
	        		paintIntent.putExtra("extraFilePath", activity.paletteTempPath+"/"+activity.questions.get(activity.currentIndex).hint);
	        	}
	        	
	            activity.startActivityForResult(paintIntent, 100001);
            }
        }
	}
}
