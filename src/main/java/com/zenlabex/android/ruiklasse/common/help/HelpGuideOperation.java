package com.zenlabex.android.ruiklasse.common.help;

/**
 * One step of a help guide item: its type (HelpGuideManager.MOVE, SHOW, HIDE, JUMP, ALL_SHOW,
 * ALL_HIDE), the item it acts on (the target page id for a jump), the move distance as
 * fractions of the surface, its duration in milliseconds and the operation that follows it.
 * The clock counters are set when the operation starts.
 */
final class HelpGuideOperation
{
    int    id;
    int    nextOperationId;
    int    type;
    int    itemId;
    float  deltaX;
    float  deltaY;
    int    duration;
    int    startClockCounter;
    int    endClockCounter;
    int    executedCount;
}
