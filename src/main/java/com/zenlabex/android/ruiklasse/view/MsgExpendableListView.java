/*
 * Adds pull-to-refresh to an ExpandableListView through a header row hidden by a negative top
 * padding equal to its measured height. onScroll records the first visible position, and
 * onTouchEvent starts tracking a drag only when that is 0. It then moves state from DONE to
 * PULL_To_REFRESH to RELEASE_To_REFRESH as the finger travels and reveals the header by adjusting
 * its padding. Lifting the finger in RELEASE_To_REFRESH enters REFRESHING and calls the
 * ActionListener, and every touch transition is blocked until onRefreshComplete returns the state
 * to DONE. updateHeaderState maps each state to the arrow, progress bar and text shown.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.util.Date;

/**
 * 下拉刷新
 */
public class MsgExpendableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Y where tracking began: either the down point, or the first move point after the list
	 * reached its top.
	 */
	private int startY;// 刷新的触点Y位置
	private int firstVisibleItem;
	private boolean dragging;// 标记，当前是否拖拽中

	/**
	 * The field starts at DONE, not RELEASE_To_REFRESH.
	 */
	private int state = DONE;//初始为DONE，即刷新完成的状态
	private final static int RELEASE_To_REFRESH = 0;//当前处于松开手立刻刷新的状态
	private final static int PULL_To_REFRESH = 1;//当前处于下拉刷新的状态
	private final static int REFRESHING = 2;//当前处于正在刷新的状态
	private final static int DONE = 3;//当前处于刷新完成的状态
	/**
	 * Set when the header passes into RELEASE_To_REFRESH, so that a later return to
	 * PULL_To_REFRESH plays the arrow back down; cleared on finger up or cancel.
	 */
	private boolean needFlip;

	private LayoutInflater inflater;
	private LinearLayout headerView;
	private TextView lastUpdatedText;
	private TextView tipsText;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	private RotateAnimation flipUpAnimation;//下拉时，向上转的动态
	private RotateAnimation flipDownAnimation;//下拉时向下转的动态

	/**
	 * Measured once in the constructor and used both as the hidden offset and as the drag distance
	 * needed to arm a refresh.
	 */
	private int headerHeight;
	private int headerWidth;

	/**
	 * Public and also settable through setRefreshListener; a null value makes a release into
	 * REFRESHING call nothing.
	 */
	public ActionListener refreshListener;

	public MsgExpendableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.act_msglistview_head, null);

		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(50);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		//为头部的view设置一些测量规格
		measureView(headerView);

		// The header has to be measured before it is laid out because its height is needed right
		// away for the negative padding that hides it.
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		//设置头部的填充规则，与减去高度，是因为我们可以看到，这个的值是负数的时候，它所填充的view将会在所指定的view的上面
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// Added as a list header so it scrolls with the content at position 0, which is why a drag
		// only counts when firstVisibleItem is 0.
		addHeaderView(headerView);

		//监听滚动，记录第一个可见项
		setOnScrollListener(this);

		//将两个RotateAnimation按一定的需求摆放好
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Both flips take 250 ms about the arrow's centre and keep their end angle, so the arrow
		// stays pointing up until flipDownAnimation or clearAnimation resets it.
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

	}

	/*
	 * 测量头部view的宽和高
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			// Without layout params the header is treated as full width and natural height.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		//0的时候是UNSPECIFIED，可以自由表达长度，1073741824的时候是EXACTLY，按照指定的长度来表达
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int childHeightSpec;
		// A positive fixed height is used exactly; match or wrap values fall back to UNSPECIFIED
		// so the header reports its natural height.
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		System.out.println("measureView childWidthSpec " + width + " childHeightSpec " + childHeightSpec);

		view.measure(width, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;//第一个显示Item的序号，为0表示是最上面的
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://手指按下的时候被触发
				// A down below the top of the list is ignored here; the move branch starts
				// tracking later, once the list has scrolled to position 0.
				if (firstVisibleItem == 0) {
					if (!dragging) {
						startY = (int) event.getY();
						dragging = true;
						Log.v("abc", "在down时候记录当前位置‘");
					}
				}
			break;
			case MotionEvent.ACTION_UP://手指放开了以后被触发
				if (state != REFRESHING) {//当前状态不等于REFRESHING的时候
					// A release short of the header height cancels the pull and re-hides the
					// header, while a release past it starts the refresh; the two checks cannot
					// cascade because DONE is not handled here.
					if (state == PULL_To_REFRESH) {
						state = DONE;
						updateHeaderState();
						Log.v("abc", "由下拉刷新状态，到done状态");
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						updateHeaderState();
						//通知刷新
						if (refreshListener != null) {
							refreshListener.onAction();
						}
						Log.v("abc", "由松开刷新状态，到done状态");
					}
				}
				// Each gesture ends with tracking cleared, so the next pull measures from a fresh
				// startY.
				dragging = false;
				needFlip = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture closes the header without refreshing.
				if (state != REFRESHING) {
					state = DONE;
					updateHeaderState();
				}
				dragging = false;
				needFlip = false;
				break;
			case MotionEvent.ACTION_MOVE://手指滑动的时候被触发
				int tempY = (int) event.getY();
				// If the pull began mid-list, this anchors startY to where the list reached the
				// top rather than to the original down point.
				if (!dragging && firstVisibleItem == 0) {//在move时候记录下位置
					Log.v("abc", "在move时候记录下位置");
					dragging = true;
					startY = tempY;
				}
				
				//根据滑动距离切换状态
				if (state != REFRESHING && dragging) {
					if (state == RELEASE_To_REFRESH) {
						//滑动的距离没有达到头部高度，由松开刷新状态转变到下拉刷新状态
						if ((tempY - startY) < headerHeight && (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							updateHeaderState();
							Log.v("abc", "由松开刷新状态转变到下拉刷新状态");
						}

						else if (tempY - startY <= 0) {
							//推到了最上面，达到done的状态
							state = DONE;
							updateHeaderState();
							Log.v("abc", "由松开刷新状态转变到done状态");
						}
					}
					if (state == PULL_To_REFRESH) {//下拉刷新状态
						//下拉的距离达到头部高度时，转为松开刷新的状态
						if ((tempY - startY) >= headerHeight) {
							state = RELEASE_To_REFRESH;
							needFlip = true;
							updateHeaderState();
							Log.v("abc", "由done或者下拉刷新状态转变到松开刷新");
						}
						else if (tempY - startY <= 0) {
							//推到了最上面
							state = DONE;
							updateHeaderState();
							Log.v("abc", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					if (state == DONE) {//如果当前已经为DONE的状态了
						if (tempY - startY > 0) {//如果向下滑动为正值，认定为当前的状态为下拉刷新状态，并且立即更新状态
							state = PULL_To_REFRESH;
							updateHeaderState();
						}
					}

					// The padding follows the finger: with headerHeight 100 and a 60 px drag, the
					// top padding is -40 and 60 px of the header show.
					if (state == PULL_To_REFRESH) {//当前已经为下拉刷新状态了
						headerView.setPadding(0, -1 * headerHeight + (tempY - startY), 0, 0);
						//当tempY - startY为0的时候，头部完全隐藏；等于headerHeight的时候，头部完全显示
						headerView.invalidate();
					}
					if (state == RELEASE_To_REFRESH) {//当前下拉超过了可以刷新的状态
						// This is the same offset minus height formula, now positive, e.g. a 130
						// px drag gives padding 30, pushing the header content down further.
						headerView.setPadding(0, tempY - startY - headerHeight, 0, 0);
						headerView.invalidate();
					}

				}

				break;
		}
		// The event is always passed on, so the list keeps its normal scrolling and clicks during
		// a pull.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void updateHeaderState() {
		switch (state) {
			// Only the release state and the needFlip case start an arrow animation; the other
			// states clear it, which drops any kept rotation.
			case RELEASE_To_REFRESH://当前处于下拉到最底部时的状态
				arrowImage.setVisibility(View.VISIBLE);//设置控件的Visibility，控制控件的显示与隐藏
				progressBar.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipUpAnimation);//改变方向
				tipsText.setText("松开刷新");
				Log.v("abc", "当前状态，松开刷新");
				break;
			case PULL_To_REFRESH://当前处于下拉刷新的状态
				progressBar.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);
				//是由“松开刷新”到“下拉刷新”的状态变化
				if (needFlip) {
					needFlip = false;
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipDownAnimation);
				}
				tipsText.setText("下拉刷新");
				Log.v("abc", "当前状态，下拉刷新");
				break;
			case REFRESHING://当前处于正在刷新的状态
				// Zero padding parks the header fully visible while the refresh runs, whatever the
				// finger distance was.
				headerView.setPadding(0, 0, 0, 0);
				headerView.invalidate();
				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				tipsText.setText("正在刷新...");
				lastUpdatedText.setVisibility(View.VISIBLE);
				Log.v("abc", "当前状态,正在刷新...");
				break;
			case DONE:
				// DONE leaves the arrow's visibility as it was and only hides the tip text and
				// progress bar.
				headerView.setPadding(0, -1 * headerHeight, 0, 0);//draw的高度为0了，实际view不显示
				headerView.invalidate();
				progressBar.setVisibility(View.GONE);
				arrowImage.clearAnimation();
				tipsText.setText("下拉刷新");
				tipsText.setVisibility(View.GONE);//状态为done时提示文字隐藏
				lastUpdatedText.setVisibility(View.VISIBLE);
				Log.v("abc", "当前状态，done");
				break;
		}
	}

	/**
	 * The client must call this after handling onAction; until then the state stays REFRESHING and
	 * all pulls are ignored. It stamps the current local time into the last-updated text and hides
	 * the header again.
	 */
	public final void onRefreshComplete() {
		state = DONE;//设置状态为最后已经刷新了的
		lastUpdatedText.setText("最近更新:" + new Date().toLocaleString());//设置当前的刷新时间
		updateHeaderState();//更新界面
	}

	public final void setRefreshListener(ActionListener listener) {
		refreshListener = listener;
	}
}
