/*
 * Callback that runs through handler message 0 once a save thread finishes, even when writing
 * failed.
 */
package com.zenlabex.android.ruiklasse.view;

public interface PaletteListener   
{
    public abstract void onSaveComplete();
     
}
