/*
 * Redraws the download progress area from a percentage fixed at construction, reaching the
 * activity through the holder thread object. It sets the progress text, then sizes a value/blank
 * pair of weighted layouts and a three-part animation row: left, a fixed 8-weight middle and
 * right. When animState is not 1, 8 of the 100 weight units are kept for the middle part, so the
 * value weight is capped at 92.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class DownloadProgressUpdater2 implements Runnable {
  final DownloadProgressThread holder;

  public final void run() {
    
	  // Nothing is updated while the text view is null; every later step is inside this check.
	  if (this.holder.activity.downloadProgressText != null) {
		  this.holder.activity.downloadProgressText.setText(this.holder.activity.activity
				  .getResources().getString(R.string.lesson_resource_download_progress)
				  + progress + "%");
        this.holder.activity.downloadProgressValueLayout.setVisibility(View.VISIBLE);
        this.holder.activity.downloadProgressBlankLayout.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams blankLayoutParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.MATCH_PARENT);
        
        // The same params object is applied here with the raw progress, then its weight is
        // recomputed and it is applied again below.
        valueLayoutParams.weight = progress;
        this.holder.activity.downloadProgressValueLayout
            .setLayoutParams(valueLayoutParams);
        // Example in the non-1 mode: progress 50 gives value 50 and blank 42, which leaves 8 for
        // the middle. Progress 95 gives value 92 and blank 0.
        int blankWeight = 100 - this.progress;

        //非模式1时为提示预留8%的权重，进度权重最多取92
        if(this.holder.activity.animState == 1){

        	// Mode 1 uses the whole range: progress 30 gives value 30 and blank 70.
        	valueLayoutParams.weight = progress;
            blankWeight = 100 - this.progress;
        }else{
        	if(this.progress > 92){
            	valueLayoutParams.weight = 92;
            	blankWeight = 0;
            }
            else{
            	valueLayoutParams.weight = progress;
                blankWeight = 100 - this.progress -8;        	
            }
        }
        
        blankLayoutParams.weight = blankWeight;

        this.holder.activity.downloadProgressValueLayout
            .setLayoutParams(valueLayoutParams);
        this.holder.activity.downloadProgressBlankLayout
            .setLayoutParams(blankLayoutParams);

        this.holder.activity.downloadAnimLayout
            .setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams animLeftParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.MATCH_PARENT);
        
        // Example: progress 40 gives left 40, middle 8, right 52. Progress 96 gives left 92,
        // middle 8, right 0. At exactly 92 the right weight is also 0.
        animLeftParams.weight = progress > 92 ? 92 : this.progress;
        this.holder.activity.downloadAnimLeftLayout
            .setLayoutParams(animLeftParams);

        LinearLayout.LayoutParams animMidParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.MATCH_PARENT);

        animMidParams.weight = 8;
        
        this.holder.activity.downloadAnimMidLayout
            .setLayoutParams(animMidParams);

        LinearLayout.LayoutParams animRightParams = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.MATCH_PARENT);

        animRightParams.weight = this.progress <= 92 ? (100 - this.progress -8) : 0;
        
        this.holder.activity.downloadAnimRightLayout
            .setLayoutParams(animRightParams);

      }
  }

  /**
   * Expected within 0..100, since each weight is derived as 100 minus this value, with 8 more
   * taken off outside mode 1.
   */
  private final int progress;

  DownloadProgressUpdater2(DownloadProgressThread a,
      int b) {
    this.holder = a;
    progress = b;
  }
}
