/*
 * Turns a broadcast extra "oneActionLog", written as "action,x,y", into a MotionEvent and
 * dispatches it to the activity as if it were a real touch.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

final class OneActionReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    OneActionReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String actionLog = intent.getStringExtra("oneActionLog");
            if (actionLog != null) {
                // Fewer than three fields drop the broadcast, and fields past the third are
                // ignored.
                String[] actions = actionLog.split(",");
                if (actions != null && actions.length >= 3) {
                    int action = 0;
                    float xPercent = 0, yPercent = 0;

                    try {
                        action = Integer.parseInt(actions[0]);
                        xPercent = Float.parseFloat(actions[1]);
                        yPercent = Float.parseFloat(actions[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The parsed values go straight in as the event's action and coordinates, with
                    // zero times and pressure. For example, "0,120.5,300" becomes ACTION_DOWN at
                    // (120.5, 300).
                    MotionEvent mvEvent = MotionEvent.obtain(0, 0, action, xPercent, yPercent, 0, 0, 0, 0, 0, 0, 0);
                    this.activity.dispatchTouchEvent(mvEvent);
                }
            }
        }
    }
}
