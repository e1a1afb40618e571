/*
 * Declares an empty marker interface that has no methods.
 */
package com.zenlabex.android.ruiklasse.view;

public interface PanelMarker
{
}
