package com.zenlabex.android.ruiklasse;

/**
 * Each group is a fixed-order array, so moving an entry changes the index it is found at.
 */
public final class AttrIds {
  public static final int[] reservedPairAttrs = {
    R.attr.reservedFirst, R.attr.reservedSecond
  };
  public static final int[] reservedSingleAttrs = {
    R.attr.reservedSingle
  };
  public static final int[] enhancedSlidingDrawerAttrs = {
    R.attr.handle, R.attr.content, R.attr.handleTools, R.attr.drawerDuration, R.attr.allowSingleTap, R.attr.locked, R.attr.expanded, R.attr.contentHeight
  };
  public static final int[] pageNumberViewAttrs = {
    R.attr.currentPage, R.attr.pageCount
  };
  public static final int[] panelSlidingDrawerAttrs = {
    R.attr.animationDuration, R.attr.position, R.attr.linearFlying, R.attr.closedHandle, R.attr.openedHandle
  };
}
