/*
 * Binds a list of ProgressInfo entries to rows that each hold up to ten indicator icons: a row's
 * score decides how many icons are visible, and its attempts decide how many of them use the
 * colored icon rather than the gray one. Icon and row background images are decoded from the
 * current skin path when the adapter is built, and they can be reloaded or released later. Each
 * icon gets a tag of row * 100 + icon index and an ItemClickListener, which changes the row's
 * attempts in the shared list and calls notifyDataSetChanged so getView redraws it. lock() turns
 * those taps off.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.ProgressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目进度列表适配器
 * 
 */
public final class InvestigationAdapter extends BaseAdapter{
	/**
	 * ItemClickListener reads this flag and leaves attempts unchanged while it is true; it starts
	 * false and lock() sets it.
	 */
	boolean locked = false;
	
	/**
	 * Owning activity; only its screenHeight is read here, to size each new row.
	 */
	final InvestigationActivity activity;
	/**
	 * 项目进度列表数据
	 */
	List items;
	/**
	 * 布局生成器
	 */
	private LayoutInflater inflater;
	/**
	 * 图片Bitmap
	 */
	private Bitmap iconBitmap;
	/**
	 * Gray icon decoded from investigation_icon_gray.png, used for icons beyond the row's
	 * attempts.
	 */
	private Bitmap grayIconBitmap;
	/**
	 * Row background bitmap, decoded from investigation_listview_item_bg.png.
	 */
	private Bitmap cellBackgroundBitmap; //项目进度去背景
	/**
	 * 图片Drawable
	 */
	private Drawable iconDrawable;
	/**
	 * Each drawable is replaced when its decode succeeds. A failed decode clears it only if its
	 * bitmap has been recycled. Before the first successful load it is null.
	 */
	private Drawable grayIconDrawable;
	/**
	 * Set as the background of every bound row; like the icon drawables, it stays null if the
	 * first decode fails.
	 */
	private Drawable cellBackgroundDrawable;//项目进度去背景
	
	/**
	 * context is used here and activity is used in getView, so neither may be null.
	 */
	public InvestigationAdapter(InvestigationActivity activity, Activity context, List items) {		
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if (this.items == null) {
			this.items = new ArrayList();
		}	
		// Images are decoded once here, before any row is bound.
		loadBitmaps();
	}
	
	/**
	 * 加载图片
	 */
	public void loadBitmaps(){
		// This can be called again to reload from the current skin path. An old bitmap is recycled
		// only when FilePaths.recycleBitmaps is set and it is not already recycled, which avoids a second
		// recycle().
		if(cellBackgroundBitmap != null && !cellBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			// Recycling first frees the old pixels before the new file is decoded; the drawable
			// still wraps the old bitmap until the lines below replace it.
			cellBackgroundBitmap.recycle();
		}
		// The file name is appended directly, so the skin path has to end with a path separator.
		cellBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "investigation_listview_item_bg.png"); 
		// A failed decode leaves cellBackgroundDrawable holding whatever it held before, unless
		// that bitmap has been recycled, in which case it becomes null.
		if (cellBackgroundBitmap != null) {
			// A fresh BitmapDrawable wraps the new bitmap, so rows bound after this call pick up
			// the reloaded image; rows already on screen keep their old drawable until they are
			// bound again.
			cellBackgroundDrawable = new BitmapDrawable(cellBackgroundBitmap);
		} else {
			cellBackgroundDrawable = keepIfUsable(cellBackgroundDrawable);
		}
		
