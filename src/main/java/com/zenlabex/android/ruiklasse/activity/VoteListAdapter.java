/*
 * Backs the vote ListView with one row per Score and tracks how many rows are selected against a
 * ballot limit. getView binds each row's number, background and icon. It also attaches a
 * VoteItemClickListener that reads and updates this adapter's items, selectedCount, enabled flag
 * and holder. Row backgrounds and the icon come from skin image files decoded in loadBitmaps, and
 * recycleBitmaps releases them. After lockClicks, rows bound later are made unclickable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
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
import com.zenlabex.android.ruiklasse.model.entity.Score;

import java.util.ArrayList;
import java.util.List;

public final class VoteListAdapter extends BaseAdapter {
    /**
     * The context supplies the layout inflater, and a null score yields an empty list.
     * maxBallotCount is the selection limit; candidateCount only fills ?1 in the info text.
     */
    public VoteListAdapter(VoteActivity voteActivity, Activity context, List score, int maxBallotCount, int candidateCount) {
        // Fields are reset to defaults before the arguments are copied in, so selection starts
        // empty and enabled.
        this.maxBallotCount = 0;
        selectedCount = 0;
        this.candidateCount = 0;
        enabled = true;
        this.clicksLocked = false;
        this.holder = null;
        this.activity = voteActivity;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items = score == null ? new ArrayList() : score;
        this.maxBallotCount = maxBallotCount;
        this.candidateCount = candidateCount;
        // All four skin images are decoded here on the calling thread, so they exist before the
        // first getView.
        loadBitmaps();
        return;
    }

    public final void loadBitmaps() {
    	// A bitmap is recycled before reloading only when FilePaths.recycleBitmaps is set. Otherwise the
    	// old one is simply replaced.
    	if(listItemBg != null && !listItemBg.isRecycled() && FilePaths.recycleBitmaps) {
            listItemBg.recycle();
        }
        // Each path is the skin path with the file name appended directly. decodeFile returns null
        // for a missing or unreadable file, and the drawable is then not replaced, so it keeps its
        // earlier value or stays null.
        listItemBg = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("vote_listview_item_bg.png").toString());
        if(listItemBg != null)
            itemDrawable = new BitmapDrawable(listItemBg);
        if(listItemGrayBg != null && !listItemGrayBg.isRecycled() && FilePaths.recycleBitmaps)
            listItemGrayBg.recycle();
        listItemGrayBg = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("vote_listview_item_gray_bg.png").toString());
        if(listItemGrayBg != null)
            grayItemDrawable = new BitmapDrawable(listItemGrayBg);
        if(listItemSelectedBg != null && !listItemSelectedBg.isRecycled() && FilePaths.recycleBitmaps)
            listItemSelectedBg.recycle();
        listItemSelectedBg = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("vote_listview_item_selected_bg.png").toString());
        if(listItemSelectedBg != null)
            selectedDrawable = new BitmapDrawable(listItemSelectedBg);
        if(voteIconBitmap != null && !voteIconBitmap.isRecycled() && FilePaths.recycleBitmaps)
            voteIconBitmap.recycle();
        voteIconBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("vote_icon.png").toString());
        if(voteIconBitmap != null)
            iconDrawable = new BitmapDrawable(voteIconBitmap);
        return;
    }

    /**
     * Only sets the flag; row backgrounds follow it after notifyDataSetChanged, as
     * VoteItemClickListener calls.
     */
    public final void setEnabled(boolean flag) {
        enabled = flag;
        return;
    }

    /**
     * Recycles only when FilePaths.recycleBitmaps is set. Call this only once the list no longer draws,
     * since getView checks only the icon for recycling.
     */
    public final void recycleBitmaps() {
    	if(voteIconBitmap != null && !voteIconBitmap.isRecycled() && FilePaths.recycleBitmaps)
            voteIconBitmap.recycle();
        if(listItemBg != null && !listItemBg.isRecycled() && FilePaths.recycleBitmaps)
            listItemBg.recycle();
        if(listItemGrayBg != null && !listItemGrayBg.isRecycled() && FilePaths.recycleBitmaps)
            listItemGrayBg.recycle();
        if(listItemSelectedBg != null && !listItemSelectedBg.isRecycled() && FilePaths.recycleBitmaps)
            listItemSelectedBg.recycle();
        // After recycling, System.gc only requests a collection.
        System.gc();
        return;
    }

    /**
     * No method here clears this flag. Rows become unclickable when next bound, so callers refresh
     * the list to apply it.
     */
    public final void lockClicks() {
        clicksLocked = true;
        return;
    }

    @Override
    public final int getCount() {
        // Counts every entry in items, including null ones, which getView leaves unbound.
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Indexes at or past the end give null instead of throwing.
        return i >= items.size() ? null : items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the Score's index, which the vote handler numbers from 1, or 0 past the end.
        return i >= items.size() ? 0L : (long)((Score)items.get(i)).getIndex();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated only when the list offers no recycled view; otherwise the holder
        // stored in its tag is reused.
        if(view == null) {
            view = inflater.inflate(R.layout.vote_list_item, null);
            // Row height scales with screen height at 107 px per 752 px, so a 1504 px screen gives
            // 214 px rows. A width of -1 is MATCH_PARENT.
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, 107 * (activity).screenHeight / 752));
            
            // The adapter-wide holder field is overwritten on each getView, so it refers to the
            // row bound most recently.
            holder = new VoteItemHolder(this);
            
            holder.nameView = (TextView)view.findViewById(R.id.vote_name);
            holder.idView = (TextView)view.findViewById(R.id.vote_id);
            holder.backgroundLayout = (LinearLayout)view.findViewById(R.id.bg);
            holder.iconView = (ImageView)view.findViewById(R.id.bg_icon);
            
            holder.position = i;
            view.setTag(holder);
        } else {
        	
            holder = (VoteItemHolder)view.getTag();
        }
        
        // Binding is skipped for an empty list or a null entry, and the view is returned
        // unchanged.
        if(items != null && items.size() > 0 && items.get(i) != null)
        {
        	holder.idView.setText(String.valueOf(((Score)items.get(i)).getIndex()));

            // Selected rows always use the selected background. Unselected rows use the normal one
            // while enabled and the gray one once the limit disables the adapter; for example, a
            // limit of 3 with 3 selected paints the rest gray.
            if(((Score)items.get(i)).isActive())
                holder.backgroundLayout.setBackgroundDrawable(selectedDrawable);
            else if(enabled)
                holder.backgroundLayout.setBackgroundDrawable(itemDrawable);
            else
                holder.backgroundLayout.setBackgroundDrawable(grayItemDrawable);
            
            // A fresh listener is attached on each bind because recycled views move to new
            // positions; it captures i, not holder.position.
            holder.backgroundLayout.setOnClickListener(new VoteItemClickListener(this, i));
            // The icon is drawn only while its bitmap is present and not recycled; otherwise the
            // icon view gets a transparent background.
            if(voteIconBitmap != null && !voteIconBitmap.isRecycled() && iconDrawable != null)
                holder.iconView.setBackgroundDrawable(iconDrawable);
            else
                holder.iconView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            
            // Applies lockClicks; nothing here sets a row clickable again.
            if(clicksLocked)
                holder.backgroundLayout.setClickable(false);
        }
        return view;
    }

	final VoteActivity activity;
    /**
     * Raw list of Score entries shared with VoteItemClickListener, which toggles their active
     * flags.
     */
    List items;
    private Bitmap listItemBg;
    private Bitmap listItemGrayBg;
    private Bitmap listItemSelectedBg;
    Drawable itemDrawable;
    private Drawable grayItemDrawable;
    Drawable selectedDrawable;
    /**
     * Number of active rows; VoteItemClickListener raises and lowers it and compares it with
     * maxBallotCount.
     */
    int selectedCount;
    private boolean clicksLocked;
    private Bitmap voteIconBitmap;
    private Drawable iconDrawable;

    int maxBallotCount;
    int candidateCount;
    /**
     * False once selectedCount reaches maxBallotCount; after that, only selected rows respond to
     * clicks.
     */
    boolean enabled;
    private LayoutInflater inflater;
    
    /**
     * Holder of the row bound last by getView; VoteItemClickListener paints its backgroundLayout.
     */
    VoteItemHolder holder;
}
