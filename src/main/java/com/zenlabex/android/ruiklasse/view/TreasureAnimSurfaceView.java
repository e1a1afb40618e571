/*
 * Shows a treasure-box choice. Three box bitmaps from the skin directory and text describing each
 * box of a Group are painted into an offscreen buffer, which draw copies to the screen.
 * startAnimation stores the Group and runs a BoxAnimTimerTask every 40 ms on a new Timer, with
 * touch turned off until enableTouch is called. A tap inside a box whose level code exists in the
 * Group starts a ClockTimerTask for that level (3 gold, 2 silver, 1 copper) and turns touch off
 * again. Both timer tasks receive this view, and the package-visible ratios, frame counter and
 * drawing helpers are reachable from them.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.Group;

import java.util.Timer;
import java.util.TimerTask;

public class TreasureAnimSurfaceView extends View {

    private static final String TAG = "TreasureAnimSurfaceView";

    /**
     * Milliseconds between timer ticks, which gives about 25 ticks per second.
     */
    private static final int FRAME_INTERVAL = 40;

    private Context context;

    /**
     * Offscreen image that the drawing helpers paint into. draw creates it at the view's size only
     * when it is missing or recycled, so it keeps the size it had when created, and the helpers
     * need draw to have run at least once.
     */
    Bitmap buffer;

    Bitmap goldBoxBitmap;

    Bitmap copperBoxBitmap;

    Bitmap silverBoxBitmap;

    // about buttons position
    float fadeRatio;

    float pulseRatio;

    float centerRatio;

    float ringRatio;

    float offsetRatio;

    float shakeRatio;

    /**
     * Box centres as fractions of the view's width and height, used both for painting text and for
     * hit testing taps.
     */
    float goldX;

    float goldY;

    float copperX;

    float copperY;

    float silverX;

    float silverY;

    float startSpeed;

    /**
     * Only widens the text layout in drawBoxText; the tap hit test uses the unscaled bitmap size.
     */
    float boxScale;

    float decayX;

    float decayY;

    float bounceRatio;

    // about animation control
    int frame;

    /**
     * Replaced by startAnimation and by a successful box tap; clearTimer only drops the reference.
     */
    Timer timer;

    TimerTask timerTask;

    /**
     * Box configuration: findByCode with 3, 2 or 1 returns the gold, silver or copper entry, and a
     * null result means that box is not offered.
     */
    Group treasure;

    SelectCallback listener;

    // about canvas
    Paint paint;

    /**
     * Press position, compared with the release position to tell a tap from a drag.
     */
    private float downX;

    private float downY;

    /**
     * False during animations; a tap can select a box only while this is true.
     */
    boolean touchEnabled = false;

    public TreasureAnimSurfaceView(Context context) {

        super(context);
        this.context = context;
        this.initView();
    }

    public TreasureAnimSurfaceView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        this.initView();
    }

    // linear interpolation from "from" to "to" at the given step of "steps"
    static float interpolate(float from, float to, int steps, int step) {
        // Returns the value at step out of steps, for example from 0 to 100 over 10 steps at step
        // 3 gives 30. When steps is zero it returns 0 instead of dividing by zero, not from.
        return steps == 0 ? 0.0f : (to - from) * step / steps + from;
    }

    private void initView() {

        touchEnabled = false;

        // Ensures draw is called, so the buffer is copied to the screen.
        setWillNotDraw(false);

        // canvas make and initial
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(5);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // box source
        if ((null != goldBoxBitmap) && (!goldBoxBitmap.isRecycled())
                && FilePaths.recycleBitmaps) {
            goldBoxBitmap.recycle();
        }
        // Each box image is decoded from the current skin directory; the recycle before it depends
        // on the shared FilePaths.recycleBitmaps switch.
        goldBoxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
                .getSkinPath()
                + "treasure_goldbox_normal.png");
        if ((null != silverBoxBitmap) && (!silverBoxBitmap.isRecycled())
                && FilePaths.recycleBitmaps) {
            silverBoxBitmap.recycle();
        }
        silverBoxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
                .getSkinPath()
                + "treasure_silverbox_normal.png");
        if ((null != copperBoxBitmap) && (!copperBoxBitmap.isRecycled())
                && FilePaths.recycleBitmaps) {
            copperBoxBitmap.recycle();
        }
        copperBoxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
                .getSkinPath()
                + "treasure_copperbox_normal.png");

        // all the positions are ratios of the view's size
        fadeRatio = 0.4f;
        pulseRatio = 0.2f;
        centerRatio = 0.5f;
        ringRatio = 0.2f;
        offsetRatio = 0.6f;
        shakeRatio = 0.2f;
        // All three boxes sit on one row at 80% of the height: gold on the left, silver in the
        // middle, copper on the right. On a 1000 by 600 view, gold is centred at (200, 480).
        goldX = 0.2f;
        goldY = 0.8f;
        silverX = 0.5f;
        silverY = 0.8f;
        copperX = 0.8f;
        copperY = 0.8f;
        startSpeed = 0.2f;
        boxScale = 1.0f;
        decayX = 0.93f;
        decayY = 0.93f;
        bounceRatio = 0.4f;
    }

    // draws the bitmap scaled and centered at the given position ratios into the buffer
    void drawScaledBitmap(Bitmap bitmap, float scale, float xRatio, float yRatio, int alpha) {
        paint.setAlpha(alpha);
        Canvas canvas = new Canvas(buffer);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() * xRatio - bitmap.getWidth() * scale / 2.0f,
                getHeight() * yRatio - bitmap.getHeight() * scale / 2.0f);
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setAlpha(255);
    }

    /**
     * Drops the reference only; the Timer itself is not cancelled here.
     */
    void clearTimer() {
        timer = null;
    }

    void clearTimerTask() {
        timerTask = null;
    }

    // draws the stage title, the hint and the description of every available box
    void drawBoxInfo() {
        Canvas canvas = new Canvas(buffer);
        paint.setColor(0xFFFF0000);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(100);
        paint.setStrokeWidth(5);
        String title = "\u7b2c" + String.valueOf(treasure.index + 1) + "\u5173";
        canvas.drawText(title, getWidth() / 2 - paint.getTextSize() * title.length() / 2.0f,
                getHeight() / 8, paint);
        paint.setTextSize(60);
        paint.setColor(0xFFFFFFFF);
        String hint = "\u8bf7\u9009\u62e9\u4e00\u4e2a\u7bb1\u5b50";
        canvas.drawText(hint, getWidth() / 2 - paint.getTextSize() * hint.length() / 2.0f,
                getHeight() / 3, paint);
        paint.setTextSize(40);
        // Only boxes whose level code exists in the group get a description.
        if ((null != treasure) && (null != treasure.findByCode(3))) {
            drawBoxText(canvas, "\u91d1\u7bb1\u5b50", goldBoxBitmap, goldX, 3);
        }
        if ((null != treasure) && (null != treasure.findByCode(2))) {
            drawBoxText(canvas, "\u94f6\u7bb1\u5b50", silverBoxBitmap, silverX, 2);
        }
        if ((null != treasure) && (null != treasure.findByCode(1))) {
            drawBoxText(canvas, "\u94dc\u7bb1\u5b50", copperBoxBitmap, copperX, 1);
        }
    }

    private void drawBoxText(Canvas canvas, String name, Bitmap box, float xRatio, int level) {
        float boxWidth = box.getWidth() * boxScale;
        float left = xRatio * getWidth() - boxWidth / 2.0f;
        canvas.drawText(name, left + (boxWidth - name.length() * paint.getTextSize()) / 2.0f,
                getHeight() / 2, paint);
        String reward = "\u5956\u52b1:\u91d1\u5e01+" + treasure.findByCode(level).score;
        // centered when it fits under the box, else left aligned
        if (boxWidth > reward.length() * paint.getTextSize()) {
            canvas.drawText(reward, left + (boxWidth - (reward.length() - 2) * paint.getTextSize()) / 2.0f,
                    getHeight() / 2 + paint.getTextSize() * 1.5f, paint);
        } else {
            canvas.drawText(reward, left, getHeight() / 2 + paint.getTextSize() * 1.5f, paint);
        }
        String limit;
        // A time limit of zero selects a fixed no-limit label instead of a number of seconds.
        if (treasure.findByCode(level).timeLimit == 0) {
            limit = "\u9650\u65f6:" + "\u4e0d\u9650\u65f6";
        } else {
            limit = "\u9650\u65f6:" + treasure.findByCode(level).timeLimit + "\u79d2";
        }
        if (boxWidth > limit.length() * paint.getTextSize()) {
            canvas.drawText(limit, left + (boxWidth - (limit.length() - 2) * paint.getTextSize()) / 2.0f,
                    getHeight() / 2 + paint.getTextSize() * 3.0f, paint);
        } else {
            canvas.drawText(limit, left, getHeight() / 2 + paint.getTextSize() * 3.0f, paint);
        }
    }

    void enableTouch() {
        touchEnabled = true;
    }

    /**
     * Touch is turned off and the frame count reset before the BoxAnimTimerTask starts immediately
     * and repeats every 40 ms on the Timer's own thread.
     */
    public final void startAnimation(Group treasures) {
        touchEnabled = false;
        treasure = treasures;
        frame = 0;
        timerTask = new BoxAnimTimerTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 0, FRAME_INTERVAL);
    }

    public final void setListener(SelectCallback l) {
        listener = l;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if ((null == buffer) || (buffer.isRecycled())) {
            buffer = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        canvas.drawBitmap(buffer, 0, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches are only consumed while a box can be picked
        boolean ret = touchEnabled;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchEnabled) {
                    downX = event.getX();
                    downY = event.getY();
                }

                break;
            case MotionEvent.ACTION_UP:
                if (touchEnabled) {
                    // A release counts as a tap only if it is within 20 px of the press on both
                    // axes; a press at (100, 100) released at (115, 90) passes.
                    if ((Math.abs(event.getX() - downX) < 20)
                            && (Math.abs(event.getY() - downY) < 20)) {

                        int selectedDiffculty = -1;

                        // Each box's area is its unscaled bitmap centred on its ratio point. Gold
                        // is tested first, then silver, then copper, so an overlap goes to the
                        // earlier box, and a tap on a box missing from the group leaves -1.
                        if ((event.getX() <= goldX * getWidth()
                                + goldBoxBitmap.getWidth() / 2)
                                && (event.getX() >= goldX * getWidth()
                                - goldBoxBitmap.getWidth() / 2)
                                && (event.getY() <= goldY * getHeight()
                                + goldBoxBitmap.getHeight() / 2)
                                && (event.getY() >= goldY * getHeight()
                                - goldBoxBitmap.getHeight() / 2)) {
                            if ((null != treasure)
                                    && (null != treasure
                                    .findByCode(3))) {
                                selectedDiffculty = 3;
                            }
                        } else if ((event.getX() <= silverX * getWidth()
                                + silverBoxBitmap.getWidth() / 2)
                                && (event.getX() >= silverX * getWidth()
                                - silverBoxBitmap.getWidth() / 2)
                                && (event.getY() <= silverY * getHeight()
                                + silverBoxBitmap.getHeight() / 2)
                                && (event.getY() >= silverY * getHeight()
                                - silverBoxBitmap.getHeight() / 2)) {
                            if ((null != treasure)
                                    && (null != treasure
                                    .findByCode(2))) {
                                selectedDiffculty = 2;
                            }
                        } else if ((event.getX() <= copperX * getWidth()
                                + copperBoxBitmap.getWidth() / 2)
                                && (event.getX() >= copperX * getWidth()
                                - copperBoxBitmap.getWidth() / 2)
                                && (event.getY() <= copperY * getHeight()
                                + copperBoxBitmap.getHeight() / 2)
                                && (event.getY() >= copperY * getHeight()
                                - copperBoxBitmap.getHeight() / 2)) {
                            if ((null != treasure)
                                    && (null != treasure
                                    .findByCode(1))) {
                                selectedDiffculty = 1;
                            }
                        }

                        AppLogger.logDebug(TAG, "onTouchEvent x "
                                + event.getX() + " y " + event.getY()
                                + " selectedDiffculty " + selectedDiffculty);

                        // Only a valid level starts the ClockTimerTask for that level. Touch stays
                        // off afterwards until enableTouch is called again.
                        if (selectedDiffculty > 0) {
                            frame = 0;
                            timerTask = new ClockTimerTask(this,
                                    selectedDiffculty);
                            timer = new Timer();
                            timer.schedule(timerTask, 0, FRAME_INTERVAL);

                            touchEnabled = false;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                ret = false;
                break;
            default:
                break;
        }

        return ret;
    }
}
