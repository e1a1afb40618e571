/*
 * Shows a message in one shared, customized Toast. The layout is inflated once and reused, and
 * each call resets its text, colour, slide-in animation and background. The background bitmap is
 * reloaded from the skin directory on every call after the previous one is detached and recycled,
 * so the class keeps only one. Each call also records lastShownTime and posts a delayed message
 * carrying that time to the static handler. show returns the Toast without calling the Toast's own
 * show, so displaying it is left to the caller.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class CustomToast extends Toast {

    /**
     * Created on the first call to show and reused by every later call, so repeated messages
     * replace each other instead of stacking.
     */
    static Toast toast;

    /**
     * The time of the most recent call, which is also sent as the delayed message's obj so each
     * message can be matched to the call that posted it.
     */
    static long lastShownTime = 0;

    /**
     * Inflated only on the first call, so the layout params given on later calls reach this root
     * view only through the content layout below.
     */
    private static LinearLayout toastLayout;

    private static TextView messageView;

    /**
     * A value of zero would make show fall back to Gravity.TOP.
     */
    private static int gravity = Gravity.TOP;

    /**
     * Owned by this class: it is recycled before each reload, so nothing outside should keep a
     * reference to it.
     */
    private static Bitmap backgroundBitmap;

    private static float textSize = 20f;

    private static int textColor = 0xFFFFFFFF;

    static Handler handler = new CancelHandler();

    protected CustomToast() {
        super(null);
    }

    /**
     * The param argument is applied to the root view on the first call only, and to the inner
     * content layout on every call.
     */
    public static Toast show(Context aContext, CharSequence aMessage,
            LinearLayout.LayoutParams param) {
        // Fill in the layout.
        int myGravity = gravity;
        if (null == toastLayout) {
            View tempLayout = View.inflate(aContext, R.layout.challenge_champion_toast_layout, null);
          toastLayout = (LinearLayout) tempLayout.findViewById(R.id.toast_layout_root);
            toastLayout.setLayoutParams(param);
        }

        if (null == messageView) {
            messageView = (TextView) toastLayout.findViewById(R.id.text);
        }
        
        LinearLayout layout = (LinearLayout) toastLayout.findViewById(R.id.toast_content_layout);
        if(layout != null)
        {
        	layout.setLayoutParams(param);
        }
        
        if (toastLayout != null) {
            AnimationSet set = new AnimationSet(true);
            // Starts one full own height above the final position and slides down to it over 500
            // ms. The controller delays each child by half that duration.
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(500);
            set.addAnimation(anim);
            LayoutAnimationController controller = new LayoutAnimationController(
                    set, 0.5f);
            toastLayout.setLayoutAnimation(controller);
        }
        messageView.setText(aMessage);
        messageView.setTextColor(textColor);

        // Replace the background bitmap with a freshly loaded one.
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            if (null != toastLayout) {
                // The old bitmap is removed from both views before it is recycled, so neither view
                // draws a recycled bitmap.
                toastLayout.setBackgroundColor(aContext.getResources().getColor(R.color.transparent));
            }
            if (null != layout) {
                layout.setBackgroundColor(aContext.getResources().getColor(R.color.transparent));
            }
            backgroundBitmap.recycle();
        }

        // Null if the file cannot be decoded. After a recycle the views are then left transparent;
        // on the first call the inflated background stays.
        backgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
                .getSkinPath()
                + "challenge_champion_toast_bg.png");
        if (null != backgroundBitmap) {
            BitmapDrawable backgroundDrawable = new BitmapDrawable(
                    backgroundBitmap);
            if(layout!=null)
            {
            	layout.setBackgroundDrawable(backgroundDrawable);
            }
        }

        // Set gravity, duration and view.
    	if (toast == null) {
        // The message given here is not what appears, because the custom view set below replaces
        // the standard one.
        toast = Toast.makeText(aContext, aMessage, Toast.LENGTH_LONG);
    	}
        if (myGravity != 0) {
            toast.setGravity(myGravity, 0, 0);
        } else {
            toast.setGravity(Gravity.TOP, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);

        // Message code 100 with the show time as its payload is what the handler receives once the
        // delay has passed.
        Message msg = new Message();
        msg.what = 100;
        lastShownTime = System.currentTimeMillis();
        msg.obj = lastShownTime;
        // Hides the toast once a long toast's time (3.5 s) has passed, unless shown again since.
        handler.sendMessageDelayed(msg, 3500);
        return toast;
    }
}
