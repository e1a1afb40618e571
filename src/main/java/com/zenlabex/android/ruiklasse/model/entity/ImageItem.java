/*
 * Holds per-image metadata (a list, an index, title, source, sort order, a done flag and a Uri)
 * through plain getters and setters. It also offers static helpers that turn a Bitmap into PNG or
 * JPEG bytes and decode bytes back into a Bitmap; these helpers share no state with instances.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class ImageItem {
    private List items;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    private Bitmap bitmap = null;
    private String title = "";
    private String caption = "";
    private String source = "";
    private boolean done = false;
    private int sortOrder = 0;
    private Uri uri = null;

    /**
     * Returns null for null data; BitmapFactory also returns null when the bytes cannot be
     * decoded.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /**
     * A null bitmap gives null. PNG is lossless, so compress ignores the quality value 100. Flush
     * and close run in finally, and their IOExceptions are printed, not thrown.
     */
    public static byte[] encodePng(Bitmap bitmap) {
        byte[] data = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                data = out.toByteArray();
            }
        } finally {
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * quality is passed to the JPEG encoder, from 0 for the smallest output to 100 for the best
     * quality. A null bitmap gives null, and stream errors are handled as in encodePng.
     */
    public static byte[] encodeJpeg(Bitmap bitmap, int quality) {
        byte[] data = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                data = out.toByteArray();
            }
        } finally {
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public final List getItems() {
        return items;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void markDone() {
        this.done = true;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Sets the title to null rather than clearing the text, so getTitle can return null after this
     * even though the field starts non-null.
     */
    public final void clearTitle() {
        this.title = null;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final String getSource() {
        return this.source;
    }
}
