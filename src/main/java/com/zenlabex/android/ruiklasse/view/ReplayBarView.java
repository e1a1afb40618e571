package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson's time line as one horizontal bar: each action of the lesson, in order, takes a
 * width in proportion to its duration, coloured by its kind (activity, practice, courseware and
 * resources, game). Actions of other kinds are left out. The pie chart of the same lesson uses the
 * same colours.
 */
public final class ReplayBarView extends View {
	public static final int COLOR_ACTIVITY = Color.rgb(239, 131, 46);
	public static final int COLOR_PRACTICE = Color.rgb(74, 168, 222);
	public static final int COLOR_COURSEWARE = Color.rgb(103, 186, 75);
	public static final int COLOR_GAME = Color.rgb(214, 77, 118);

	private static final int BAR_HEIGHT = 40;

	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ReplayBarView(Context context) {
		super(context);
	}

	public void setData(List<ActionItem> actionItems) {
		items.clear();
		if (actionItems != null) {
			for (ActionItem item : actionItems) {
				if (item.duration > 0 && colorOf(item.command) != 0) {
					items.add(item);
				}
			}
		}
		requestLayout();
		invalidate();
	}

	/** The colour of an action kind, or 0 for a kind the chart leaves out. */
	static int colorOf(int command) {
		switch (command) {
		case 82:
			return COLOR_ACTIVITY;
		case 8:
			return COLOR_PRACTICE;
		case 7:
			return COLOR_COURSEWARE;
		case 93:
			return COLOR_GAME;
		default:
			return 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(BAR_HEIGHT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long total = 0;
		for (ActionItem item : items) {
			total += item.duration;
		}
		if (total <= 0) {
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		float x = getPaddingLeft();
		for (ActionItem item : items) {
			float w = width * item.duration / total;
			paint.setColor(colorOf(item.command));
			canvas.drawRect(x, top, x + w, bottom, paint);
			x += w;
		}
	}
}
