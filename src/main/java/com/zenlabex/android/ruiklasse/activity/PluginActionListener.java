package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

//实现列表中点击事件监听器
final class PluginActionListener implements DialogInterface.OnClickListener {
	 
	final ActdemonActivity activity;
	 
	 PluginActionListener(ActdemonActivity activity,CommentViewHolder item){
		 this.activity = activity;
		 this.item =item;
	 }
	 
	private final CommentViewHolder item;
	 
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
	  // which is the chosen list index: 0 starts a post action, 1 an undo, both for item.commentId.
	  // Other indexes are ignored, and replay mode refuses both with a toast.
	  switch (which) {
	  case 0:
		  if(RuiKlasseApplication.lessonReplayMode){//为true为回放模式，为false为上课模式
			  CommonUtils.showShortToast("课程回放模式下不能删帖");
		  }else{
			  new ActionPostThread(activity, item.commentId).start();
		  }
	   break;
	  case 1:
		  if(RuiKlasseApplication.lessonReplayMode){//为true为回放模式，为false为上课模式
			  CommonUtils.showShortToast("课程回放模式下不能删帖");
		  }else{
			  new ActionUndoThread(activity, item.commentId).start();
		  }
	   break;
	  }
	 }
	}
