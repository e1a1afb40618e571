/*
 * Fills one list row for each Group, showing a serial number, a skin background and up to three
 * box images. The constructor decodes ten skin images once and wraps each in a Drawable field.
 * getView only picks among those Drawables, so all rows share the same Drawable objects. For each
 * group, getView walks its entries and maps difficulty 1, 2 and 3 to the copper, silver and gold
 * image. item.total decides which of those images is drawn open, and item.code decides whether the
 * open one shows success or failure. setItems swaps the backing list and asks the ListView to
 * rebuild its rows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;

import java.util.ArrayList;
import java.util.List;

public final class TreasureResultDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Backing list of Group objects; getView casts each element to Group, so any other element
     * type fails when its row is drawn.
     */
    private List items;
    private int screenWidth;
    /**
     * Height in pixels of each row's item layout: one sixth of the screen width, less 4. For a
     * width of 1280, integer division gives 1280 / 6 = 213, so rows are 209 px tall.
     */
    private int itemHeight;
    /**
     * Closed-box images for the three tiers. Each Drawable wraps the Bitmap decoded from the skin
     * folder. It stays null when its file cannot be decoded, and that box then shows nothing.
     */
    private Bitmap goldBoxNormalBitmap;
    private Drawable goldBoxNormalDrawable;
    private Bitmap silverBoxNormalBitmap;
    private Drawable silverBoxNormalDrawable;
    private Bitmap copperBoxNormalBitmap;
    private Drawable copperBoxNormalDrawable;

    /**
     * Open-box images used when the box's tier equals item.total and item.code is above zero.
     */
    private Bitmap goldBoxOpenSuccessBitmap;
    private Drawable goldBoxOpenSuccessDrawable;
    private Bitmap silverBoxOpenSuccessBitmap;
    private Drawable silverBoxOpenSuccessDrawable;
    private Bitmap copperBoxOpenSuccessBitmap;
    private Drawable copperBoxOpenSuccessDrawable;

    /**
     * Open-box images used when the box's tier equals item.total and item.code is zero or below.
     */
    private Bitmap goldBoxOpenFailBitmap;
    private Drawable goldBoxOpenFailDrawable;
    private Bitmap silverBoxOpenFailBitmap;
    private Drawable silverBoxOpenFailDrawable;
    private Bitmap copperBoxOpenFailBitmap;
    private Drawable copperBoxOpenFailDrawable;

    private Bitmap itemBackgroundBitmap;
    private Drawable itemBackgroundDrawable;

    /**
     * Needs an Activity for its layout inflater. A null data list is replaced by an empty one so
     * getCount returns 0. A non-null list is kept by reference, so later changes to it appear
     * after notifyDataSetChanged.
     */
    public TreasureResultDetailAdapter(Activity activity, List data, int screenWidth){
        super();
        this.inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        if (data == null){
            this.items= new ArrayList();
        }else{
            this.items= data;
        }
        this.screenWidth = screenWidth;
        this.itemHeight = screenWidth / 6 -4;

        if(goldBoxNormalBitmap != null && !goldBoxNormalBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                goldBoxNormalBitmap.recycle();
            }
        }
        // BitmapFactory.decodeFile returns null when the file is missing or not a decodable image,
        // and the null check then leaves the matching Drawable unset; the same pattern repeats for
        // each image below.
        goldBoxNormalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_normal.png");
        if(goldBoxNormalBitmap != null){
            goldBoxNormalDrawable = new BitmapDrawable(goldBoxNormalBitmap);
        }

        if(silverBoxNormalBitmap != null && !silverBoxNormalBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                silverBoxNormalBitmap.recycle();
            }
        }
        silverBoxNormalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_normal.png");
        if(silverBoxNormalBitmap != null){
            silverBoxNormalDrawable = new BitmapDrawable(silverBoxNormalBitmap);
        }

        if(copperBoxNormalBitmap != null && !copperBoxNormalBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                copperBoxNormalBitmap.recycle();
            }
        }
        copperBoxNormalBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_normal.png");
        if(copperBoxNormalBitmap != null){
            copperBoxNormalDrawable = new BitmapDrawable(copperBoxNormalBitmap);
        }

        if(goldBoxOpenSuccessBitmap != null && !goldBoxOpenSuccessBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                goldBoxOpenSuccessBitmap.recycle();
            }
        }
        goldBoxOpenSuccessBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_opensucc.png");
        if(goldBoxOpenSuccessBitmap != null){
            goldBoxOpenSuccessDrawable = new BitmapDrawable(goldBoxOpenSuccessBitmap);
        }

        if(silverBoxOpenSuccessBitmap != null && !silverBoxOpenSuccessBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                silverBoxOpenSuccessBitmap.recycle();
            }
        }
        silverBoxOpenSuccessBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_opensucc.png");
        if(silverBoxOpenSuccessBitmap != null){
            silverBoxOpenSuccessDrawable = new BitmapDrawable(silverBoxOpenSuccessBitmap);
        }

        if(copperBoxOpenSuccessBitmap != null && !copperBoxOpenSuccessBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                copperBoxOpenSuccessBitmap.recycle();
            }
        }
        copperBoxOpenSuccessBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_opensucc.png");
        if(copperBoxOpenSuccessBitmap != null){
            copperBoxOpenSuccessDrawable = new BitmapDrawable(copperBoxOpenSuccessBitmap);
        }


        if(goldBoxOpenFailBitmap != null && !goldBoxOpenFailBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                goldBoxOpenFailBitmap.recycle();
            }
        }
        goldBoxOpenFailBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_goldbox_openfail.png");
        if(goldBoxOpenFailBitmap != null){
            goldBoxOpenFailDrawable = new BitmapDrawable(goldBoxOpenFailBitmap);
        }

        if(silverBoxOpenFailBitmap != null && !silverBoxOpenFailBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                silverBoxOpenFailBitmap.recycle();
            }
        }
        silverBoxOpenFailBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverbox_openfail.png");
        if(silverBoxOpenFailBitmap != null){
            silverBoxOpenFailDrawable = new BitmapDrawable(silverBoxOpenFailBitmap);
        }

        if(copperBoxOpenFailBitmap != null && !copperBoxOpenFailBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                copperBoxOpenFailBitmap.recycle();
            }
        }
        copperBoxOpenFailBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperbox_openfail.png");
        if(copperBoxOpenFailBitmap != null){
            copperBoxOpenFailDrawable = new BitmapDrawable(copperBoxOpenFailBitmap);
        }

        if(itemBackgroundBitmap != null && !itemBackgroundBitmap.isRecycled()){
            if(FilePaths.recycleBitmaps){
                itemBackgroundBitmap.recycle();
            }
        }
        itemBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_sturesult_detail_dialog_itembg.png");
        if(itemBackgroundBitmap != null){
            itemBackgroundDrawable = new BitmapDrawable(itemBackgroundBitmap);
        }
    }

    /**
     * Stores the given list by reference, without the null replacement the constructor does. It
     * then notifies observers so the ListView redraws every visible row from the new list.
     */
    public void setItems(List newItems){
        this.items = newItems;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular Group
        // across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are looked up once into a holder stored as the
        // view's tag. A recycled row gets that holder back from the tag.
        TreasureResultDetailHolder holder=null;

        if(convertView==null){
            // With a null parent the layout root's own layout params are not applied; the row
            // height is forced on the item layout below instead.
            convertView = inflater.inflate(R.layout.treasure_sturesultdetail_listviewitem, null);
            holder= new TreasureResultDetailHolder(this);
            holder.serialNumberText = (TextView)convertView.findViewById(R.id.treasure_sturesult_serialnum_textview);
            holder.goldBoxImage = (ImageView)convertView.findViewById(R.id.treasure_sturesult_goldbox_imageview);
            holder.silverBoxImage = (ImageView)convertView.findViewById(R.id.treasure_sturesult_silverbox_imageview);
            holder.copperBoxImage = (ImageView)convertView.findViewById(R.id.treasure_sturesult_copperbox_imageview);
            holder.goldBoxInfoLayout = (LinearLayout)convertView.findViewById(R.id.treasure_goldbox_infolayout);
            holder.silverBoxInfoLayout = (LinearLayout)convertView.findViewById(R.id.treasure_silverbox_infolayout);
            holder.copperBoxInfoLayout = (LinearLayout)convertView.findViewById(R.id.treasure_copperbox_infolayout);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.treasure_sturesult_item_layout);
            holder.mainItemLayout = (LinearLayout)convertView.findViewById(R.id.treasure_sturesult_mainitem_layout);
            convertView.setTag(holder);
        }else{
            holder = (TreasureResultDetailHolder)convertView.getTag();
        }
        // The height is reset on every bind, recycled rows included, using the value fixed in the
        // constructor.
        holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight));
        // Unlike getItem, this assumes the position is in range and the element is a Group.
        Group item = (Group)items.get(position);
        // Serial numbers are 1-based, so position 0 shows 1.
        holder.serialNumberText.setText(String.valueOf(position + 1));
        holder.mainItemLayout.setBackgroundDrawable(itemBackgroundDrawable);
        // A recycled row drops its previous group's boxes, so a box without an entry shows none.
        holder.goldBoxImage.setImageDrawable(null);
        holder.silverBoxImage.setImageDrawable(null);
        holder.copperBoxImage.setImageDrawable(null);
        // A group with null or empty entries keeps all three boxes empty after the clearing above.
        if(item.entries != null && item.entries.size() > 0){
            for(int i=0; i<item.entries.size(); i++){
                InteractiveScoreInfo qItem = (InteractiveScoreInfo)item.entries.get(i);
                // The image depends only on the entry's difficulty and the group's total and code;
                // other entry fields feed only the debug log. Difficulty values other than 1, 2
                // and 3 change nothing. For example, total 2, code 0 and entries of difficulty 1,
                // 2 and 3 show copper and gold closed and silver with the open fail image.
                switch(qItem.difficulty){
                    case 1:
                        AppLogger.logDebug("TreasureStuResultDetailAdapter", "item.selectedQuestionDiffculty " + item.total + " easy mode position " + position + " qItem.questionId " + qItem.questionId);
                        // Only the tier equal to item.total is drawn opened; a total of 1 opens
                        // the copper box.
                        if(item.total == 1){
                            // A positive code counts as success; zero and negative values both
                            // show the fail image.
                            if(item.code > 0){
                                holder.copperBoxImage.setImageDrawable(copperBoxOpenSuccessDrawable);
                            }else{
                                holder.copperBoxImage.setImageDrawable(copperBoxOpenFailDrawable);
                            }
                        }else{
                            holder.copperBoxImage.setImageDrawable(copperBoxNormalDrawable);
                        }
                        break;

                    case 2:
                        AppLogger.logDebug("TreasureStuResultDetailAdapter", "item.selectedQuestionDiffculty " + item.total + " normal mode position " + position + " qItem.questionId " + qItem.questionId);
                        // Same rule as the copper case, with tier 2 mapped to the silver box.
                        if(item.total == 2){
                            if(item.code > 0){
                                holder.silverBoxImage.setImageDrawable(silverBoxOpenSuccessDrawable);
                            }else{
                                holder.silverBoxImage.setImageDrawable(silverBoxOpenFailDrawable);
                            }
                        }else{
                            holder.silverBoxImage.setImageDrawable(silverBoxNormalDrawable);
                        }
                        break;

                    case 3:
                        AppLogger.logDebug("TreasureStuResultDetailAdapter", "item.selectedQuestionDiffculty " + item.total + " hard mode position " + position + " qItem.questionId " + qItem.questionId);
                        // Same rule again, with tier 3 mapped to the gold box.
                        if(item.total == 3){
                            if(item.code > 0){
                                holder.goldBoxImage.setImageDrawable(goldBoxOpenSuccessDrawable);
                            }else{
                                holder.goldBoxImage.setImageDrawable(goldBoxOpenFailDrawable);
                            }
                        }else{
                            holder.goldBoxImage.setImageDrawable(goldBoxNormalDrawable);
                        }
                        break;
                }
            }
        }
        return convertView;

    }
}
