package com.zenlabex.android.ruiklasse.view;

/**
 * Receives the stage (1, 2 or 3) once the clock animation completes.
 */
public interface SelectCallback {

	/**
	 * 
	 * 宝箱选择
	 * @param level
	 */
	void onStage(int level);
}
