package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.AttrIds;

/**
 * The tools drawer at the right edge of a teaching screen: a handle that opens and closes a
 * content panel with a short animation, and a row of handle tools shown beside the handle.
 * Children are found by the ids given in the attributes (index 0 handle, 1 content, 2 handle
 * tools); the order of the children in the layout decides whether the content grows upwards
 * (handle below) or downwards (handle above).
 */
public class EnhancedSlidingDrawer extends LinearLayout {
	private final int handleId;
	private final int contentId;
	private final int handleToolsId;
	private final int animationDuration;
	private final boolean allowSingleTap;
	private final int fixedContentHeight;
	private View handle;
	private View content;
	private View handleTools;
	private final DrawerHandler handler;

	boolean locked;
	boolean expanded;

	private boolean animating;
	private boolean opening;
	private long animationStart;
	private int startHeight;
	private int targetHeight;

	public EnhancedSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attribute indexes: 0 handle id, 1 content id, 2 handle tools id, 3 animation
		// duration (default 300 ms), 4 allowSingleTap, 5 locked, 6 expanded, 7 content height
		// (0 = as measured).
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.enhancedSlidingDrawerAttrs);
		handleId = a.getResourceId(0, 0);
		contentId = a.getResourceId(1, 0);
		handleToolsId = a.getResourceId(2, 0);
		animationDuration = a.getInteger(3, 300);
		allowSingleTap = a.getBoolean(4, true);
		locked = a.getBoolean(5, false);
		expanded = a.getBoolean(6, false);
		fixedContentHeight = a.getDimensionPixelSize(7, 0);
		a.recycle();
		handler = new DrawerHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handleTools = handleToolsId != 0 ? findViewById(handleToolsId) : null;
		if (handle == null || content == null) {
			throw new IllegalArgumentException("EnhancedSlidingDrawer needs a handle and a content child");
		}
		if (allowSingleTap) {
			handle.setOnClickListener(new DrawerHandleClickListener(this));
		}
		// Nothing shows until there are tools: showTools and showHandleTools reveal the parts.
		handle.setVisibility(View.GONE);
		if (handleTools != null) {
			handleTools.setVisibility(View.GONE);
		}
		content.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	/** Shows the handle, so the content with the drawer's tools can be opened. */
	public void showTools() {
		handle.setVisibility(View.VISIBLE);
	}

	/** Shows the tools that sit beside the handle. */
	public void showHandleTools() {
		if (handleTools != null) {
			handleTools.setVisibility(View.VISIBLE);
		}
	}

	public boolean isContentOpen() {
		return expanded;
	}

	public void closeContent() {
		animateClose();
	}

	public void animateOpen() {
		if (expanded && !animating) {
			return;
		}
		expanded = true;
		content.setVisibility(View.VISIBLE);
		startAnimation(true, openHeight());
	}

	public void animateClose() {
		if (!expanded && !animating) {
			return;
		}
		expanded = false;
		startAnimation(false, 0);
	}

	private int openHeight() {
		if (fixedContentHeight > 0) {
			return fixedContentHeight;
		}
		int width = getWidth() > 0 ? getWidth() : getLayoutParams() != null ? getLayoutParams().width : 0;
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return content.getMeasuredHeight();
	}

	private void startAnimation(boolean open, int target) {
		opening = open;
		startHeight = content.getVisibility() == View.VISIBLE ? content.getHeight() : 0;
		targetHeight = target;
		animationStart = SystemClock.uptimeMillis();
		animating = true;
		handler.removeMessages(1000);
		handler.sendEmptyMessage(1000);
	}

	/**
	 * One step of the open/close animation; schedules the next step until the content has
	 * reached its open height or is closed.
	 */
	void IMTStart() {
		if (!animating) {
			return;
		}
		float t = animationDuration > 0
				? (SystemClock.uptimeMillis() - animationStart) / (float) animationDuration : 1f;
		if (t > 1f) {
			t = 1f;
		}
		int h = startHeight + (int) ((targetHeight - startHeight) * t);
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		if (t >= 1f) {
			animating = false;
			if (opening) {
				lp.height = fixedContentHeight > 0 ? fixedContentHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				content.setVisibility(View.GONE);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			content.setLayoutParams(lp);
			return;
		}
		lp.height = h;
		content.setLayoutParams(lp);
		handler.sendEmptyMessageDelayed(1000, 16);
	}
}
