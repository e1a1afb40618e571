/*
 * Shows an image view and a button that opens a picker through PaletteLaunchListener, and displays
 * the picked picture. For request code 100001 with RESULT_OK, onActivityResult takes the first
 * "resultURL" entry. It reads that entry's bytes under "paletteBitmapTemp" through
 * LocalDataManager, decodes them with ImageItem and sets the bitmap as the image view's
 * background. A read failure shows a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.DemonstrateHandler;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ImageItem;

import java.io.IOException;

public class DemonActivity extends BaseActivity{

	private ImageView imageView;
	private Button pickButton;
	private int pendingCount = 0;
	private Handler handler;
	
	/**
	 * Created in the constructor, so getHandler returns a handler even before onCreate.
	 */
	public DemonActivity(){
		super();
		this.handler = new DemonstrateHandler(this);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demon);
		imageView = (ImageView)findViewById(R.id.imageView1);
		pickButton = (Button) findViewById(R.id.button1);
		pickButton.setOnClickListener(new PaletteLaunchListener(this));
	}
	
	
	@Override
	public final Handler getHandler(){
		return this.handler;
	}
	
	 /**
	  * Only finishes, skipping the base class's back handling.
	  */
	 @Override
	 public void onBackPressed() {
		 finish();
	    }
	 
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		 
        // Results with any other request code, or that were not RESULT_OK, are ignored.
        if(resultCode==RESULT_OK&&requestCode==100001) {
                Bundle bundle = data.getExtras();
                
                String[] resultURL = bundle.getStringArray("resultURL");
                
                // Only the first URL is used; a null or empty array leaves the image unchanged.
                if(resultURL!=null&&resultURL.length>0) {
                        String url = resultURL[0];
                        try {
                        	byte[] buffer = LocalDataManager.readFileBytes("paletteBitmapTemp", url);
							Bitmap b = ImageItem.decodeBitmap(buffer);
							BitmapDrawable bg = new BitmapDrawable(b);
							imageView.setBackgroundDrawable(bg);	
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(this, "Could not read the selected picture.", Toast.LENGTH_SHORT).show();
						}
                        
                }               
        }
  } 
}
