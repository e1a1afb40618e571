/*
 * Handler tied to ResourcePptActivity whose handleMessage passes each message to BaseHandler and
 * changes no activity state itself.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class ResourcePptHandler extends BaseHandler {
    final ResourcePptActivity activity;

    private ResourcePptHandler(ResourcePptActivity resourcePptActivity) {
        activity = resourcePptActivity;
    }

    /**
     * Delegates to the private constructor. The byte argument is not stored.
     */
    ResourcePptHandler(ResourcePptActivity resourcePptActivity, byte marker) {
        this(resourcePptActivity);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
    }
}
