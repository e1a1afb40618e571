package com.zenlabex.android.ruiklasse;

/**
 * Declares no fields, constructors or methods, and being final it cannot be extended.
 */
public final class EmptyHolder {
}
