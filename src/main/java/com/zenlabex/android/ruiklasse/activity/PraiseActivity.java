/*
 * Shows a full-screen praise or reminder screen whose look depends on an integer flag extra.
 * showPraise parses a command byte array and starts this activity with a flag from 1 to 4, but
 * only when one of the listed ids matches the session user. onCreate picks the background and
 * starts the frame animations for that flag. onStart schedules a task five seconds out, and onStop
 * cancels the timer and finishes the activity, so the screen does not outlive being hidden.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 称赞展示
 * 
 *
 */
public class PraiseActivity extends BaseActivity {
	
	@Override
	public final Handler getHandler() {
		return handler;
	}

	Timer timer;
	
	TimerTask hideTask;
	
	private LinearLayout praiseLayout;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.praise);
		
		praiseLayout = (LinearLayout)findViewById(R.id.praise);
		imageView = (ImageView)findViewById(R.id.praiseImageView);
		
		// getExtras() must be non-null here; showPraise always puts the flag extra. A flag outside
		// 1 to 4 matches no branch and leaves the layout as inflated.
		int imageType = this.getIntent().getExtras().getInt("flag");

		if (imageType == 1) {		//背记信息
			praiseLayout.setBackgroundResource(R.drawable.remind_layer);
			imageView.setVisibility(View.GONE);
		} else if (imageType == 2) {		//银牌
			praiseLayout.setBackgroundColor(getResources().getColor(R.color.transparent)); 
			
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.praise_silver_medal);		
			// The cast requires the medal and background resources to be animation lists; both
			// animations start only after both drawables are set.
			AnimationDrawable imgAni = (AnimationDrawable)imageView.getDrawable();
			imageView.setBackgroundResource(R.drawable.praise_silver_bg); 
			AnimationDrawable bgAni = (AnimationDrawable) imageView .getBackground();
			imgAni.start();
			bgAni.start();
		}else if (imageType == 3) {	//金牌
			imageView.setImageResource(R.drawable.praise_gold_medal);	
			AnimationDrawable imgAni = (AnimationDrawable)imageView.getDrawable();
			imageView.setBackgroundResource(R.drawable.praise_gold_bg); 
			AnimationDrawable bgAni = (AnimationDrawable) imageView .getBackground();
			imgAni.start();
			bgAni.start();
		}else if (imageType == 4) {	//彩虹
			imageView.setImageResource(R.drawable.praise_rainbow_medal);
			AnimationDrawable imgAni = (AnimationDrawable)imageView.getDrawable();
			imageView.setBackgroundResource(R.drawable.praise_rainbow_bg);
			AnimationDrawable bgAni = (AnimationDrawable) imageView .getBackground();
			imgAni.start();
			bgAni.start();
		}

		praiseLayout.setOnClickListener(new PraiseFinishListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Timer and task are null after onStop, so each start builds fresh ones: a cancelled Timer
		// rejects new tasks, and a TimerTask can be scheduled only once.
		if (timer == null) {
			timer = new Timer();
		}
		if (hideTask == null) {
			hideTask = new PraiseExitTask(this);
		}
		// Fires 5000 ms after each start.
		timer.schedule(hideTask, 5000);
	}

	@Override
	protected void onStop() {
		AppLogger.logDebug(logTag, "PraiseActivity onStop start");
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		hideTask = null;
		// Leaving the screen ends it outright, so a later start never resumes an old praise
		// screen.
		if (!isFinishing()) {
			finish();
		}
		AppLogger.logDebug(logTag, "PraiseActivity onStop end");
	}
	
	Handler handler = new PraiseHandler(this);

	/**
	 * The teacher's praise (command 52 with its kind: 1 praise, 2 gold, 3 rainbow) or reminder
	 * (command 16), followed by the ids it names. A named student sees it full screen; the
	 * kinds are flags 2, 3, 4 and the reminder is flag 1.
	 */
	public static void showPraise(BaseActivity current, byte[] data) {
		ByteReader reader = new ByteReader(data);
		try {
			byte type = reader.readByte();
			// Example: bytes 52, 2 give flag 3, which is the gold branch. Any first byte other
			// than 52 gives flag 1, and no kind byte is read.
			int flag = type == 52 ? reader.readByte() + 1 : 1;
			// The count and each id length are single signed bytes; a negative count skips the
			// loop.
			int count = reader.readByte();
			for (int i = 0; i < count; i++) {
				// Id bytes are decoded with the platform default charset and compared
				// case-insensitively with the session user id.
				String id = new String(reader.readBytes(reader.readByte()));
				if (id.equalsIgnoreCase(RuiKlasseApplication.session.userId)) {
					Intent intent = new Intent(current, PraiseActivity.class);
					intent.putExtra("flag", flag);
					current.startActivity(intent);
					// Stops at the first match, so duplicate ids start only one screen.
					return;
				}
			}
		} catch (IOException e) {
			// A failed read ends parsing with a log line, and no screen is shown.
			AppLogger.logDebug(logTag, "bad praise command", e);
		}
	}
}

