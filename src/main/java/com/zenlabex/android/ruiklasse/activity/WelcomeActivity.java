/*
 * A welcome screen with four pages in a ViewFlipper, paged by horizontal flings and tracked by
 * four dot images. onCreate finds the views, gives the four flipper buttons and the now button one
 * shared click listener, and builds a GestureDetector that reports back to this activity. Touches
 * reaching the activity go through onTouchEvent to the detector, which calls onFling. onFling
 * turns the page and then repaints the dots from the flipper's displayed child. onCreate must run
 * before any touch, since the detector and the flipper are only set there.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements
		OnGestureListener, OnTouchListener {
	/**
	 * Dot order must match the flipper's child order, because onFling highlights the dot whose
	 * list position equals the displayed child index.
	 */
	private List dots = new ArrayList();
	
	private ImageView dotImage0;
	private ImageView dotImage1;
	private ImageView dotImage2;
	private ImageView dotImage3;
	
	private ViewFlipper flipper;
	private Button flipperButton0;
	private Button flipperButton1; 
	private Button flipperButton2;
	private Button flipperButton3;
	
	private Button nowButton;

	// Gesture control
	private GestureDetector gestureDetector;
	WelcomeActivity self;
	private DefaultMessageHandler handler;

	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.welcome);	
		self = this;
		
		dotImage0 = (ImageView) findViewById(R.id.iv_0);// 1
		dotImage1 = (ImageView) findViewById(R.id.iv_1);// 2
		dotImage2 = (ImageView) findViewById(R.id.iv_2);// 3
		dotImage3 = (ImageView) findViewById(R.id.iv_3);// 4
		dots.add(dotImage0);
		dots.add(dotImage1);
		dots.add(dotImage2);
		dots.add(dotImage3);
		
		flipper  = (ViewFlipper)findViewById(R.id.mViewFlipper);
		
		flipperButton0 = (Button)findViewById(R.id.flipper_bn0);
		// clickListener is a field initializer, so it already exists when onCreate registers it
		// here.
		flipperButton0.setOnClickListener(clickListener);
		flipperButton1 = (Button)findViewById(R.id.flipper_bn1);
		flipperButton1.setOnClickListener(clickListener);
		flipperButton2 = (Button)findViewById(R.id.flipper_bn2);
		flipperButton2.setOnClickListener(clickListener);
		flipperButton3 = (Button)findViewById(R.id.flipper_bn3);
		flipperButton3.setOnClickListener(clickListener);
		
		nowButton = (Button)findViewById(R.id.bn_now);
		nowButton.setOnClickListener(clickListener);

		gestureDetector = new GestureDetector(this, this);
	}
	
	/**
	 * 界面控件监听器
	 */
	private OnClickListener clickListener = new WelcomeButtonClickListener(this);

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("TAg","onDown------>onGestureDetector对应的事件处理");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean bol = false;
		Log.i("TAG", "onFling----->onGestureDetector对应的滑动事件");
		
		// A horizontal move over 120 pixels counts as a swipe; for example, x going from 400 to
		// 250 is 150, so the next page shows. Any smaller move returns false with the dots
		// untouched.
		if(e1.getX()-e2.getX()>120){
			flipper.setInAnimation(this, R.anim.left_push_in);
			flipper.setOutAnimation(this, R.anim.left_push_out);
			
			// Index 3 is the last of the four pages, so this guard stops showNext from wrapping
			// round to the first.
			if(flipper.getDisplayedChild()!=3){
				flipper.showNext();
			}
			
		}else if(e2.getX()-e1.getX()>120){
			flipper.setInAnimation(this, R.anim.right_push_in);
			flipper.setOutAnimation(this, R.anim.right_push_out);
			// The same guard at index 0 stops a right swipe from wrapping to the last page.
			if(flipper.getDisplayedChild()!=0){
				flipper.showPrevious();
			}
			
		}else {
			return bol;
		}
		
		// For example, moving from page 1 to 2 marks dot 2 current and the rest plain; at an edge,
		// the dots are simply repainted unchanged.
		int index = flipper.getDisplayedChild();
		for(int i=0;i<dots.size();i++){
			if(i==index)
			{
				((ImageView) dots.get(i)).setBackgroundResource(R.drawable.dot_current);
			}else
			{
				((ImageView) dots.get(i)).setBackgroundResource(R.drawable.dot);
			}
		}	
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("TAG", "onLongPress---->onGestureDetector");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Welcome_onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("TAG", "onScroll------>onGestureDetector");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("TAG", "onShowPress-------->onGestureDetector");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("TAG", "onSingleTapUp------->onGestureDetector");
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		// Returns true whatever the detector reports, so the activity always treats the touch as
		// handled.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
