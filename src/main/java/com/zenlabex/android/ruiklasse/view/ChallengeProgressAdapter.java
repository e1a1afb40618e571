/*
 * Feeds a list view with one row per challenge, each a Bounds entry whose step picks the row's
 * background and subtitle. The constructor decodes four skin images into drawables that all rows
 * share, and it sets the row height from the width passed in. setData swaps the list and notifies
 * the view. getView inflates or reuses a row, fills the title from the entry's left value, then
 * applies the look for its step.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.Bounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the challenge progress list view.
 */
public final class ChallengeProgressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;

	/**
	 * Raw list of Bounds entries, which getView casts one by one. The constructor turns null into
	 * an empty list, but setData stores what it receives as is.
	 */
	private List challenges;
	private int availableWidth;
	/**
	 * Each row is one eleventh of the width minus 4 pixels; a width of 1100 gives 1100/11 - 4 =
	 * 96.
	 */
	private int itemHeight;

	/**
	 * Each bitmap keeps its decoded skin image alive behind its drawable. A drawable stays null
	 * when its file could not be decoded, and rows of that step then get no background.
	 */
	private Bitmap lockBitmap;
	private Drawable lockDrawable;
	private Bitmap allDoneBitmap;
	private Drawable allDoneDrawable;
	private Bitmap solveBitmap;
	private Drawable solveDrawable;
	private Bitmap finishBitmap;
	private Drawable finishDrawable;

	/**
	 * Create the adapter.
	 * 
	 * @param context
	 *            the context
	 * @param list
	 *            the challenge progress item list
	 */
	public ChallengeProgressAdapter(Activity context, List list, int width) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = context;
		this.challenges = list == null ? new ArrayList(): list;
		this.availableWidth = width;
		this.itemHeight = width/11 - 4;
		
		// A bitmap is recycled only when FilePaths.recycleBitmaps is set and the bitmap exists and
		// is not yet recycled; the same guard comes before each of the four decodes.
		if (lockBitmap != null && !lockBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			lockBitmap.recycle();//回收图片所占的内存
		}
		// Skin images are read from files under the current skin path, not from packaged
		// resources.
		lockBitmap =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_progress_lock.png");
		if(lockBitmap != null){
			lockDrawable = new BitmapDrawable(lockBitmap);
		}
		
		if (allDoneBitmap != null && !allDoneBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			allDoneBitmap.recycle();//回收图片所占的内存
		}
		allDoneBitmap =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_progress_alldone.png");
		if(allDoneBitmap != null){
			allDoneDrawable = new BitmapDrawable(allDoneBitmap);
		}
		
		if (solveBitmap != null && !solveBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			solveBitmap.recycle();//回收图片所占的内存
		}
		solveBitmap =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_progress_solve.png");
		if(solveBitmap != null){
			solveDrawable = new BitmapDrawable(solveBitmap);
		}
		
		
		if (finishBitmap != null && !finishBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			finishBitmap.recycle();//回收图片所占的内存
		}
		finishBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_progress_finishchallenge.png");
		if (finishBitmap != null) {
			finishDrawable = new BitmapDrawable(finishBitmap);
		}
	}

	/**
	 * Replaces the list and redraws. The loop only counts entries at step 3 for the console line,
	 * and a null list fails in that loop.
	 */
	public void setData(List challenges) {
		this.challenges = challenges;
		int index = 0;
		for (int i = 0; i < challenges.size(); i++) {
			if(((Bounds)challenges.get(i)).step == 3){
				index++;
			}
		}
		System.out.println("setdata count "+index);
		notifyDataSetChanged();
	}

	/**
	 * Get the number of the challenge progress items.
	 */
	@Override
	public int getCount() {
		return challenges.size();
	}

	/**
	 * Get the challenge progress item by position.
	 */
	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an exception.
		return challenges.size() > position ? challenges.get(position) : null;
	}

	/**
	 * The position is used as the item id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get the view for each item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PanelViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.challenge_progress_listview_item, null);
			// A new row caches its title, subtitle and background views in a holder kept as the
			// view's tag, so reused rows skip the lookups.
			holder = new PanelViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.challenge_serialnum_textview);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.challenge_solvecount_textview);
			holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.challenge_progress_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (PanelViewHolder) convertView.getTag();
		}
		
		Bounds challenge = (Bounds) this.challenges.get(position);
		String resContent = activity.getResources().getString(R.string.challenge_slove_question_num);
		// Every literal %d in the string resource is replaced with the entry's left value; for
		// example, left 7 puts 7 where %d was.
		holder.titleView.setText(resContent.replaceAll("%d", String.valueOf(challenge.left)));
		holder.bgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight));
		
		// Step 1 shows the lock background, 2 the solve background with counts, 3 the all-done
		// background, and 4 the finish background with a count. Any other step leaves a reused
		// row's background and subtitle unchanged.
		switch(challenge.step){
		case 1:
			holder.subtitleView.setVisibility(View.GONE);
			holder.bgLayout.setBackgroundDrawable(lockDrawable);
			break;
		case 2:
			holder.subtitleView.setVisibility(View.VISIBLE);
			// The subtitle depends on which of top and right are zero. When both are zero it shows
			// the nobody message, and when only right is zero it shows top with the solve suffix.
			// When only top is zero it shows right with the failed suffix; otherwise top 3 and
			// right 2 give 3 with the solve text, a comma, then 2 with the failed text.
			if(challenge.top == 0 && challenge.right == 0){
				holder.subtitleView.setText(activity.getResources().getString(R.string.challenge_nobody_inthe_question));
			} else if(challenge.right == 0){
				holder.subtitleView.setText(challenge.top + activity.getResources().getString(R.string.challenge_slove_inthe_question));
			} else if(challenge.top == 0){
				holder.subtitleView.setText(challenge.right + activity.getResources().getString(R.string.challenge_failed_inthe_question));
			} else{
				holder.subtitleView.setText(challenge.top + activity.getResources().getString(R.string.challenge_slove_inthe_question) + ", "
						+ challenge.right + activity.getResources().getString(R.string.challenge_failed_inthe_question));
			}
			holder.bgLayout.setBackgroundDrawable(solveDrawable);
			break;
		case 3:
			holder.subtitleView.setVisibility(View.GONE);
			holder.bgLayout.setBackgroundDrawable(allDoneDrawable);
			break;
		case 4:
			holder.subtitleView.setVisibility(View.VISIBLE);
			// Shows top followed by a fixed suffix and overrides the title set above with a fixed
			// label.
			holder.subtitleView.setText(challenge.top + "人已完成闯关");
			holder.bgLayout.setBackgroundDrawable(finishDrawable);
			holder.titleView.setText("通关");
			break;
		default:
			break;
		}
		
		return convertView;
	}
}
