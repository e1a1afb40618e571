/*
 * Callback interface whose single method receives a changed float value.
 */
package com.zenlabex.android.ruiklasse.view;

public interface OnValueChangedListener {
	public void onValueChanged(float value);
}
