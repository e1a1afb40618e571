/*
 * Part of the device stand-in (see AppHost): on a device a SurfaceView's surface is made when the view shows in its
 * window (the holder's callbacks hear surfaceCreated, then surfaceChanged with the view's size), made anew in size
 * with the view and destroyed when the view stops showing or leaves the window; a frame drawn on the canvas that
 * lockCanvas gives shows where the view is once unlockCanvasAndPost posts it. Robolectric's holder makes no surface
 * and gives no canvas. Here the surface is a bitmap of the view's size, checked before each frame of the window,
 * and the view draws the last frame posted to it. A VideoView is a SurfaceView too: its shadow (Video) gets this
 * surface and keeps Robolectric's player (ShadowVideoView, which this shadow extends for that reason alone: no
 * SurfaceView member has a player's name) for the player's members that the app calls.
 * Both are registered for every test in robolectric.properties.
 */
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowVideoView {

    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver window = view.getViewTreeObserver();
        ViewTreeObserver.OnPreDrawListener frame = () -> {
            holder.update(view.isShown() ? view.getWidth() : 0, view.getHeight());
            return true;
        };
        window.addOnPreDrawListener(frame);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                window.removeOnPreDrawListener(frame);
                view.removeOnAttachStateChangeListener(this);
                holder.update(0, 0);
            }
        });
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        synchronized (holder) {
            if (holder.shown != null) {
                canvas.drawBitmap(holder.shown, 0, 0, null);
            }
        }
    }

    /** A VideoView's shadow: this surface, and Robolectric's player for the members that the app calls. */
    @Implements(VideoView.class)
    public static class Video extends SurfaceViewShadow {
        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
        }
    }

    /** The surface: the frame being drawn and the one posted, which the screen shows. */
    private final class Holder extends FakeSurfaceHolder {
        private Bitmap drawn;
        private Bitmap shown;

        /** Makes, resizes or (at size 0) destroys the surface, and tells the callbacks. */
        void update(int width, int height) {
            if (width <= 0 || height <= 0) {
                if (shown != null) {
                    synchronized (this) {
                        drawn = shown = null;
                    }
                    for (Callback callback : getCallbacks().toArray(new Callback[0])) {
                        callback.surfaceDestroyed(this);
                    }
                }
                return;
            }
            boolean created = shown == null;
            if (created || shown.getWidth() != width || shown.getHeight() != height) {
                synchronized (this) {
                    drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                Callback[] callbacks = getCallbacks().toArray(new Callback[0]);
                for (int i = 0; created && i < callbacks.length; i++) {
                    callbacks[i].surfaceCreated(this);
                }
                for (Callback callback : callbacks) {
                    callback.surfaceChanged(this, PixelFormat.RGB_565, width, height);
                }
            }
        }

        @Override
        public synchronized Canvas lockCanvas() {
            return drawn == null ? null : new Canvas(drawn);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                if (shown != null) {
                    new Canvas(shown).drawBitmap(drawn, 0, 0, null);
                }
            }
            view.postInvalidate();
        }
    }
}
