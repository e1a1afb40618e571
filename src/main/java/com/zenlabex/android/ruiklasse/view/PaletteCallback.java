/*
 * Declares no methods; PaletteLayout and its handler hold instances of it.
 */
package com.zenlabex.android.ruiklasse.view;

public interface PaletteCallback {
}
