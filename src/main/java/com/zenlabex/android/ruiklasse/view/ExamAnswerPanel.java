/*
 * Builds the tool strip for answering an exam: it inflates the panel layout, loads button images
 * from the skin directory, and wires the pencil, eraser, clean and photo buttons to listener
 * classes in this package. The panel keeps package-visible state (enabled, selectedTool, the
 * drawables, the callback) that those listeners read and change. For example, PencilClickListener
 * swaps the pencil and eraser backgrounds and sets selectedTool to 0. Callers place the view from
 * getPanelLayout and can register a TreasureCallback through setListener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.FilePaths;

public final class ExamAnswerPanel {
	private Activity activity = null;
	
	private LinearLayout panelLayout;
	private ImageView cleanButton;
	ImageView pencilButton;
	ImageView eraserButton;
	private ImageView photoButton;
	/**
	 * Read by the click listeners; PencilClickListener does nothing while this is false.
	 */
	public boolean enabled = true;
	/**
	 * May stay null; PencilClickListener checks for null before calling onStart.
	 */
	TreasureCallback listener;
	
	private Bitmap pencilBitmap;
	Drawable pencilDrawable;
	
	private Bitmap eraserBitmap;
	Drawable eraserDrawable;
	
	private Bitmap cameraBitmap;
	private Drawable cameraDrawable;
	
	private Bitmap deleteBitmap;
	private Drawable deleteDrawable;
	
	private Bitmap pencilPressedBitmap;
	Drawable pencilPressedDrawable;
	
	private Bitmap eraserPressedBitmap;
	Drawable eraserPressedDrawable;
	
	int selectedTool = 0; // 0:pencil 1:eraser
	
	public ExamAnswerPanel(Activity hostActivity) {
		activity = hostActivity;
		panelLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.exam_answer_panel, null);
	    
		pencilButton = (ImageView) panelLayout.findViewById(R.id.pencil_btn);
		eraserButton = (ImageView) panelLayout.findViewById(R.id.eraser_btn);
		cleanButton = (ImageView) panelLayout.findViewById(R.id.clean_btn);
		photoButton = (ImageView) panelLayout.findViewById(R.id.photo_btn);
		
		// Recycling an earlier bitmap also depends on the global FilePaths.recycleEnabled flag.
		if(pencilBitmap != null && !pencilBitmap.isRecycled() && FilePaths.recycleEnabled) {
			pencilBitmap.recycle();
		}
		// decodeFile returns null when the file is missing or can't be decoded. The drawable then
		// stays null, and the button gets no background.
		pencilBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_panel_pencil.png");
		if(pencilBitmap != null) {
			pencilDrawable = new BitmapDrawable(pencilBitmap);
		}
		
		if(eraserBitmap != null && !eraserBitmap.isRecycled() && FilePaths.recycleEnabled) {
			eraserBitmap.recycle();
		}
		eraserBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_panel_eraser.png");
		if(eraserBitmap != null) {
			eraserDrawable = new BitmapDrawable(eraserBitmap);
		}
		
		if(cameraBitmap != null && !cameraBitmap.isRecycled() && FilePaths.recycleEnabled) {
			cameraBitmap.recycle();
		}
		cameraBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_panel_camera.png");
		if(cameraBitmap != null) {
			cameraDrawable = new BitmapDrawable(cameraBitmap);
		}
		
		if(deleteBitmap != null && !deleteBitmap.isRecycled() && FilePaths.recycleEnabled) {
			deleteBitmap.recycle();
		}
		deleteBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_panel_delete.png");
		if(deleteBitmap != null) {
			deleteDrawable = new BitmapDrawable(deleteBitmap);
		}
		
		if(pencilPressedBitmap != null && !pencilPressedBitmap.isRecycled() && FilePaths.recycleEnabled) {
			pencilPressedBitmap.recycle();
		}
		pencilPressedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_panel_pencil_press.png");
		if(pencilPressedBitmap != null) {
			pencilPressedDrawable = new BitmapDrawable(pencilPressedBitmap);
		}
		
		if(eraserPressedBitmap != null && !eraserPressedBitmap.isRecycled() && FilePaths.recycleEnabled) {
			eraserPressedBitmap.recycle();
		}
		eraserPressedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_panel_eraser_press.png");
		if(eraserPressedBitmap != null) {
			eraserPressedDrawable = new BitmapDrawable(eraserPressedBitmap);
		}
		
		// selectedTool is 0 at this point, so the first branch runs and shows the pencil pressed
		// and the eraser normal.
		if(selectedTool == 0) {
			pencilButton.setBackgroundDrawable(pencilPressedDrawable);
			eraserButton.setBackgroundDrawable(eraserDrawable);
		} else if(selectedTool == 1) {
			pencilButton.setBackgroundDrawable(pencilDrawable);
			eraserButton.setBackgroundDrawable(eraserPressedDrawable);
		}
		photoButton.setBackgroundDrawable(cameraDrawable);
		cleanButton.setBackgroundDrawable(deleteDrawable);
		
		// Each listener gets this panel so it can read and update the shared fields above.
		pencilButton.setOnClickListener(new PencilClickListener(this));
		eraserButton.setOnClickListener(new BoxSelectListener(this));
		cleanButton.setOnClickListener(new RetryClickListener(this));
		photoButton.setOnClickListener(new ExitClickListener(this));
	}
	
	/**
	 * Returns the root view, inflated without a parent, so the caller must add it to its own
	 * hierarchy.
	 */
	public LinearLayout getPanelLayout() {
		return panelLayout;
	}
	
	public void setListener(TreasureCallback callback) {
		listener = callback;
	}
}
