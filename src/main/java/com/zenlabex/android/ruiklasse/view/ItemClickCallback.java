package com.zenlabex.android.ruiklasse.view;

import android.view.View;

// 数据列表项点击回调接口
public interface ItemClickCallback {
	/**
	 * 数据列表项中的控件被点击时回调
	 * 
	 * @param view 发生事件的View控件
	 */
	public void clickInItem(View view);
}
