/*
 * Declares an interface with no methods, constants or supertypes.
 */
package com.zenlabex.android.ruiklasse.view;

public interface Marker {
}
