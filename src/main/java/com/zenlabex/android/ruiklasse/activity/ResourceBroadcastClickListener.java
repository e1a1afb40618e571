/*
 * Handles two broadcast buttons on the resource screen. The broadcast button sends the current
 * file name as command 99 through CommandThread when the session role is 2, and locks itself for 3
 * seconds against repeated presses. The broadcast_to_stu button flips isBroadcastToStu and sends
 * order 96 for the resource path: with 0x7f when the flag was set, and with itemIndex when it was
 * clear.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class ResourceBroadcastClickListener implements View.OnClickListener {

    final ResourceActivity activity;

    ResourceBroadcastClickListener(ResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final View button = v;
        if (button.getId() == R.id.broadcast) {
            if (button.isEnabled()) { // 只有可用的时候，方法才继续，防止频繁按按钮
                button.setPressed(false);
                button.setEnabled(false); // 把自己setEnabled为false
                button.postDelayed(new BroadcastEnableThread(this, button), 3000); // 把自己3000毫秒之后，enable为true
                Animation scaleMbAnim = AnimationUtils.loadAnimation(activity.context, R.anim.scale_mb_cs);
                v.startAnimation(scaleMbAnim);

                // With no file chosen yet, the first resource's zip code and city form the name,
                // e.g. "a" and "b" give "a.b"; this needs resources to be non-empty.
                if (activity.currentFileName == null) {
                    activity.currentFileName = activity.resources.get(0).getZipCode() + "."
                            + activity.resources.get(0).getCity();
                }

                // Names ending in rklasse only get a toast; other names are sent, but only by a
                // session with role 2.
                if (!activity.currentFileName.endsWith("rklasse")) {
                    ControlApiImpl.getInstance();
                    String resourceName = activity.currentFileName;
                    if (RuiKlasseApplication.session.role == 2) {
                        AppLogger.logWarn("ControlApiImpl", "resourceName is " + resourceName);
                        new CommandThread((byte) 99, false, resourceName).start();
                    }
                } else {
                    CommonUtils.showShortToast("此类资源暂不支持此功能");
                }
            }
        } else if (button.getId() == R.id.broadcast_to_stu) {
            // While the application is syncing, the toggle is refused with a toast and the flag
            // stays unchanged.
            if (RuiKlasseApplication.isSyncing) {
                CommonUtils.showShortToast(this.activity.getString(R.string.can_not_resource_broadcast));
            } else {
                if (activity.isBroadcastToStu) {
                    // The button picture changes together with the flag, so it shows which of the
                    // two orders was sent last.
                    activity.broadcastToStuButton.setBackgroundDrawable(activity.broadcastToStuDrawable);
                    ControlApiImpl.getInstance().sendOrder96(activity.resourcePath, (byte) 0x7f, true);
                    activity.isBroadcastToStu = false;
                } else {
                    activity.broadcastToStuButton.setBackgroundDrawable(activity.broadcastToStuDisableDrawable);
                    ControlApiImpl.getInstance().sendOrder96(activity.resourcePath, activity.itemIndex, true);
                    activity.isBroadcastToStu = true;
                }
                Animation scaleMbAnim = AnimationUtils.loadAnimation(activity.context, R.anim.scale_mb_cs);
                v.startAnimation(scaleMbAnim);
            }
        }
    }
}
