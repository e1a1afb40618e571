/*
 * Builds the puzzle statistics panel from a layout and fills it with puzzle records through
 * PuzzleStatisticsAdapter. buildView inflates the panel and wires the close button; it creates the
 * list only when there are records. setData stores new records. Once a panel exists, setData also
 * creates the list if it is missing and swaps in a fresh adapter, so buildView must run first for
 * setData to show anything.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;

import java.util.List;

public final class PuzzleStatisticsView   {   
    Activity activity = null;
    private List puzzles = null;
    private LinearLayout layout = null;    
    private LinearLayout listContainer = null;      
    private ImageButton closeButton = null;
    private ListView listView = null;
    public PuzzleStatisticsView(Activity activity, List puzzles) { 
        this.activity = activity;  
        this.puzzles = puzzles;
    }
    
    public final LinearLayout buildView() { 
        this.layout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.puzzle_statistics_layout, null); 
   
        closeButton = (ImageButton)layout.findViewById(R.id.puzzle_statistics_close_btn);  
        listContainer = (LinearLayout)layout.findViewById(R.id.puzzle_statistics_view_Layout);
        closeButton.setOnClickListener(new CloseButtonListener(this));  
        // With no records the container stays empty; a later setData can still add the list.
        if(puzzles != null && puzzles.size() > 0) {
            listView = new ListView(activity);
            listView.setAdapter(new PuzzleStatisticsAdapter(this, activity, puzzles));
            listContainer.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }  
        return layout;
    } 

    /**
     * Replaces the puzzles and shows them in the panel built last, if any.
     */
    public final void setData(List puzzles) {
        this.puzzles = puzzles;
        // Before buildView there is no container, so the records are only kept, and buildView uses
        // them later.
        if (listContainer == null) {
            return;
        }
        if (listView == null) {
            listView = new ListView(activity);
            listContainer.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        // A null list is passed as a new empty list.
        listView.setAdapter(new PuzzleStatisticsAdapter(this, activity, puzzles == null ? new java.util.ArrayList() : puzzles));
    }
}
