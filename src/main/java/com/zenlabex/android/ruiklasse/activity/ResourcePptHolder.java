package com.zenlabex.android.ruiklasse.activity;

/**
 * Holds only a back reference to the activity. It carries no state or behaviour of its own.
 */
final class ResourcePptHolder {
    final ResourcePptActivity activity;

    ResourcePptHolder(ResourcePptActivity resourcePptActivity) {
        activity = resourcePptActivity;
    }
}
