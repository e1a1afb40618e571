/*
 * Reacts to the four steps of an answer-image flow on ExamActivity. Start and confirm switch
 * imageAnswerView to mode 0 or 1, retry clears its palette, and exit launches the camera to
 * capture a photo into external storage. Every step then scrolls questionContentScrollView past
 * the question's web view, skipping any view that is null. The photo is written to a fixed file,
 * and the camera result comes back to the activity under request code 1000001.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.TreasureCallback;

import java.io.File;

public final class ExamTreasureCallback implements TreasureCallback {

    final ExamActivity activity;

    public ExamTreasureCallback(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // These null checks let each step run even when the answer view or the scroll view has not
        // been created.
        if (activity.imageAnswerView != null) {
            activity.imageAnswerView.setMode(0);
        }
        if (activity.questionContentScrollView != null) {
            int viewHeight = 0;
            if (activity.contentWebView != null) {
                viewHeight = activity.contentWebView.getHeight();
            }
            // A height of 0 means the web view is missing or not laid out yet. Then it scrolls to
            // the end instead. Otherwise it scrolls 100 px past the
            // content, e.g. a 600 px web view scrolls to y = 700.
            if (viewHeight > 0) {
                activity.questionContentScrollView
                        .scrollTo(0, viewHeight + 100);
            } else {
                activity.questionContentScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public final void onConfirm() {
        if (activity.imageAnswerView != null) {
            // Confirm sets mode 1, where start set mode 0. The scroll that follows is the same as
            // in onStart.
            activity.imageAnswerView.setMode(1);
        }
        if (activity.questionContentScrollView != null) {
            int viewHeight = 0;
            if (activity.contentWebView != null) {
                viewHeight = activity.contentWebView.getHeight();
            }
            if (viewHeight > 0) {
                activity.questionContentScrollView
                        .scrollTo(0, viewHeight + 100);
            } else {
                activity.questionContentScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public final void onRetry() {
        if (activity.imageAnswerView != null) {
            // Retry clears the drawing but leaves the view's mode as it was.
            activity.imageAnswerView.clearPalette();
        }
        if (activity.questionContentScrollView != null) {
            int viewHeight = 0;
            if (activity.contentWebView != null) {
                viewHeight = activity.contentWebView.getHeight();
            }
            if (viewHeight > 0) {
                activity.questionContentScrollView
                        .scrollTo(0, viewHeight + 100);
            } else {
                activity.questionContentScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public final void onExit() {
        // When phoneEdition is set, only a toast is shown and the method returns before the scroll step.
        if (RuiKlasseApplication.phoneEdition) {
            CommonUtils.showShortToast("手机版不提供拍照答题功能，您可使用平板电脑版体验全部功能");
            return;
        }
        // The camera is launched only when the external storage state is "mounted". Otherwise a
        // no-SD-card toast is shown, and the scroll below still runs.
        if (Environment.getExternalStorageState().equals("mounted")) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // mkdirs also creates any missing parent folders of the temp directory.
            File file = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The "output" extra gives the camera app the target Uri, which is PalettePhoto.png
            // inside the temp folder.
            intent.putExtra("output", Uri.fromFile(new File(file, "PalettePhoto.png")));
            // Request code 1000001 identifies this capture when the result returns to the
            // activity's context.
            activity.context.startActivityForResult(intent, 1000001);
        } else {
            CommonUtils.showShortToast(activity.context.getString(R.string.no_sd_card));
        }
        if (activity.questionContentScrollView != null) {
            int viewHeight = 0;
            if (activity.contentWebView != null) {
                viewHeight = activity.contentWebView.getHeight();
            }
            if (viewHeight > 0) {
                // This is the same scroll as in the other steps. For example, a 450 px web view
                // scrolls to y = 550.
                activity.questionContentScrollView.scrollTo(0, 100 + viewHeight);
            } else {
                activity.questionContentScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }
}
