/*
 * Public title, author, MIME type and raw byte data for one image.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ImageData {

    public String title;
    public String author;
    public String mimeType;
    public byte[] data;

}
