/*
 * Adds pull-to-refresh to a ListView through a header row kept hidden by a top padding of minus
 * its measured height. onScroll records the first visible position. onTouchEvent follows a drag
 * that begins with the list at its top, moves a state among DONE, PULLTOREFRESH, RELEASE and
 * REFRESHING, and reveals the header by the drag distance. updateHeaderState turns each state into
 * the header's padding, arrow, progress bar and texts. Releasing past the header height enters
 * REFRESHING and calls refreshListener.onFinish, and the header stays open until onRefreshComplete
 * or refresh is called.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.util.Date;

public class MsgListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * Index of the first visible row, kept by onScroll; a pull is tracked only while this is 0,
	 * that is, while the list sits at its top.
	 */
	private int firstVisibleItem = 0;
	/**
	 * True once startY is taken for the current gesture; ACTION_UP and ACTION_CANCEL clear it so
	 * the next gesture records a fresh start point.
	 */
	private boolean touching = false;
	// 下拉箭头的转180°动画
	private RotateAnimation rotateUpAnimation;
	// 下拉箭头的转回来的动画
	private RotateAnimation rotateDownAnimation;
	/**
	 * Current header state, one of the constants declared below onTouchEvent; it starts as DONE
	 * (3), with the header hidden.
	 */
	private int state = 3;
	
	/**
	 * Set when this gesture enters RELEASE, so a later return to PULLTOREFRESH turns the arrow
	 * back. Cleared on ACTION_UP and ACTION_CANCEL.
	 */
	private boolean needReset = false;

	private LinearLayout headerView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private int startY = 0;

	/**
	 * Measured header height, used both as the hidden offset and as the drag distance at which
	 * PULLTOREFRESH becomes RELEASE.
	 */
	private int headerHeight = 0;
	private int headerWidth = 0;
	private LayoutInflater inflater;

	public MsgListView(Context context, AttributeSet attrs) {
		
		
		
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the view carries no layout params and the fallback below
		// supplies them.
		headerView = (LinearLayout) inflater.inflate(
				R.layout.act_msglistview_head, null);

		arrowImageView = (ImageView)headerView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(50);
		arrowImageView.setMinimumHeight(50);
		
		progressBar = (ProgressBar)headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView)headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView)headerView.findViewById(R.id.head_lastUpdatedTextView);
		
		// 测量头部视图以获得其高度
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The parent spec 0 is UNSPECIFIED, so the header is measured at its natural content size;
		// only a positive fixed height in lp is taken exactly.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		
		System.out.println("measureView childWidthSpec " + childWidthSpec + " childHeightSpec " + childHeightSpec);
		
		headerView.measure(childWidthSpec, childHeightSpec);
		
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		
		// A top padding of minus the height pushes the whole header out of sight above the list,
		// e.g. a 100 px header gets padding -100.
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		
		Log.v("size", "width:"+headerWidth+" height:"+headerHeight);
		
		addHeaderView(headerView);
		
		setOnScrollListener(this);
		
		// Both arrow turns pivot on the arrow's center, last 250 ms, and keep their end angle
		// (fillAfter) so the arrow stays pointing the new way.
		rotateUpAnimation = new RotateAnimation(0, -180, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		
		rotateDownAnimation = new RotateAnimation(-180, 0, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			
			
			// startY is recorded only when the list is at its top and no start point exists yet
			// for this gesture.
			if (firstVisibleItem == 0 && !touching)
			{
				startY = (int)event.getY();
				touching = true;
				
				Log.v("abc","在down时候记录当前位置‘");
			}
			
			break;
			
		case MotionEvent.ACTION_CANCEL:
			
			// A cancelled gesture closes the header without refreshing.
			if (state != REFRESHING)
			{
				state = DONE;
				updateHeaderState();
			}
			touching = false;
			needReset = false;
			break;
			
		case MotionEvent.ACTION_UP:
			
			// While REFRESHING (2), lifting the finger changes nothing. From PULLTOREFRESH (1) the
			// header closes, and from RELEASE (0) refreshing begins. The two checks never chain,
			// because state 1 becomes 3, not 0.
			if (state != 2)
			{
				if (state == 1)
				{
					state = 3;
					updateHeaderState();
					Log.v("abc","由下拉刷新状态，到done状态");
				}
				if (state == 0)
				{
					state = 2;
					updateHeaderState();
					if (refreshListener != null)
					{
						refreshListener.onFinish();
					}
					Log.v("abc","由松开刷新状态，到done状态");
				}
			}
			
			touching = false;
		
			needReset = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			int tempY = (int)event.getY();
			
			// A drag that starts lower in the list gets its start point here, on the first move
			// after the list reaches its top.
			if (!touching && firstVisibleItem == 0)
			{
				Log.v("abc","在move时候记录下位置");
				touching = true;
				startY = tempY;
			}
			
			if (state != 2 && touching)
			{
				// The checks run in this order so one move event climbs at most one step: from
				// DONE a move only reaches PULLTOREFRESH, and RELEASE comes on a later event.
				// Going back, RELEASE drops to PULLTOREFRESH when the drag is below the header
				// height and to DONE once the finger is at or above the start.
				if (state == RELEASE)
				{
					if (tempY - startY < headerHeight && tempY - startY > 0)
					{
						state = PULLTOREFRESH;
						updateHeaderState();
						Log.v("abc","由松开刷新状态转变到下拉刷新状态");
					}else if (tempY - startY <= 0)
					{
						state = DONE;
						updateHeaderState();
						Log.v("abc","由松开刷新状态转变到done状态");
					}
				}
				if (state == PULLTOREFRESH)
				{
					if (tempY - startY >= headerHeight )
					{
						state = RELEASE;
						needReset = true;
						updateHeaderState();
						Log.v("abc","由done或者下拉刷新状态转变到松开刷新");
					}
					else if (tempY - startY <= 0)
					{
						state = DONE;
						updateHeaderState();
						Log.v("abc","由DOne或者下拉刷新状态转变到done状态");
					}
				}
				if (state == DONE)
				{
					if (tempY - startY > 0)
					{
						state = PULLTOREFRESH;
						updateHeaderState();
					}
				}
				
				
				// In both visible states the top padding is the drag minus the header height. With
				// a 100 px header, a 40 px drag gives -60 (40 px shown), and a 150 px drag gives
				// 50, a gap above the fully shown header.
				if (state == PULLTOREFRESH)
				{
					headerView.setPadding(0, headerHeight * -1 + (tempY-startY), 0, 0);
					headerView.invalidate();
				}
				if (state == RELEASE)
				{
					headerView.setPadding(0, (tempY - startY - headerHeight), 0, 0);
					headerView.invalidate();
				}
			
				
			}
	
			break;
			
			
		}
		
		
		// Every path ends here, so ListView still gets each event and keeps its normal scrolling.
		return super.onTouchEvent(event);
	}
	
	/**
	 * State codes; onTouchEvent also uses their numeric values directly.
	 */
	private final int DONE = 3;
	private final int RELEASE = 0;
	 private final int REFRESHING = 2;
	private final int PULLTOREFRESH = 1;


	/**
	 * Ends the REFRESHING state begun on ACTION_UP: stamps the last-updated text with the current
	 * local time and hides the header again.
	 */
	public final void onRefreshComplete() {
		state = DONE;  
        lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());  
        updateHeaderState();
	}
	
	/** The comments were loaded again: the pull-to-refresh header closes. */
	public final void refresh() {
		onRefreshComplete();
	}
	
	private void updateHeaderState( ) {
		
		switch (state)
		{
		case DONE:
			
			// DONE leaves the arrow's visibility unchanged; PULLTOREFRESH and RELEASE make the
			// arrow visible again after REFRESHING hid it.
			headerView.setPadding(0, (-1) * headerHeight, 0, 0);
			headerView.invalidate();
			
			progressBar.setVisibility(View.GONE); 
	        arrowImageView.clearAnimation();
            tipsTextView.setText("下拉刷新");
			
			
			
            tipsTextView.setVisibility(View.GONE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            
            Log.v("abc","当前状态，done");
			
			break;
		case PULLTOREFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);  
			lastUpdatedTextView.setVisibility(View.VISIBLE); 
			
			arrowImageView.clearAnimation();  
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow turns back down only when coming from RELEASE; entered from DONE, it stays
			// still.
			if (needReset == true)
			{
				needReset = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);
				
			}
			
            tipsTextView.setText("下拉刷新"); 
            
            Log.v("abc","当前状态，下拉刷新");
			break;
		case RELEASE:
			arrowImageView.setVisibility(View.VISIBLE);  
			progressBar.setVisibility(View.GONE);
			
			tipsTextView.setVisibility(View.VISIBLE);  
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			// Each entry to RELEASE restarts the upward turn, and fillAfter holds the arrow at
			// -180 degrees.
			arrowImageView.startAnimation(rotateUpAnimation);
			
            tipsTextView.setText("松开刷新");
            Log.v("abc","当前状态，松开刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole header while loading, whatever the finger's last
			// position was.
			headerView.setPadding(0, 0, 0, 0);
			headerView.invalidate();
			
			progressBar.setVisibility(View.VISIBLE); 
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			
			tipsTextView.setText("正在刷新..."); 
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.v("abc","当前状态,正在刷新...");
			break;
		}
		
		
	}
	
	
	/**
	 * Notified through onFinish when a release starts refreshing; it may stay null, and the touch
	 * handler checks for that.
	 */
	public FinishListener refreshListener;
	
	
	public final void setOnRefreshListener(FinishListener listener) {
        refreshListener = listener;
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached for onTouchEvent, which tracks pulls only while this is 0.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
