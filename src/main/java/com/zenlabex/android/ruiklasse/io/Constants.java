/*
 * Holds one public static int that any code can read or reassign.
 */
package com.zenlabex.android.ruiklasse.io;

public final class Constants
{
    public static int CODE = 23643;
}
