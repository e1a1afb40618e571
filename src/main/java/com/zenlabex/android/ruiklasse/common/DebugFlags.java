package com.zenlabex.android.ruiklasse.common;

/**
 * The paper screen's name for the switch that recycles old skin bitmaps (FilePaths.recycleBitmaps).
 */
public final class DebugFlags {
	public static final boolean recycleBitmaps = FilePaths.recycleBitmaps;
}
