/*
 * Feeds ActdemonActivity's comment list with one row per ActivityCache and gives the row at
 * activity.selectedIndex the skin's selected background. A row's image comes from the comment's
 * in-memory bytes, else from the act_con_buff file named by its title, else from a
 * ThumbnailLoadTask, or a placeholder icon in read-only mode. Click and long-click listeners are
 * rebuilt on every bind. A click changes selectedIndex and calls notifyDataSetChanged, so every
 * visible row picks its background again.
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

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

import java.io.File;
import java.util.List;

final class CommentAdapter extends BaseAdapter {

    public CommentAdapter(ActdemonActivity activity, Activity hostActivity, List comments) {
		super();
		this.activity = activity;
        this.comments = comments;
        inflater = hostActivity.getLayoutInflater();
	    if(selectedBackground != null && !selectedBackground.isRecycled() && FilePaths.recycleBitmaps)
        	selectedBackground.recycle();
        // Both backgrounds are decoded from the current skin directory. If a file is missing,
        // decodeFile returns null and the matching drawable stays null, so rows get no background
        // from it.
        selectedBackground = BitmapFactory.decodeFile((new StringBuilder(
                String.valueOf(RuiKlasseApplication.getSkinPath()))).append("act_listview_selected_bg.png")
        .toString());
        if(selectedBackground != null)
        selectedBackgroundDrawable = new BitmapDrawable(selectedBackground);
        if(normalBackground != null && !normalBackground.isRecycled() && FilePaths.recycleBitmaps)
        	normalBackground.recycle();
        normalBackground = BitmapFactory.decodeFile((new StringBuilder(
                String.valueOf(RuiKlasseApplication.getSkinPath()))).append("act_listview_bg.png")
        .toString());
        if(normalBackground != null)
        normalBackgroundDrawable = new BitmapDrawable(normalBackground);
    }

    Bitmap selectedBackground;
    Drawable selectedBackgroundDrawable;
    Bitmap normalBackground;
    Drawable normalBackgroundDrawable;

    /**
     * 选择第一个评论
     */
    public void selectFirstComment() {
    	System.out.println("CommentAdapter clickFirstComment 11111111111111");
        // Does nothing on a null or empty list. Otherwise it shows the first comment, marks index
        // 0 and redraws so the highlight moves there.
        if (comments != null && comments.size() > 0) {
            ActivityCache userComment = (ActivityCache) comments.get(0);
            activity.showComment(userComment);
            activity.selectedIndex = 0;
            notifyDataSetChanged();
        }
    }

    @Override
	public int getCount() {
        // comments must be non-null whenever the list asks for a count, since there is no null
        // check here.
        return comments.size();
    }

    @Override
	public Object getItem(int id) {
        return comments.get(id);
    }

    @Override
	public long getItemId(int id) {
        // The position doubles as the id, so an id names a slot, not a comment, once the list
        // changes.
        return id;
    }

    @Override
	public View getView(int position, View view, ViewGroup group) {
        CommentViewHolder holder;
        if (view == null) {
            holder = new CommentViewHolder(activity);
            view = inflater.inflate(R.layout.commentsingle, null);
           	// Row height is 131/752 of the screen height in integer math: 752 gives 131, and 800
           	// gives 104800 / 752 = 139 after truncation.
           	view.setLayoutParams ( new AbsListView.LayoutParams ( AbsListView.LayoutParams.FILL_PARENT,
                                activity.screenHeight * 131 / 752));
            // The holder's view references are filled once per inflated row. Recycled rows get
            // them back from the tag below.
            AppFileUtils.bindCommentViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        if (comments != null && comments.size()> position) {
            ActivityCache userComment = null;
            if (comments.get(position) != null) {
                // Each bind sets the background explicitly, because a recycled view may still
                // carry the highlight from another position.
                if (position == activity.selectedIndex) {
                	holder.bodyLayout.setBackgroundDrawable(selectedBackgroundDrawable);
                }
                else{
                	holder.bodyLayout.setBackgroundDrawable(normalBackgroundDrawable);
                }
                userComment = (ActivityCache) comments.get(position);
                // userComment.data must be non-null here. When it holds no decodable image, bmp is
                // null and the file and download fallbacks below are used.
                Bitmap bmp = BitmapFactory.decodeByteArray(userComment.data, 0,
                        userComment.data.length);
                holder.commentNo.setText("#" + (position + 1));
                holder.commentStuInfo.setText(userComment.content);
               
                holder.commentStuInfo.setPadding(0, 0, 0, 0);
                ActdemonActivity.setBadge(holder.countFlowers, userComment.level);
                ActdemonActivity.setBadge(holder.countEggs, userComment.score);
                if(userComment.enabled)
                	holder.commentTeacher.setVisibility(View.VISIBLE);
                else
               		holder.commentTeacher.setVisibility(View.GONE);
                // The title also serves as the comment id and as the file name in the act_con_buff
                // directory.
                holder.commentContract.setTag(userComment.title);
                if (bmp == null) {
                   	String imageFilePath = new StringBuilder(
                			"/mnt/sdcard/RuiKlasse/act_con_buff/").append(userComment.title).toString();
                    if (new File(imageFilePath).exists()) {
                    	holder.commentContract.setImageBitmap(BitmapFactory.decodeFile(imageFilePath));
                    } else {
                        // Read-only mode never starts a download and shows the placeholder icon
                        // instead.
                        if (!activity.isReadOnly) {
                        	new ThumbnailLoadTask(activity, holder).execute(
                                		userComment.title);
                        } else {
                        	holder.commentContract.setImageResource(
                                        R.drawable.act_no_download_ico);
                        }
                    }
                } else {
                    holder.commentContract.setImageBitmap(bmp);
                }
                holder.commentId = userComment.title;

                // Fresh listeners capture this row's comment and position, so a recycled view
                // never acts on the item it showed before.
                holder.bodyLayout.setOnLongClickListener(new CommentLongClickListener(this,
                                        userComment, holder));
                holder.bodyLayout.setOnClickListener(new CommentClickListener2(
                                        	this, userComment, position));
            }
        }

        return view;
    }

    List comments;
    LayoutInflater inflater;
	final ActdemonActivity activity;
}
