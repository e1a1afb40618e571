/*
 * Feeds a list of resource records to a list view, one row per record. Each row shows either a
 * thumbnail or a text label, and always a count. Rows are reused through the holder stored as the
 * view tag, and a reused row is cleared before it is filled again. For a record with a title, the
 * title becomes the image tag, a download icon stands in and a thumbnail task starts; the task
 * sets its bitmap only if the tag still equals that title. A record without a title shows its
 * subtitle instead.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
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
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleStatisticsAdapter extends BaseAdapter    {    
    List items = null;  

    LayoutInflater inflater; 
    final PuzzleStatisticsView statistics;
    
    public PuzzleStatisticsAdapter(PuzzleStatisticsView statistics, Activity activity, List items)  
    {
        this.statistics = statistics;
        // A null or empty list is replaced by an empty list of its own, so getCount never
        // dereferences null.
        if (items != null && items.size() > 0)
        {
            this.items = items;
        } else
        {
            this.items = new ArrayList();
        }
        inflater = activity.getLayoutInflater();
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)  
    {
        PuzzleItemHolder holder = null;
        if (convertView != null)
        {
            // Clearing the tags stops a thumbnail task started for the row's previous record from
            // setting its late result here, because the task compares the image tag with its own
            // title.
            holder = (PuzzleItemHolder)convertView.getTag();
            holder.image.setTag("");
            holder.text.setTag("");
            holder.image.setImageBitmap(null);
            holder.count.setText("");
            holder.text.setText("");
        } else
        {
            holder = new PuzzleItemHolder(this);
            convertView = inflater.inflate(R.layout.puzzle_statistics_adapter_item, null);
            holder.imageLayout = (LinearLayout)convertView.findViewById(R.id.puzzle_image_layout);
            holder.textLayout = (LinearLayout)convertView.findViewById(R.id.puzzle_text_layout);  
            holder.countLayout = (LinearLayout)convertView.findViewById(R.id.puzzle_count_layout);  
            holder.image = (ImageView)convertView.findViewById(R.id.puzzle_image);
            holder.text = (TextView)convertView.findViewById(R.id.puzzle_text);
            holder.count = (TextView)convertView.findViewById(R.id.puzzle_count);
            convertView.setTag(holder);
            
        }
        // A position past the list end, or a null record, leaves the row without data.
        if (items != null && items.size() > position && items.get(position) != null)
        {   
            if (((ResourceInfo)items.get(position)).getTitle() != null && ((ResourceInfo)items.get(position)).getTitle().length() > 0)
            {
                // The title is both the thumbnail's file name under the resource picture folder
                // and the tag that ThumbnailLoadTask checks before setting its bitmap.
                holder.image.setTag(((ResourceInfo)items.get(position)).getTitle());  
                holder.image.setImageResource(android.R.drawable.stat_sys_download);
            } else
            {
                // A text row tags its label with its position; the image tag stays empty, so no
                // earlier thumbnail task can match it.
                holder.text.setTag(String.valueOf(position));
            }     
            AppLogger.logDebug("PuzzleSt..Layout", "ResourceId() = " + ((ResourceInfo)items.get(position)).getTitle() + " text = " + ((ResourceInfo)items.get(position)).getSubtitle() + " count = " + ((ResourceInfo)items.get(position)).getCount());         
            if (((ResourceInfo)items.get(position)).getTitle() != null && ((ResourceInfo)items.get(position)).getTitle().length() > 0)
            {
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.GONE);  
                // A holder without a live bitmap gets a transparent background; one whose bitmap
                // is set and not recycled shows that bitmap behind the thumbnail.
                if (holder.bitmap == null || holder.bitmap.isRecycled())
                {
                    holder.image.setBackgroundColor(statistics.activity.getResources().getColor(R.color.transparent));
                } else  
                {
                    Drawable d = new BitmapDrawable( holder.bitmap); 
                    holder.image.setBackgroundDrawable( d );
                }         
                // A new task starts on every bind, even for the same row. Its parameters are the
                // title and the position as text.
                new ThumbnailLoadTask(this, holder).execute(new String[] {    
                    ((ResourceInfo)items.get(position)).getTitle(), String.valueOf(position)
                });
            } else  
            {
                holder.imageLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);   
                holder.text.setText(((ResourceInfo)items.get(position)).getSubtitle());  
            }          
            // The count text is the number followed by one fixed character.
            holder.count.setText((new StringBuilder(String.valueOf(((ResourceInfo)items.get(position)).getCount()))).append("\u6B21").toString());
        }
        return convertView;
    }
}
