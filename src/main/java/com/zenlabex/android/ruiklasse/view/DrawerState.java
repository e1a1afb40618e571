/*
 * Phases of one drawer gesture, shared by gesture and animation code.
 */
package com.zenlabex.android.ruiklasse.view;

enum DrawerState 
{
    ABOUT_TO_ANIMATE,
    ANIMATING,
    READY,
    TRACKING,
    FLYING
}
