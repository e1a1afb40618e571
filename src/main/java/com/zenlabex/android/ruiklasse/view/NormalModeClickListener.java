/*
 * Click handler for one list row's normal-mode box. When a listener is registered, it marks that
 * row selected, reports mode 2 to the listener, then redraws the list.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class NormalModeClickListener
  implements View.OnClickListener
{
  final QuestionListAdapter2 adapter;
  private final int position;
  
  NormalModeClickListener(QuestionListAdapter2 adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    if(this.adapter.listener!=null){
    	this.adapter.selectedPosition=this.position;
		this.adapter.listener.onModeSelected(this.position, 2);
		this.adapter.notifyDataSetChanged();
	}
  }
}
