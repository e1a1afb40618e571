/*
 * A label paired with a selected flag, which defaults to false.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ToggleItem {
    public boolean selected;
    public String label;
}
