package com.zenlabex.android.ruiklasse.activity;

/**
 * Holds only the activity reference and has no behaviour of its own.
 */
final class DemonstrateHolder
{
    final DemonstrateActivity activity;

    DemonstrateHolder(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }
}
