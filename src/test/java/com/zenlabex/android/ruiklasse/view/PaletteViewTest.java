package com.zenlabex.android.ruiklasse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.VoteSettingActivity;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.host.AppHost;

/** The drawing views, checked by the pixels they draw and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PaletteViewTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn from one point to another in small steps. */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The screen as the device draws it (the views make their bitmaps on their first draw). */
    static void render(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(String what, java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void paletteDrawsErasesClearsAndSaves() throws Exception {
        AppHost.startServers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaletteLayout palette = new PaletteLayout(activity);
        palette.showPalette();
        idle();
        PaletteView view = (PaletteView) activity.findViewById(R.id.palette_view);
        assertTrue(view.isShown());
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // a stroke that the clear button takes away again
        stroke(view, 100, 300, 400, 300);
        activity.findViewById(R.id.palette_clear_btn).performClick();
        // pen, then the eraser across it, then a line
        activity.findViewById(R.id.palette_pen_btn).performClick();
        stroke(view, 100, 100, 400, 100);
        activity.findViewById(R.id.palette_eraser_btn).performClick();
        stroke(view, 250, 50, 250, 150);
        activity.findViewById(R.id.palette_line_btn).performClick();
        stroke(view, 100, 200, 400, 200);

        activity.findViewById(R.id.palette_save_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the palette closes once saved", () -> activity.findViewById(R.id.palette_view) == null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Bitmap page = BitmapFactory.decodeFile(palette.photoPath);
        assertNotNull(page);
        assertEquals(Color.BLACK, page.getPixel(150, 100));
        assertEquals(Color.WHITE, page.getPixel(250, 100)); // erased
        assertEquals(Color.BLACK, page.getPixel(250, 200)); // the line
        assertEquals(Color.WHITE, page.getPixel(200, 300)); // cleared
    }

    @Test
    public void teacherPostilIsSharedAndShownOnStudentReceivePanel() throws Exception {
        PanelSlidingDrawerTest.teacherWithSeatingChart();
        BaseActivity screen = (BaseActivity) new AppHost().start(VoteSettingActivity.class.getName(), null);
        screen.showCommentLayer();
        idle();
        assertTrue(BaseActivity.isCommentLayerShowing());
        render(screen);
        PaletteView2 pad = find(screen.getWindow().getDecorView(), PaletteView2.class);
        stroke(pad, 100, 100, 300, 100);
        List points = screen.getCommentList();
        assertEquals(13, points.size()); // the pencil marker, down, 10 moves and up

        byte[] shared;
        try (java.net.ServerSocket port = PanelSlidingDrawerTest.teacherPort()) {
            screen.findViewById(R.id.share_postil_btn).performClick();
            shared = PanelSlidingDrawerTest.nextOrder(port, 116);
        }
        screen.dismissCommentLayer();
        assertFalse(BaseActivity.isCommentLayerShowing());
        assertNull(find(screen.getWindow().getDecorView(), PaletteView2.class));

        // on a student's tablet: the rebroadcast starts (118), the points arrive (117 as message 6001)
        RuiKlasseApplication.session.role = 3;
        RuiKlasseApplication.session.userId = "100000002";
        Message.obtain(screen.getHandler(), 1007, new byte[] { 118 }).sendToTarget();
        idle();
        assertTrue(BaseActivity.isBroadcastLayerShowing());
        ReceivePostilView received = find(screen.getWindow().getDecorView(), ReceivePostilView.class);
        assertEquals(Color.TRANSPARENT, received.getDrawingCache().getPixel(200, 100));
        Message.obtain(screen.getHandler(), 6001, shared).sendToTarget();
        waitFor("the received stroke shows", () -> received.getDrawingCache().getPixel(200, 100) != Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, received.getDrawingCache().getPixel(200, 150));

        Message.obtain(screen.getHandler(), 1007, new byte[] { 119 }).sendToTarget();
        idle();
        assertFalse(BaseActivity.isBroadcastLayerShowing());
    }

    @Test
    public void cancelledPostilStrokeStaysAfterTheNextStroke() throws Exception {
        PanelSlidingDrawerTest.teacherWithSeatingChart();
        BaseActivity screen = (BaseActivity) new AppHost().start(VoteSettingActivity.class.getName(), null);
        screen.showCommentLayer();
        idle();
        render(screen);
        PaletteView2 pad = find(screen.getWindow().getDecorView(), PaletteView2.class);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 300, 100, 0));
        stroke(pad, 100, 200, 300, 200);
        Bitmap shown = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shown));
        assertEquals(0xFFFF0000, shown.getPixel(150, 200));
        assertEquals(0xFFFF0000, shown.getPixel(150, 100)); // the cancelled stroke
        screen.dismissCommentLayer();
    }

    @Test
    public void cancelledAnswerDrawingLeavesTheQuestionSwipeable() throws Exception {
        PanelSlidingDrawerTest.teacherWithSeatingChart();
        BaseActivity screen = (BaseActivity) new AppHost().start(VoteSettingActivity.class.getName(), null);
        ExamQuestionScrollView page = new ExamQuestionScrollView(screen, null);
        List<Float> swipes = new ArrayList<>();
        page.setOnSwipeListener(swipes::add);
        QuestionAnswerPaletteView palette = new QuestionAnswerPaletteView(screen, 400, 310);
        palette.setScrollView(page);
        page.addView(palette);
        screen.setContentView(page);
        idle();

        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 20, 50, 0));
        stroke(page, 300, 450, 20, 450);
        assertEquals(1, swipes.size());
    }

    @Test
    public void answerPaletteDrawsWithoutSwipingTakesPhotosAndSaves() throws Exception {
        PanelSlidingDrawerTest.teacherWithSeatingChart();
        BaseActivity screen = (BaseActivity) new AppHost().start(VoteSettingActivity.class.getName(), null);
        // the question page scrolls; the answer palette lies in it above the rest of the question
        ExamQuestionScrollView page = new ExamQuestionScrollView(screen, null);
        List<Float> swipes = new ArrayList<>();
        page.setOnSwipeListener(swipes::add);
        android.widget.LinearLayout column = new android.widget.LinearLayout(screen);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        QuestionAnswerPaletteView palette = new QuestionAnswerPaletteView(screen, 400, 310);
        palette.setScrollView(page);
        column.addView(palette);
        column.addView(new View(screen), 400, 300);
        page.addView(column);
        screen.setContentView(page);
        idle();

        stroke(page, 20, 50, 300, 50);
        assertTrue("drawing is no swipe", swipes.isEmpty());
        stroke(page, 300, 450, 20, 450);
        assertEquals(1, swipes.size());
        render(screen);
        palette.setMode(1);
        stroke(page, 150, 0, 150, 100);
        render(screen);

        String dir = android.os.Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/answers/";
        palette.savePicture("Paper/answers", "1.png", true);
        waitFor("saved", () -> !ShadowDialog.getLatestDialog().isShowing());
        Bitmap saved = BitmapFactory.decodeFile(dir + "1.png");
        assertEquals(255, Color.alpha(saved.getPixel(60, 50)));
        assertEquals(0, Color.alpha(saved.getPixel(150, 50))); // erased
        assertEquals(0, Color.alpha(saved.getPixel(60, 150)));

        // a cleared palette leaves no picture
        palette.clearPalette();
        palette.savePicture("Paper/answers", "1.png", true);
        waitFor("dropped", () -> !new java.io.File(dir + "1.png").exists());

        // the camera's picture is put into the palette, fitted to it
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        LocalDataManager.writeBytesToFile("paletteBitmapTemp", "PalettePhoto.png",
                com.zenlabex.android.ruiklasse.model.entity.ImageItem.encodePng(photo));
        palette.beginSave();
        waitFor("photo in", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(palette.isDrawn());
        assertEquals(Color.RED, RuiKlasseApplication.logoBitmap.getPixel(250, 250));
        assertEquals(0, Color.alpha(RuiKlasseApplication.logoBitmap.getPixel(350, 250)));
    }
}