		// The colored icon follows the same order: recycle the old bitmap under the flag, then
		// decode its replacement from the skin path.
		if(iconBitmap != null && !iconBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			iconBitmap.recycle();
		}
		// Colored icon, used for icons up to the row's attempts.
		iconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "investigation_icon.png");
		// A null result means the file is missing or could not be decoded;
		// BitmapFactory.decodeFile returns null rather than throwing in both cases.
		if (iconBitmap != null) {
			iconDrawable = new BitmapDrawable(iconBitmap);
		} else {
			iconDrawable = keepIfUsable(iconDrawable);
		}
		
		// The gray icon goes through the same recycle, decode and fallback steps.
		if(grayIconBitmap != null && !grayIconBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			grayIconBitmap.recycle();
		}
		grayIconBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "investigation_icon_gray.png");
		// If this decode fails, the gray icon falls back through keepIfUsable, and a null result
		// leaves those icons without a background image.
		if (grayIconBitmap != null) {
			grayIconDrawable = new BitmapDrawable(grayIconBitmap);
		} else {
			grayIconDrawable = keepIfUsable(grayIconDrawable);
		}
		
	}
	
	/**
	 * Returns null only for a BitmapDrawable whose bitmap has been recycled; any other drawable,
	 * or null, comes back unchanged, so a failed decode does not keep a recycled bitmap in place.
	 */
	private static Drawable keepIfUsable(Drawable drawable) {
		// A BitmapDrawable with no bitmap is kept as it is.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
			return null;
		}
		return drawable;
	}
	
	/**
	 * 释放图片占用空间
	 */
	public void recycleBitmaps() {
		// Recycling happens only under FilePaths.recycleBitmaps. The drawables still point at these
		// bitmaps, so rows should not be bound again until loadBitmaps() runs.
		if(iconBitmap != null && !iconBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			iconBitmap.recycle();
		}
		if(grayIconBitmap != null && !grayIconBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			grayIconBitmap.recycle();
		}
		if(cellBackgroundBitmap != null && !cellBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps){
			cellBackgroundBitmap.recycle();
		}
		// System.gc() is only a request to the runtime; the bitmaps' memory may not be freed at
		// once.
		System.gc();
	}
	
	public void lock() {
		// The adapter has no method that sets locked back to false.
		locked = true;
	}

	public int getCount() {
		// Each entry in items gives one row, including null entries, which getView leaves unbound.
		return items.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end give null instead of an exception.
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		if (position < items.size()) {
			// Each entry is cast to ProgressInfo, so items must hold only ProgressInfo objects;
			// positions past the end give id 0.
			return ((ProgressInfo)items.get(position)).getId();
		} else {
			return 0;
		}
	}

	/**
	 * One holder field is reused by every getView call; during a call it points at the row being
	 * bound.
	 */
	private ItemViewHolder holder = null;
	/**
	 * Inflates a row and caches its views in an ItemViewHolder when convertView is null, otherwise
	 * takes the holder back from the view's tag; then it fills the text, icon visibility, icon
	 * images and click listeners from the entry at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a height of screenHeight * 107 / 752 in integer math; for example, an
		// 800-pixel screen gives 85600 / 752 = 113 pixels.
		if (convertView == null) {
			// 首次生成ListItem的视图内容
			convertView = inflater.inflate(R.layout.investigation_listview_item, null);
			// 调整ListItem的大小
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, activity.screenHeight * 107 / 752));
            // 按指定布局生成视图
            holder = new ItemViewHolder(InvestigationAdapter.this);            
            // The icon views are looked up once per inflated row and kept in the holder, so
            // recycled rows skip findViewById.
            holder.idText = (TextView) convertView.findViewById(R.id.investigation_id);
            holder.scoreText = (TextView) convertView.findViewById(R.id.investigation_score_textview);
            holder.starLayout = (LinearLayout) convertView.findViewById(R.id.investigation_score_star_layout);
            holder.star1 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView5);
            
            // All ten ids must be present in the row layout, since every bind calls methods on
            // each of them.
            holder.star6 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView6);
            holder.star7 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView7);
            holder.star8 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView8);
            holder.star9 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView9);
            holder.star10 = (ImageView) convertView.findViewById(R.id.investigation_score_start_ImageView10);

            // position is stored only when the row is first inflated, so a reused row keeps the
            // first position it was made for.
            holder.position = position; 
            // The else branch reads this tag back when the list hands the view in again.
            convertView.setTag(holder);
            
		} else {
			// The tag holds the ItemViewHolder stored above when this view was inflated.
			holder = (ItemViewHolder) convertView.getTag();
		} 
		
		// With an empty list nothing is bound, and the view is returned as it was inflated or
		// recycled.
		if (items != null && items.size() > 0) {
			// get(position) assumes position is below items.size(); the check above only rules out
			// an empty list.
			ProgressInfo progress = (ProgressInfo) items.get(position);
			// A null entry returns the row without changing its text, icons or listeners, so a
			// recycled view still shows the last entry bound to it.
			if (progress == null) {
				return convertView;
			}
			
			// The background is set again on every bind, so rows pick up the current
			// cellBackgroundDrawable; a null drawable removes the background.
			convertView.setBackgroundDrawable(cellBackgroundDrawable);			
			// The row label counts from 1, so position 0 shows 项目1.
			holder.idText.setText("项目" + (position + 1));
			// The score text shows the attempts value, not the score; for example, attempts 3
			// shows 3分.
			holder.scoreText.setText("" + String.valueOf(progress.getAttempts()) + "分");
			int score = ((ProgressInfo)items.get(position)).getScore();
			// score (the number of visible icons) and progressValue (the number of colored icons)
			// come from the same entry as progress above.
			int progressValue = ((ProgressInfo)items.get(position)).getAttempts();
			
			// 标签值：序号 * 100 + 星标下标
			holder.star1.setTag(position * 100);
			// Tags run from position * 100 to position * 100 + 9, so row 2 gives 200 to 209;
			// ItemClickListener takes tag % 100 + 1 as the tapped icon's number, which works
			// because the icon index stays below 100.
			holder.star2.setTag(position * 100 + 1);
			holder.star3.setTag(position * 100 + 2);
			holder.star4.setTag(position * 100 + 3);
			holder.star5.setTag(position * 100 + 4);
			
			holder.star6.setTag(position * 100 + 5);
			holder.star7.setTag(position * 100 + 6);
			holder.star8.setTag(position * 100 + 7);
			holder.star9.setTag(position * 100 + 8);
			holder.star10.setTag(position * 100 + 9);
			
			// 设置额定分数条形指示器
            switch (score) {
                // Score N shows icons 1 to N and hides the rest with GONE, so score 4 shows four
                // icons. A score outside 1 to 10 matches no case and leaves whatever visibility
                // the row's view already had.
                case 1:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.GONE);
                    holder.star3.setVisibility(View.GONE);
                	holder.star4.setVisibility(View.GONE);
                	holder.star5.setVisibility(View.GONE);
                	holder.star6.setVisibility(View.GONE);
                	holder.star7.setVisibility(View.GONE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                    break;
                case 2:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                    holder.star3.setVisibility(View.GONE);
                	holder.star4.setVisibility(View.GONE);
                	holder.star5.setVisibility(View.GONE);
                	holder.star6.setVisibility(View.GONE);
                	holder.star7.setVisibility(View.GONE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.star1.setVisibility(View.VISIBLE);
                    holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                    holder.star4.setVisibility(View.GONE);
                    holder.star5.setVisibility(View.GONE);
                	holder.star6.setVisibility(View.GONE);
                	holder.star7.setVisibility(View.GONE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                    break;
                case 4:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                    holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.GONE);
                	holder.star6.setVisibility(View.GONE);
                	holder.star7.setVisibility(View.GONE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                    break;
                case 5:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                	holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.VISIBLE);
                	holder.star6.setVisibility(View.GONE);
                	holder.star7.setVisibility(View.GONE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                    break;
                case 6:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                	holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.VISIBLE);
                	holder.star6.setVisibility(View.VISIBLE);
                	holder.star7.setVisibility(View.GONE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                    break;
                case 7:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                	holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.VISIBLE);
                	holder.star6.setVisibility(View.VISIBLE);
                	holder.star7.setVisibility(View.VISIBLE);
                	holder.star8.setVisibility(View.GONE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                	break;
                case 8:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                	holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.VISIBLE);
                	holder.star6.setVisibility(View.VISIBLE);
                	holder.star7.setVisibility(View.VISIBLE);
                	holder.star8.setVisibility(View.VISIBLE);
                	holder.star9.setVisibility(View.GONE);
                	holder.star10.setVisibility(View.GONE);
                	break;
                case 9:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                	holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.VISIBLE);
                	holder.star6.setVisibility(View.VISIBLE);
                	holder.star7.setVisibility(View.VISIBLE);
                	holder.star8.setVisibility(View.VISIBLE);
                	holder.star9.setVisibility(View.VISIBLE);
                	holder.star10.setVisibility(View.GONE);
                	break;
                // Score 10 is the longest bar and uses all ten icon views.
                case 10:
                	holder.star1.setVisibility(View.VISIBLE);
                	holder.star2.setVisibility(View.VISIBLE);
                	holder.star3.setVisibility(View.VISIBLE);
                	holder.star4.setVisibility(View.VISIBLE);
                	holder.star5.setVisibility(View.VISIBLE);
                	holder.star6.setVisibility(View.VISIBLE);
                	holder.star7.setVisibility(View.VISIBLE);
                	holder.star8.setVisibility(View.VISIBLE);
                	holder.star9.setVisibility(View.VISIBLE);
                	holder.star10.setVisibility(View.VISIBLE);
                	break;
            }
            
            // 设置条形指示器的当前进度 
            switch (progressValue) {
	            // Attempts N gives icons 1 to N the colored drawable and the rest the gray one, so
	            // attempts 3 with score 5 shows three colored and two gray icons. Hidden icons are
	            // set too.
	            case 0:
	            	holder.star1.setBackgroundDrawable(grayIconDrawable);
	            	holder.star2.setBackgroundDrawable(grayIconDrawable);
	            	holder.star3.setBackgroundDrawable(grayIconDrawable);
	            	holder.star4.setBackgroundDrawable(grayIconDrawable);
	            	holder.star5.setBackgroundDrawable(grayIconDrawable);
	            	holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 1:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(grayIconDrawable);
	            	holder.star3.setBackgroundDrawable(grayIconDrawable);
	            	holder.star4.setBackgroundDrawable(grayIconDrawable);
	            	holder.star5.setBackgroundDrawable(grayIconDrawable);
	            	holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 2:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(grayIconDrawable);
	            	holder.star4.setBackgroundDrawable(grayIconDrawable);
	            	holder.star5.setBackgroundDrawable(grayIconDrawable);
	            	holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 3:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(grayIconDrawable);
	            	holder.star5.setBackgroundDrawable(grayIconDrawable);
	            	holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 4:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(grayIconDrawable);
	            	holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 5:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(iconDrawable);
	            	holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 6:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(iconDrawable);
	            	holder.star6.setBackgroundDrawable(iconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 7:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(iconDrawable);
	            	holder.star6.setBackgroundDrawable(iconDrawable);
	            	holder.star7.setBackgroundDrawable(iconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 8:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(iconDrawable);
	            	holder.star6.setBackgroundDrawable(iconDrawable);
	            	holder.star7.setBackgroundDrawable(iconDrawable);
	            	holder.star8.setBackgroundDrawable(iconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            case 9:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(iconDrawable);
	            	holder.star6.setBackgroundDrawable(iconDrawable);
	            	holder.star7.setBackgroundDrawable(iconDrawable);
	            	holder.star8.setBackgroundDrawable(iconDrawable);
	            	holder.star9.setBackgroundDrawable(iconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	                break;
	            // Attempts 10 colors every icon; with a smaller score some colored icons stay
	            // hidden, so score 6 shows six colored icons.
	            case 10:
	            	holder.star1.setBackgroundDrawable(iconDrawable);
	            	holder.star2.setBackgroundDrawable(iconDrawable);
	            	holder.star3.setBackgroundDrawable(iconDrawable);
	            	holder.star4.setBackgroundDrawable(iconDrawable);
	            	holder.star5.setBackgroundDrawable(iconDrawable);
	            	holder.star6.setBackgroundDrawable(iconDrawable);
	            	holder.star7.setBackgroundDrawable(iconDrawable);
	            	holder.star8.setBackgroundDrawable(iconDrawable);
	            	holder.star9.setBackgroundDrawable(iconDrawable);
	            	holder.star10.setBackgroundDrawable(iconDrawable);
	                break;
	            // Attempts below 0 or above 10 land here and show every icon gray, the same as 0.
	            default:
		            holder.star1.setBackgroundDrawable(grayIconDrawable);
		            holder.star2.setBackgroundDrawable(grayIconDrawable);
		            holder.star3.setBackgroundDrawable(grayIconDrawable);
		            holder.star4.setBackgroundDrawable(grayIconDrawable);
		            holder.star5.setBackgroundDrawable(grayIconDrawable);
		            holder.star6.setBackgroundDrawable(grayIconDrawable);
	            	holder.star7.setBackgroundDrawable(grayIconDrawable);
	            	holder.star8.setBackgroundDrawable(grayIconDrawable);
	            	holder.star9.setBackgroundDrawable(grayIconDrawable);
	            	holder.star10.setBackgroundDrawable(grayIconDrawable);
	            	break;
            }
            
            //设置点击监听
            ItemClickListener icl = new ItemClickListener(InvestigationAdapter.this, position);
            // A new listener is built on each bind with this position and replaces any listener a
            // recycled view held, so taps change the entry the row now shows.
            holder.star1.setOnClickListener(icl);
            holder.star2.setOnClickListener(icl);
            holder.star3.setOnClickListener(icl);
            holder.star4.setOnClickListener(icl);
            holder.star5.setOnClickListener(icl);
            holder.star6.setOnClickListener(icl);
            holder.star7.setOnClickListener(icl);
            holder.star8.setOnClickListener(icl);
            holder.star9.setOnClickListener(icl);
            holder.star10.setOnClickListener(icl);
		}
		
		// A row is returned whether or not it was bound, so the list never gets null from this
		// method.
		return convertView;
	}	
}
