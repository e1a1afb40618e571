/*
 * Shows the student a roll call chose. showChosen starts this screen with the name as an intent
 * extra, onCreate puts the name into the first child of the stoprandom layout, and a click
 * listener on that layout handles the tap. The back key cannot close the screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

public class StopRandomActivity extends BaseActivity {
	Handler handler;
	private LinearLayout stopLayout;

	/**
	 * The handler is built at construction, so getHandler returns it even before onCreate runs.
	 */
	public StopRandomActivity() {
		handler = new StopRandomHandler(this);
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stoprandom);
		stopLayout = (LinearLayout) findViewById(R.id.stoprandom);
		stopLayout.setOnClickListener(new StopRandomClickListener(this));
		showName();
	}

	/**
	 * Without a "name" extra, the layout's own text in the first child stays.
	 */
	private void showName() {
		if (getIntent().getStringExtra("name") != null) {
			((TextView) stopLayout.getChildAt(0)).setText(getIntent().getStringExtra("name"));
		}
	}

	/** Shows, on every tablet, the student a roll call chose in place of the prompt; a tap closes it. */
	public static void showChosen(Activity from, String name) {
		Intent intent = new Intent(from, StopRandomActivity.class);
		intent.putExtra("name", name);
		from.startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is swallowed; repeats from a held key fall through to
		// BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
}
