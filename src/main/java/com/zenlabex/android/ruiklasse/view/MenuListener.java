/*
 * Declares no methods; implementing it adds no obligations at all.
 */
package com.zenlabex.android.ruiklasse.view;

public interface MenuListener {
}
