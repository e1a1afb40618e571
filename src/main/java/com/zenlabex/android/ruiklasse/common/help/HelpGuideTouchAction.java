package com.zenlabex.android.ruiklasse.common.help;

/**
 * A click or slide on the help guide surface: the position in pixels and as fractions of the
 * surface size, and the gesture (HelpGuideManager.CLICK, LEFT_SLIDING, ...).
 */
final class HelpGuideTouchAction
{
    final int    pageId;
    final float  x;
    final float  y;
    final float  xScale;
    final float  yScale;
    final int    actionType;

    HelpGuideTouchAction(int pageId, float x, float y, float xScale, float yScale, int actionType)
    {
        this.pageId = pageId;
        this.x = x;
        this.y = y;
        this.xScale = xScale;
        this.yScale = yScale;
        this.actionType = actionType;
    }
}
