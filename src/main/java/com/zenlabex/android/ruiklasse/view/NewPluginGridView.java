/*
 * Measures a GridView tall enough to show all its rows at once.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NewPluginGridView extends GridView
{

	public NewPluginGridView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
	}

	// 让GridView展开显示全部内容（用于嵌套在滚动视图中）
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST lets the
		// grid report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
