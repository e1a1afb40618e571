package com.zenlabex.android.ruiklasse.activity;

/**
 * 读写值
 * @see UserIdAccessor
 * @see UsernameAccessor
 * @see RealNameAccessor
 * @see GenderAccessor
 */
public interface ValueAccessor {
	/**
	 * Values are exchanged as text, including non-text fields like gender.
	 */
	String getValue();
	void setValue(String s);
}
