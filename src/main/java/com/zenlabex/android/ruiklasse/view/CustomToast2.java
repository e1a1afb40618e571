/*
 * Shows app messages in one shared Toast with a custom layout built from R.layout.toast_view. The
 * layout, its text and icon views, and the Toast are made once with the first context passed in
 * and reused for every later call. Each call sets the text, fades and slides the layout in, and
 * sends a delayed message to ToastCancelHandler. That handler hides the toast only if no later
 * call has happened since.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;

public final class CustomToast2 extends Toast{

    /**
     * Single shared toast, created on first show and reused afterwards.
     */
    static Toast toast;

    /**
     * Time of the latest show; a pending hide message only acts if its stamp still equals this
     * value.
     */
    static long lastShowTime = 0;

    static Handler cancelHandler = new ToastCancelHandler();

    private static int iconRes = R.drawable.toast_icon;

    private static int gravity = Gravity.TOP;

    private static float textSize = 20;

    private static int textColor = Color.WHITE;

    private static LinearLayout toastLayout;

    private static TextView toastText;

    private static ImageView toastImage;
    
    /**
     * Never used to make a toast; all work goes through the static show method.
     */
    protected CustomToast2() {
        super(null);
    }

    public static Toast show(Context context, CharSequence text, int duration) {
        Integer tempIconRes = iconRes;
        int tempGravity = gravity;
        
        // Inflated once with the first caller's context; later calls reuse it and only change its
        // content.
        if (toastLayout == null) {
            toastLayout = (LinearLayout) View.inflate(context, R.layout.toast_view, null).findViewById(R.id.toast_layout_root);
        }
        if (toastImage == null) {
            toastImage = (ImageView) toastLayout.findViewById(R.id.image);
        }
        if (toastText == null) {
            toastText = (TextView) toastLayout.findViewById(R.id.text);
        }
        
        if (toastLayout != null) {
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(200);
			set.addAnimation(animation);
			// Slides in from one full height above its place while fading in, both over 200 ms.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
					0.0f);
			animation.setDuration(200);
			set.addAnimation(animation);
			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.5f);
			toastLayout.setLayoutAnimation(controller);
		}
        
        toastText.setText(text);
        toastText.setTextColor(textColor);
        toastLayout.setBackgroundResource(R.drawable.toast_bg);
        
        if (tempIconRes != null) {
            toastImage.setBackgroundResource(tempIconRes);
        }

        // The text and duration passed here only matter for the first call; later text comes from
        // toastText.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        }

        if (tempGravity != Gravity.NO_GRAVITY) {
            toast.setGravity(tempGravity, 0, 0);
        } else {
            toast.setGravity(Gravity.TOP, 0, 0);
        }
        
        // Always shown long, whatever duration is passed in.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        Message msg = new Message();
        msg.what = 100;
        // A later show replaces this stamp, so this call's hide message no longer matches and
        // leaves that toast alone.
        lastShowTime = System.currentTimeMillis();
        msg.obj = lastShowTime;
        // Hides the toast once a long toast's time (3.5 s) has passed, unless shown again since.
        cancelHandler.sendMessageDelayed(msg, 3500);
		return toast;
    }
}
