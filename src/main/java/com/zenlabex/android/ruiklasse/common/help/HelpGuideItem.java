package com.zenlabex.android.ruiklasse.common.help;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One picture on a help guide page. Position and size are fractions of the surface; state is
 * HelpGuideManager.ITEM_SHOWN or ITEM_HIDDEN. The default fields keep the parsed values that a
 * page reset restores.
 */
final class HelpGuideItem
{
    int      id;
    float    x;
    float    y;
    float    defaultX;
    float    defaultY;
    float    targetX;
    float    targetY;
    float    width;
    float    height;
    String   src;
    Bitmap   bitmap;
    int      state;
    int      defaultState;
    boolean  enabled;
    boolean  defaultEnabled;
    int      currentOperationId;
    int      defaultOperationId;
    // Clock tick of the last move step applied to this item.
    int      lastMoveClockCounter;
    List     operations;
}
