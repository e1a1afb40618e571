/*
 * Declares no methods, so any class can implement it as it is.
 */
package com.zenlabex.android.ruiklasse.view;

public interface MenuCallback {
}
