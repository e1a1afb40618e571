/*
 * Backs a list of question groups where each row shows a 1-based number and three treasure boxes
 * (copper, silver, gold) whose images reflect each entry's state. The constructor reads the
 * display size and decodes all skin images from the skin path once; getView then only picks among
 * those shared drawables. The row held in selectedPosition gets a different background. That field
 * changes through setSelectedPosition, or when a box click listener writes it directly before
 * calling the registered OnModeSelectListener and redrawing. Box clicks do nothing until
 * setModeSelectListener has supplied a listener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;

import java.util.ArrayList;
import java.util.List;

public final class QuestionListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mActivity;
    /**
     * Backing list whose items getView casts to Group. It is not null after the constructor, since
     * null input becomes an empty list.
     */
    private List mItems;
    /**
     * These defaults are replaced in the constructor by the display's pixel size; getView derives
     * row height from mScreenHeight.
     */
    private int mScreenWidth = 1280;
    private int mScreenHeight = 800;
    /**
     * Package-private so the three box click listeners can read it. It is null until
     * setModeSelectListener is called, and while null their clicks change nothing.
     */
    OnModeSelectListener listener;
    /**
     * Row drawn with the selected background. It starts at 0 and is written by setSelectedPosition
     * and by the box click listeners, each followed by a redraw.
     */
    int selectedPosition;
    
    /**
     * Each Bitmap is decoded once and wrapped in its Drawable. Rows share the Drawable, which
     * draws from that Bitmap, so the Bitmap has to stay unrecycled while rows use it.
     */
    private Bitmap tabBgBitmap;
    private Drawable tabBgDrawable;
    
    private Bitmap tabBgSelectedBitmap;
    private Drawable tabBgSelectedDrawable;
    
    /**
     * Gold, silver and copper boxes each have normal, open-success and open-fail images, in plain
     * and selected variants, giving 18 box drawables.
     */
    private Bitmap goldBoxNormalBitmap;
    private Drawable goldBoxNormalDrawable;
    
    private Bitmap goldBoxOpenSuccBitmap;
    private Drawable goldBoxOpenSuccDrawable;
    
    private Bitmap goldBoxOpenFailBitmap;
    private Drawable goldBoxOpenFailDrawable;
    
    private Bitmap goldBoxNormalSelectedBitmap;
    private Drawable goldBoxNormalSelectedDrawable;
    
    private Bitmap goldBoxOpenSuccSelectedBitmap;
    private Drawable goldBoxOpenSuccSelectedDrawable;
    
    private Bitmap goldBoxOpenFailSelectedBitmap;
    private Drawable goldBoxOpenFailSelectedDrawable;
    
    private Bitmap silverBoxNormalBitmap;
    private Drawable silverBoxNormalDrawable;
    
    private Bitmap silverBoxOpenSuccBitmap;
    private Drawable silverBoxOpenSuccDrawable;
    
    private Bitmap silverBoxOpenFailBitmap;
    private Drawable silverBoxOpenFailDrawable;
    
    private Bitmap silverBoxNormalSelectedBitmap;
    private Drawable silverBoxNormalSelectedDrawable;
    
    private Bitmap silverBoxOpenSuccSelectedBitmap;
    private Drawable silverBoxOpenSuccSelectedDrawable;
    
    private Bitmap silverBoxOpenFailSelectedBitmap;
    private Drawable silverBoxOpenFailSelectedDrawable;
    
    private Bitmap copperBoxNormalBitmap;
    private Drawable copperBoxNormalDrawable;
    
    private Bitmap copperBoxOpenSuccBitmap;
    private Drawable copperBoxOpenSuccDrawable;
    
    private Bitmap copperBoxOpenFailBitmap;
    private Drawable copperBoxOpenFailDrawable;
    
    private Bitmap copperBoxNormalSelectedBitmap;
    private Drawable copperBoxNormalSelectedDrawable;
    
    private Bitmap copperBoxOpenSuccSelectedBitmap;
    private Drawable copperBoxOpenSuccSelectedDrawable;
    
    private Bitmap copperBoxOpenFailSelectedBitmap;
    private Drawable copperBoxOpenFailSelectedDrawable;
    
    /**
     * Takes an Activity rather than a plain Context because the window manager is needed to read
     * the display size.
     */
    public QuestionListAdapter2(Activity activity, List items) {
        // This inflater is used by getView for every newly created row.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (items == null) {
            items = new ArrayList();
        }
        this.selectedPosition = 0;
        this.mItems = items;
        // Reads the default display's pixel size. For example, a height of 800 px later yields 119
        // px rows in getView.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        //tab_bg
        {
      	  // During construction this field is still null, so the recycle branch does not run here;
      	  // the same guard precedes each decode below.
      	  if (tabBgBitmap != null && !tabBgBitmap.isRecycled()) {
      		  tabBgBitmap.recycle();
      	  }
      	  // The skin path is used as a directory prefix, so it has to end with a separator. If the
      	  // file is missing or undecodable, decodeFile returns null, the Drawable stays null, and
      	  // rows drawn with it get no background.
      	  tabBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_tablayout_bg.png");
      	  if (tabBgBitmap != null) {
      		  tabBgDrawable = new BitmapDrawable(tabBgBitmap);
      	  }
        }
        //tab_bg_selected
        {
      	  if (tabBgSelectedBitmap != null && !tabBgSelectedBitmap.isRecycled()) {
      		  tabBgSelectedBitmap.recycle();
      	  }
      	  tabBgSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_tablayout_bg_selected.png");
      	  if (tabBgSelectedBitmap != null) {
      		tabBgSelectedDrawable = new BitmapDrawable(tabBgSelectedBitmap);
      	  }
        }
        
      //normal gold_box
        {
	        if (goldBoxNormalBitmap != null && !goldBoxNormalBitmap.isRecycled()) {
	        	goldBoxNormalBitmap.recycle();
	        }
	        goldBoxNormalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_normal.png");
	      	  if (goldBoxNormalBitmap != null) {
	      		goldBoxNormalDrawable = new BitmapDrawable(goldBoxNormalBitmap);
	      	  }
	    }
        
        //openSuccess gold_box
        if (goldBoxOpenSuccBitmap != null && !goldBoxOpenSuccBitmap.isRecycled()) {
        	goldBoxOpenSuccBitmap.recycle();
          }
        goldBoxOpenSuccBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_opensucc.png");
          if (goldBoxOpenSuccBitmap != null) {
        	  goldBoxOpenSuccDrawable = new BitmapDrawable(goldBoxOpenSuccBitmap);
          }
          
          //openFail gold_box
        if (goldBoxOpenFailBitmap != null && !goldBoxOpenFailBitmap.isRecycled()) {
        	  goldBoxOpenFailBitmap.recycle();
          }
        	  goldBoxOpenFailBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_openfail.png");
          if (goldBoxOpenFailBitmap != null) {
        	  goldBoxOpenFailDrawable = new BitmapDrawable(goldBoxOpenFailBitmap);
          }
        
          
          //selected_normal gold_box
        if (goldBoxNormalSelectedBitmap != null && !goldBoxNormalSelectedBitmap.isRecycled()) {
        	goldBoxNormalSelectedBitmap.recycle();
        }
        // Each selected variant decodes the same file as its plain counterpart, so the two look
        // the same but are separate Bitmap objects.
        goldBoxNormalSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_normal.png");
          if (goldBoxNormalSelectedBitmap != null) {
        	  goldBoxNormalSelectedDrawable = new BitmapDrawable(goldBoxNormalSelectedBitmap);
          }
          
          
          
        //openSuccess_selected gold_box
        if (goldBoxOpenSuccSelectedBitmap != null && !goldBoxOpenSuccSelectedBitmap.isRecycled()) {
        	goldBoxOpenSuccSelectedBitmap.recycle();
        }
        goldBoxOpenSuccSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_opensucc.png");
        if (goldBoxOpenSuccSelectedBitmap != null) {
        	goldBoxOpenSuccSelectedDrawable = new BitmapDrawable(goldBoxOpenSuccSelectedBitmap);
        }
        
        
        
        //openFail_selected gold_box 
        if (goldBoxOpenFailSelectedBitmap != null && !goldBoxOpenFailSelectedBitmap.isRecycled()) {
        	goldBoxOpenFailSelectedBitmap.recycle();
          }
        goldBoxOpenFailSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_openfail.png");
          if (goldBoxOpenFailSelectedBitmap != null) {
        	  goldBoxOpenFailSelectedDrawable = new BitmapDrawable(goldBoxOpenFailSelectedBitmap);
          }
          
          
        //normal silver_box
        if (silverBoxNormalBitmap != null && !silverBoxNormalBitmap.isRecycled()) {
        	  silverBoxNormalBitmap.recycle();
          }
        	  silverBoxNormalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_normal.png");
          if (silverBoxNormalBitmap != null) {
        	  silverBoxNormalDrawable = new BitmapDrawable(silverBoxNormalBitmap);
          }
          
          
        //openSuccess silver_box 
        if (silverBoxOpenSuccBitmap != null && !silverBoxOpenSuccBitmap.isRecycled()) {
        	silverBoxOpenSuccBitmap.recycle();
          }
        silverBoxOpenSuccBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_opensucc.png");
          if (silverBoxOpenSuccBitmap != null) {
        	  silverBoxOpenSuccDrawable = new BitmapDrawable(silverBoxOpenSuccBitmap);
          }
        
          
        //openFail silver_box
        if (silverBoxOpenFailBitmap != null && !silverBoxOpenFailBitmap.isRecycled()) {
        	  silverBoxOpenFailBitmap.recycle();
          }
        	  silverBoxOpenFailBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_openfail.png");
          if (silverBoxOpenFailBitmap != null) {
        	  silverBoxOpenFailDrawable = new BitmapDrawable(silverBoxOpenFailBitmap);
          }
        
          //normal_selected  silver_box
        if (silverBoxNormalSelectedBitmap != null && !silverBoxNormalSelectedBitmap.isRecycled()) {
        	silverBoxNormalSelectedBitmap.recycle();
        }
        silverBoxNormalSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_normal.png");
          if (silverBoxNormalSelectedBitmap != null) {
        	  silverBoxNormalSelectedDrawable = new BitmapDrawable(silverBoxNormalSelectedBitmap);
          }
          
          
        //openSuccess_selected silver_box
        if (silverBoxOpenSuccSelectedBitmap != null && !silverBoxOpenSuccSelectedBitmap.isRecycled()) {
        	silverBoxOpenSuccSelectedBitmap.recycle();
        }
        silverBoxOpenSuccSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_opensucc.png");
        if (silverBoxOpenSuccSelectedBitmap != null) {
        	silverBoxOpenSuccSelectedDrawable = new BitmapDrawable(silverBoxOpenSuccSelectedBitmap);
        }
          
        
        //openFail_selected silver_box
        if (silverBoxOpenFailSelectedBitmap != null && !silverBoxOpenFailSelectedBitmap.isRecycled()) {
        	silverBoxOpenFailSelectedBitmap.recycle();
          }
        silverBoxOpenFailSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_openfail.png");
          if (silverBoxOpenFailSelectedBitmap != null) {
        	  silverBoxOpenFailSelectedDrawable = new BitmapDrawable(silverBoxOpenFailSelectedBitmap);
          }
        
        	  //normal copper_box
        if (copperBoxNormalBitmap != null && !copperBoxNormalBitmap.isRecycled()) {
        		  copperBoxNormalBitmap.recycle();
          }
        	  copperBoxNormalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_normal.png");
          if (copperBoxNormalBitmap != null) {
        	  copperBoxNormalDrawable = new BitmapDrawable(copperBoxNormalBitmap);
          }
          
          
        //openSuccess copper_box	
        if (copperBoxOpenSuccBitmap != null && !copperBoxOpenSuccBitmap.isRecycled()) {
        	  copperBoxOpenSuccBitmap.recycle();
          }
        	  copperBoxOpenSuccBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_opensucc.png");
          if (copperBoxOpenSuccBitmap != null) {
        	  copperBoxOpenSuccDrawable = new BitmapDrawable(copperBoxOpenSuccBitmap);
          }
		        
        
        //openFail copper_box
        if (copperBoxOpenFailBitmap != null && !copperBoxOpenFailBitmap.isRecycled()) {
        	  copperBoxOpenFailBitmap.recycle();
          }
        	  copperBoxOpenFailBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_openfail.png");
          if (copperBoxOpenFailBitmap != null) {
        	  copperBoxOpenFailDrawable = new BitmapDrawable(copperBoxOpenFailBitmap);
          }
        
        
        //normal_selected  copper_box
        if (copperBoxNormalSelectedBitmap != null && !copperBoxNormalSelectedBitmap.isRecycled()) {
        	copperBoxNormalSelectedBitmap.recycle();
        }
        copperBoxNormalSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_normal.png");
          if (copperBoxNormalSelectedBitmap != null) {
        	  copperBoxNormalSelectedDrawable = new BitmapDrawable(copperBoxNormalSelectedBitmap);
          }
          
          
        //openSuccess_selected copper_box
        if (copperBoxOpenSuccSelectedBitmap != null && !copperBoxOpenSuccSelectedBitmap.isRecycled()) {
        	copperBoxOpenSuccSelectedBitmap.recycle();
        }
        copperBoxOpenSuccSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_opensucc.png");
        if (copperBoxOpenSuccSelectedBitmap != null) {
        	copperBoxOpenSuccSelectedDrawable = new BitmapDrawable(copperBoxOpenSuccSelectedBitmap);
        }
        
        
        //openFail_selected copper_box
        if (copperBoxOpenFailSelectedBitmap != null && !copperBoxOpenFailSelectedBitmap.isRecycled()) {
        	copperBoxOpenFailSelectedBitmap.recycle();
          }
        copperBoxOpenFailSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_openfail.png");
          if (copperBoxOpenFailSelectedBitmap != null) {
        	  copperBoxOpenFailSelectedDrawable = new BitmapDrawable(copperBoxOpenFailSelectedBitmap);
          }
    }
    
    
    
    /**
     * Moves the highlight and redraws without a range check. A position outside the list matches
     * no row, so no row is highlighted.
     */
    public final void setSelectedPosition(int position){
    	this.selectedPosition = position;
    	notifyDataSetChanged();
    }
    
    /**
     * Replaces any earlier listener; passing null makes box clicks change nothing again.
     */
    public final void setModeSelectListener(OnModeSelectListener listener){
    	this.listener = listener;
    }
    
    @Override
    public final int getCount() {
      // Counts the backing list directly, so changes to that list show up only after a redraw.
      return this.mItems.size();
    }
    
    @Override
    public final Object getItem(int position) {
      return this.mItems.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
      // The position doubles as the id, so an id stays tied to a row only while the list order is
      // unchanged.
      return position;
    }
    
    /**
     * Builds a new row or reuses a recycled one, then sets its background, number and box images
     * from the Group at this position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      QuestionViewHolder holder;
      if (view == null) {
        // Inflated without a parent, so the root's own layout size attributes are not applied; the
        // params set just below supply width and height instead.
        view = this.inflater.inflate(R.layout.treasure_questionlist_adapter_item, null);
        // Row height is 112/752 of the screen height, multiplied before dividing to keep
        // precision. For 800 px: 800*112 = 89600, and 89600/752 = 119 px.
        int height = mScreenHeight * 112/ 752;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
        view.setLayoutParams(lp);
        // The holder is stored as the view's tag so a recycled row can skip the findViewById
        // lookups below.
        holder = new QuestionViewHolder(this);
        holder.serialNumberView = ((TextView)view.findViewById(R.id.question_serialnumber));
        holder.hardModeButton = ((ImageButton)view.findViewById(R.id.question_hardmode_box));
        holder.normalModeButton = ((ImageButton)view.findViewById(R.id.question_normalmode_box));
        holder.easyModeButton = ((ImageButton)view.findViewById(R.id.question_easymode_box));
        holder.itemLayout = (LinearLayout)view.findViewById(R.id.exam_listview_itemLayout);
        view.setTag(holder);
      } else {
        // A recycled row already carries the holder that was set when it was inflated.
        holder = (QuestionViewHolder)view.getTag();
      }
      
      // The cast expects every item to be a Group; any other type throws ClassCastException.
      Group item = (Group)this.mItems.get(position);
      // A null item returns the view untouched, so a recycled row may still show another row's
      // number and boxes.
      if ((item != null) )
      {
    	  // Both branches set a background, so a recycled row that was highlighted is reset when
    	  // it now shows a different position.
    	  if(position == this.selectedPosition){
    		  holder.itemLayout.setBackgroundDrawable(tabBgSelectedDrawable);
    	  }else{
    		  holder.itemLayout.setBackgroundDrawable(tabBgDrawable);
    	  }
        // Numbers are 1-based: position 0 shows "1.".
        String sn = String.valueOf(position+1);
        holder.serialNumberView.setText(sn+".");
        
        // Box backgrounds and click listeners are cleared first, then set only when the group has
        // at least one entry.
        holder.hardModeButton.setBackgroundDrawable(null);
        holder.normalModeButton.setBackgroundDrawable(null);
        holder.easyModeButton.setBackgroundDrawable(null);
        // Listeners are cleared as well, so a recycled row that came from a group with entries
        // does not stay clickable when it shows a group without them.
        holder.hardModeButton.setOnClickListener(null);
        holder.normalModeButton.setOnClickListener(null);
        holder.easyModeButton.setOnClickListener(null);
        // A group whose entries list is null or empty keeps all three boxes blank and unclickable.
        if(item.entries != null && item.entries.size()>0)
        {
        	
        	// If two entries share a type, the later one decides that button's image. Types other
        	// than 1 to 3 and states other than 0 to 2 leave the button without a background.
        	for (int i = 0; i < item.entries.size(); i++) {
        		// Each entry is cast to InteractiveScoreInfo, so the entries list has to hold only
        		// that type.
        		InteractiveScoreInfo info = (InteractiveScoreInfo)item.entries.get(i);
				switch (info.type) {//1-正常模式(铜宝箱)，2-中等模式(银宝箱)，3-困难模式(金宝箱)
				case 1:// copper box(easyMode)
	        		switch (info.state) {// 1-已打开,0-未打开，2-答错
					case 0:// normal
						
						// The selected variant is chosen when the group's total equals this
						// entry's type. For example, total 1 gives the copper box its selected
						// image, while total 3 gives the copper box the plain image and the gold
						// box the selected one.
						if (item.total==1) {
							holder.easyModeButton
							.setBackgroundDrawable(copperBoxNormalSelectedDrawable);
						}else{
							holder.easyModeButton
							.setBackgroundDrawable(copperBoxNormalDrawable);
						}
						break;
					case 1:// openSuccess
							if (item.total==1) {
								holder.easyModeButton
								.setBackgroundDrawable(copperBoxOpenSuccSelectedDrawable);
							}else{
								holder.easyModeButton
								.setBackgroundDrawable(copperBoxOpenSuccDrawable);
							}
						break;
					case 2://(答错)openFail
						if (item.total==1) {
							holder.easyModeButton
							.setBackgroundDrawable(copperBoxOpenFailSelectedDrawable);
						}else{
							holder.easyModeButton
							.setBackgroundDrawable(copperBoxOpenFailDrawable);
						}
						break;
					default:
						break;
					}
					break;
					
				case 2:// silver box(normalMode)
	        		switch (info.state) {// 1-已打开,0-未打开，2-答错
					case 0:// normal
						
						// Same rule for silver: total 2 picks the selected silver image, and any
						// other total picks the plain one.
						if (item.total==2) {
							holder.normalModeButton
							.setBackgroundDrawable(silverBoxNormalSelectedDrawable);
						}else{
							holder.normalModeButton
							.setBackgroundDrawable(silverBoxNormalDrawable);
						}
						break;
					case 1:// openSuccess
							if (item.total==2) {
								holder.normalModeButton
								.setBackgroundDrawable(silverBoxOpenSuccSelectedDrawable);
							}else{
								holder.normalModeButton
								.setBackgroundDrawable(silverBoxOpenSuccDrawable);
							}
						break;
					case 2:
						if (item.total==2) {
							holder.normalModeButton
							.setBackgroundDrawable(silverBoxOpenFailSelectedDrawable);
						}else{
							holder.normalModeButton
							.setBackgroundDrawable(silverBoxOpenFailDrawable);
						}
						break;
					default:
						break;
					}
					break;
					
				case 3:// gold box(hardMode)
	        		switch (info.state) {// 1-已打开,0-未打开，2-答错
					case 0:// normal
						
						// Same rule for gold: total 3 picks the selected gold image, and any other
						// total picks the plain one.
						if (item.total==3) {
							holder.hardModeButton
							.setBackgroundDrawable(goldBoxNormalSelectedDrawable);
						}else{
							holder.hardModeButton
							.setBackgroundDrawable(goldBoxNormalDrawable);
						}
						break;
					case 1:// openSuccess
							if (item.total==3) {
								holder.hardModeButton
								.setBackgroundDrawable(goldBoxOpenSuccSelectedDrawable);
							}else{
								holder.hardModeButton
								.setBackgroundDrawable(goldBoxOpenSuccDrawable);
							}
						break;
					case 2:
						if (item.total==3) {
							holder.hardModeButton
							.setBackgroundDrawable(goldBoxOpenFailSelectedDrawable);
						}else{
							holder.hardModeButton
							.setBackgroundDrawable(goldBoxOpenFailDrawable);
						}
						break;
					default:
						break;
					}
					break;
				}
			}
        	
        	// All three buttons get listeners whenever the group has any entry, including a button
        	// whose type had no entry and so shows no image. Each listener reports its own mode
        	// for this row: hard 3, normal 2, easy 1.
        	holder.hardModeButton.setOnClickListener(new HardModeClickListener(this,position));
        	holder.normalModeButton.setOnClickListener(new NormalModeClickListener(this,position));
        	holder.easyModeButton.setOnClickListener(new EasyModeClickListener(this,position));
        }
      }
      // The same view object is returned whether it was inflated here or recycled.
      return view;
    }
}
