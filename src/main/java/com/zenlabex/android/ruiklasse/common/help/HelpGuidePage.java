/*
 * Data holder for one guide page: its id, the ids that left and right slides jump to, its items
 * and its background bitmap.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.graphics.Bitmap;

import java.util.List;

public final class HelpGuidePage
{
    public int      pageId;
    public int      prevPageId;
    public int      nextPageId;
    public boolean  visible = true;
    public List     items;
    public Bitmap   background;
    public String   name;
}
