/*
 * Declares no fields or methods; PaletteLayout holds one as a setting.
 */
package com.zenlabex.android.ruiklasse.view;

public final class PaletteSettings {
}
