/*
 * Declares no methods, so implementing it only marks a type as a drawer-scroll listener.
 */
package com.zenlabex.android.ruiklasse.view;

public interface OnDrawerScrollListener
{
}
