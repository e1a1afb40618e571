/*
 * Chapter tree node; children is a raw list with untyped entries.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.ArrayList;

public final class ChapterData {
    public String title;
    public String subtitle;
    public String url;
    public String iconUrl;
    public ArrayList children;
}
