/*
 * Shows a lock screen that blocks leaving through the Back and Home keys. lockEnabled starts false
 * in onCreate, and the static enableLock is the only code shown that sets it to true. While it is
 * false, Back does nothing. Once it is set, Back opens a password dialog whose OK button passes
 * the entered text field to UnlockPasswordListener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

public class LockScreenActivity extends BaseActivity{
	/**
	 * Placeholder sizes; onCreate replaces both with the display's pixel metrics.
	 */
	private int screenHeight=800;
	private int screenWidth=1280;	
	boolean lockEnabled = false;
	LockScreenHandler handler;

	/**
	 * Static helper that takes the target instance and turns the Back password prompt on.
	 */
	static void enableLock(LockScreenActivity activity) {
		activity.lockEnabled = true;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "Activity onCreate "+getClass().getCanonicalName());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lockscreen);	
		handler = new LockScreenHandler(LockScreenActivity.this);
		// Each new instance starts unlocked until enableLock is called.
		lockEnabled = false;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

	}
		
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is never called, so Back cannot close this activity whether or not
		// the lock is on.
		if(lockEnabled){
			LayoutInflater popfactory = LayoutInflater.from(context);
			View popview = popfactory.inflate(R.layout.quit_lockscreen_confirm,null);
			final EditText etPassword = (EditText)popview.findViewById(R.id.lockscreen_password);
			// A null negative listener just dismisses the dialog.
			new AlertDialog.Builder(context)
			.setTitle(R.string.lockscreen_title)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(popview)
			.setPositiveButton(R.string.set_ok,new UnlockPasswordListener(this,etPassword))
			.setNegativeButton(R.string.set_cancel,null)
			.show();
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		AppLogger.logDebug("LockScreenActivity","LockScreenActivity onDestroy start");
		super.onDestroy();
		AppLogger.logDebug("LockScreenActivity","LockScreenActivity onDestroy end");
	}
	
	@Override
	protected void onPause(){
		AppLogger.logDebug("LockScreenActivity","LockScreenActivity onPause start");
		super.onPause();
		AppLogger.logDebug("LockScreenActivity","LockScreenActivity onPause end");
	}
		
	@Override
	protected void onStop() {
		AppLogger.logDebug("LockScreenActivity", "LockScreenActivity onstop start");
		super.onStop();
		AppLogger.logDebug("LockScreenActivity","LockScreenActivity onstop end");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the Home key press, where the platform delivers it to the app.
		case KeyEvent.KEYCODE_HOME:
			// 锁屏时屏蔽 Home 键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			// A long press on Home is consumed the same way.
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

}
