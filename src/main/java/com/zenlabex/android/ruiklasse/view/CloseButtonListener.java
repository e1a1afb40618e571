/*
 * Closes the statistics panel from its close button: each click asks the application's current
 * activity to dismiss its broadcast layer, whichever view was clicked.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class CloseButtonListener implements View.OnClickListener { 
    final PuzzleStatisticsView statistics;
    
    CloseButtonListener(PuzzleStatisticsView statistics) { 
        this.statistics =statistics;
    } 
    @Override
    public final void onClick(View v) {   
        RuiKlasseApplication.getCurrentActivity().dismissBroadcastLayer();
    }
}
