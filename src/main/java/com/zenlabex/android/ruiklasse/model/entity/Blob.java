/*
 * Pairs a name with raw byte content; both start null.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Blob {

    public String name;
    public byte[] content;

}
