/*
 * Opens a drawing palette in a PopupDialog and routes the palette's button taps to a PaletteView.
 * showPalette inflates the layout, looks up the views and puts one PaletteToolClickListener, built
 * with this layout, on ten buttons; onToolClick handles those taps by id, switching the tool mode,
 * starting image picking or camera capture, or clearing, saving or cancelling. onPhotoResult and
 * onCameraResult take the picker and camera outcomes, load the image and swap the photo button's
 * drawable. Saving runs on PaletteSaveThread behind a progress dialog, and PaletteHandler finishes
 * it by releasing the view and dismissing the palette.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;

import java.io.File;
import java.util.List;

public final class PaletteLayout {
	
    private final String logTag = "PaletteLayout";
    
    private LinearLayout topBar = null;
    private LinearLayout bottomBar = null;
    private Activity activity = null;
    PaletteView paletteView = null;
    private Button undoButton = null;
    private Button saveButton = null;
    private Button cancelButton = null;
    private ImageButton penButton = null;
    private ImageButton textButton = null;
    private ImageButton lineButton = null;
    private ImageButton shapeButton = null;
    private ImageButton photoButton = null;
    private ImageButton zoomButton = null;
    private ImageButton moveButton = null;
    private ImageButton eraseButton = null;
    private ImageButton stampButton = null;
    private int[] penColors = null;
    private int[] lineWidths = null;
    private int[] textSizes = null;
    private int[] shapeColors = null;
    private int[] fillColors = null;
    private PageNumberView pageNumberView = null;
    private ImageView penIcon = null;
    private ImageView lineIcon = null;
    private ImageView textIcon = null;
    private ImageView shapeIcon = null;
    private ImageView colorIcon = null;
    private ImageView photoIcon = null;
    private ImageView zoomIcon = null;
    private ImageView moveIcon = null;
    private ImageView eraseIcon = null;
    private ImageView stampIcon = null;
    private ImageView undoIcon = null;
    private SeekBar widthSeekBar = null;
    private ImageView redoIcon = null;
    private ImageView clearIcon = null;
    private ImageView saveIcon = null;
    private ImageView cancelIcon = null;
    private ImageView pageIcon = null;
    private ImageView boldIcon = null;
    private ImageView italicIcon = null;
    private ImageView cameraIcon = null;
    private ImageView extraIcon = null;
    private ImageView sizeIcon = null;
    private ImageView gridIcon = null;
    private ImageView snapIcon = null;
    private ImageView lockIcon = null;
    private ImageView helpIcon = null;
    private int minPenSize = 10;
    private int maxPenSize = 10;
    private float pageWidth = 594.0f;
    private float pageHeight = 894.0f;
    private int scrollX = 0;
    private int scrollY = 0;
    PaletteCallback callback = null;
    List imageList = null;

    private Bitmap photoBitmap = null;
    String photoPath = "";
    
    /**
     * True while a picked or captured photo is loaded; it decides whether the photo button removes
     * the photo or opens the picker.
     */
    private boolean hasPhoto = false;
    /**
     * Holds the last value passed to setToolMode: 0 for the pen, 1 for the eraser, 2 for the line
     * and 6 for the rectangle button; the move button sets an edit mode instead and leaves this
     * value unchanged.
     */
    private int currentTool = 0;
    /**
     * Handed back to the view through setInitIndex after each picker or camera result.
     */
    private int currentColorIndex = 0;
    /**
     * Passed to PaletteSaveThread on every save, so that its messages reach
     * PaletteHandler.handleMessage.
     */
    private PaletteHandler uiHandler = new PaletteHandler(this);
    ProgressDialog progressDialog = null;
    private PopupDialog popupTask = null;
    
	/**
	 * Set when the picker or camera is launched; isBusy reports it and clearBusy resets it.
	 */
	private boolean busy = false;
    private PaletteSettings settings = null;
    WindowManager windowManager = null;
    private View contentView = null;
    private ImageButton moreButton = null;

    /**
     * Stores only the activity; the views exist only after showPalette, so onToolClick, the result
     * methods and dismissPalette all need showPalette to have run first.
     */
    public PaletteLayout(Activity activity) {
    	this.activity = activity;
	}

    /**
     * Opens the palette over the current screen: the tools above the drawing surface, save and
     * cancel below it.
     */
    public void showPalette() {
        // Inflated with no parent; the PopupDialog built below shows this view as its content.
        contentView = activity.getLayoutInflater().inflate(R.layout.palette_layout, null);
        topBar = (LinearLayout) contentView.findViewById(R.id.palette_top_bar);
        bottomBar = (LinearLayout) contentView.findViewById(R.id.palette_bottom_bar);
        paletteView = (PaletteView) contentView.findViewById(R.id.palette_view);
        paletteView.setGestureLock(this);
        penButton = (ImageButton) contentView.findViewById(R.id.palette_pen_btn);
        eraseButton = (ImageButton) contentView.findViewById(R.id.palette_eraser_btn);
        lineButton = (ImageButton) contentView.findViewById(R.id.palette_line_btn);
        shapeButton = (ImageButton) contentView.findViewById(R.id.palette_rect_btn);
        moveButton = (ImageButton) contentView.findViewById(R.id.palette_move_btn);
        photoButton = (ImageButton) contentView.findViewById(R.id.palette_photo_btn);
        cameraIcon = (ImageView) contentView.findViewById(R.id.palette_camera_btn);
        // The button held as undoButton is the palette_clear_btn view, so tapping it reaches the
        // clear branch and wipes the drawing.
        undoButton = (Button) contentView.findViewById(R.id.palette_clear_btn);
        saveButton = (Button) contentView.findViewById(R.id.palette_save_btn);
        cancelButton = (Button) contentView.findViewById(R.id.palette_cancel_btn);
        // One listener serves all ten buttons, and onToolClick tells them apart by view id.
        PaletteToolClickListener listener = new PaletteToolClickListener(this);
        penButton.setOnClickListener(listener);
        eraseButton.setOnClickListener(listener);
        lineButton.setOnClickListener(listener);
        shapeButton.setOnClickListener(listener);
        moveButton.setOnClickListener(listener);
        photoButton.setOnClickListener(listener);
        cameraIcon.setOnClickListener(listener);
        undoButton.setOnClickListener(listener);
        saveButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        popupTask = new PopupDialog(activity, contentView, true);
        popupTask.showLayer();
    }

    /**
     * A tool of the bar was tapped.
     */
    void onToolClick(View v) {
        int id = v.getId();
        if (id == R.id.palette_pen_btn) {
            currentTool = 0;
            paletteView.setToolMode(0);
        } else if (id == R.id.palette_eraser_btn) {
            currentTool = 1;
            paletteView.setToolMode(1);
        } else if (id == R.id.palette_line_btn) {
            currentTool = 2;
            paletteView.setToolMode(2);
        } else if (id == R.id.palette_rect_btn) {
            currentTool = 6;
            paletteView.setToolMode(6);
        } else if (id == R.id.palette_move_btn) {
            paletteView.setEditMode(2);
        } else if (id == R.id.palette_photo_btn) {
            if (hasPhoto) {
                // A second tap takes the photo away again.
                hasPhoto = false;
                paletteView.reset();
                photoButton.setBackgroundResource(R.drawable.palette_photo);
            } else {
                // The touch that ends the picking only clears the busy flag (see PaletteView).
                busy = true;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery pick uses request code 1000002 and the camera uses 1000001, so the
                // two results can be told apart.
                activity.startActivityForResult(intent, 1000002);
            }
        } else if (id == R.id.palette_camera_btn) {
            // The camera writes its picture through EXTRA_OUTPUT to PalettePhoto.png in
            // RuiKlasse/paletteBitmapTemp on external storage, and the folder is created first if
            // it is missing.
            File folder = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            busy = true;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, "PalettePhoto.png")));
            activity.startActivityForResult(intent, 1000001);
        } else if (id == R.id.palette_clear_btn) {
            paletteView.clear();
        } else if (id == R.id.palette_save_btn) {
            // A new dialog is made for each save; PaletteHandler dismisses it when the save thread
            // reports back.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.palette_wait_save_pic));
            progressDialog.show();
            new PaletteSaveThread(this, uiHandler).start();
        } else if (id == R.id.palette_cancel_btn) {
            // Cancel closes the palette without saving anything.
            dismissPalette();
        }
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are acted on, and any other code changes nothing. On
     * RESULT_OK the view is reset before the camera file loads, and an OutOfMemoryError shows a
     * toast; hasPhoto then becomes true and the buttons swap whether or not the load succeeded.
     */
    public void onCameraResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			this.paletteView.reset();
			try {
				this.paletteView.loadCameraPhoto();
			} catch (OutOfMemoryError e) {
				CustomToast2.show(this.activity,
									activity.getResources().getString(R.string.palette_camera_error), Toast.LENGTH_LONG).show(); 
			}
			this.hasPhoto = true;
			this.photoButton.setBackgroundResource(R.drawable.palette_deletephoto);
			// After a camera photo the camera icon shows palette_photo, while after a gallery pick
			// it shows palette_locpic.
			this.cameraIcon.setBackgroundResource(R.drawable.palette_photo);
			this.paletteView.setInitIndex(this.currentColorIndex);
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			this.hasPhoto = false;
			this.paletteView.setInitIndex(this.currentColorIndex);
			this.photoButton.setBackgroundResource(R.drawable.palette_photo);
		}
    }
    
    /**
     * Unlike the camera path, hasPhoto is set only once setPhotoFromUri returns; an
     * OutOfMemoryError leaves hasPhoto false, restores the photo button and shows a toast saying
     * the picture is too big.
     */
    public void onPhotoResult(Uri uri, int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			this.paletteView.reset();
			this.paletteView.setInitIndex(this.currentColorIndex);
			this.cameraIcon.setBackgroundResource(R.drawable.palette_locpic);
			try {
				this.paletteView.setPhotoFromUri(uri);
				this.hasPhoto = true;
				this.photoButton.setBackgroundResource(R.drawable.palette_deletephoto);
			} catch (OutOfMemoryError e) {
				this.hasPhoto = false;
				this.photoButton.setBackgroundResource(R.drawable.palette_photo);
				CustomToast2.show(this.activity,
									activity.getResources().getString(R.string.palette_pic_too_big), Toast.LENGTH_LONG).show();
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			// On cancel only the color index is handed back; hasPhoto and the buttons keep their
			// state.
			this.paletteView.setInitIndex(this.currentColorIndex);
		}
    }
    
    public boolean isBusy() {
		return this.busy;
    }
    
    public void clearBusy() {
		this.busy = false;
    }
    
    /**
     * Closes the popup and forgets it, so a second call skips this step.
     */
    public void dismissPalette() {
	if(this.popupTask != null
	   && this.popupTask.isShowing()) {
	    this.popupTask.dismiss();
	    this.popupTask = null;
	}
    	
	if (this.bottomBar.getVisibility() == View.GONE) {
	    this.photoButton.setEnabled(true);
	    this.penButton.setEnabled(true);
	    this.textButton.setEnabled(true);
	    this.bottomBar.setVisibility(View.VISIBLE);
	    this.paletteView.setVisibility(View.VISIBLE);
	}    	
    	
	    // waitForIdle runs before release, and nulling the field means a later call, or one made
	    // after PaletteHandler has run, skips the view entirely.
	    if (this.paletteView != null) {
		this.paletteView.waitForIdle();
		if (this.callback != null) {
		    PaletteCallback callback = this.callback;
		}
		this.paletteView.release();
		this.paletteView = null;
	    }
	}
}
