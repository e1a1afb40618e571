package com.zenlabex.android.ruiklasse;

/**
 * Each group is a fixed-order array, so moving an entry changes the index it is found at.
 */
public final class AttrIds {
  public static final int[] reservedPairAttrs = {
    2130771983, 2130771984
  };
  public static final int[] reservedSingleAttrs = {
    2130771985
  };
  public static final int[] enhancedSlidingDrawerAttrs = {
    2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975
  };
  public static final int[] pageNumberViewAttrs = {
    2130771976, 2130771977
  };
  public static final int[] panelSlidingDrawerAttrs = {
    2130771978, 2130771979, 2130771980, 2130771981, 2130771982
  };
}
