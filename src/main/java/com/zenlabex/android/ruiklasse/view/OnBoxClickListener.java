package com.zenlabex.android.ruiklasse.view;

/**
 * position is the zero-based row. type is 1 for copper, 2 for silver, 3 for gold.
 */
public interface OnBoxClickListener {

	/**
	 * 箱子选择监听
	 * @param position
	 * @param type
	 */
	void onBoxClick(int position,int type);

}
