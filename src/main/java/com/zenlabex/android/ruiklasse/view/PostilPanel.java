/*
 * Builds and drives the annotation panel in one of two modes chosen by inflateView. Mode 1 is for
 * drawing and sending on a PaletteView2 with share, close, delete and pen buttons; any other mode
 * shows received points on a ReceivePostilView. Fields of the mode not chosen stay null, so most
 * methods check mode or null first. The button listeners reach back into this panel's
 * package-visible fields, and saving, sharing and loading run on separate threads.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.List;

/**
 * 批注layout，包括批注操作区。
 */
public final class PostilPanel
{
	public PostilPanel(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * mode为1时创建发送批注的界面，否则创建接收批注的界面
	 */
	public final LinearLayout inflateView(int mode)
	{
		this.mode = mode;
		// inflateView must be called before any other method that touches the views; calling it
		// again replaces them.
		if(this.mode == 1)
		{
			view = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.postil_send_layout, null);
			postilContainer = (LinearLayout)view.findViewById(R.id.postilViewLayout);
			shareButton = (ImageButton)view.findViewById(R.id.share_postil_btn);
			closeButton = (ImageButton)view.findViewById(R.id.close_btn);
			deleteButton = (ImageButton)view.findViewById(R.id.delete_btn);
			pencilButton = (ImageButton)view.findViewById(R.id.pencil_eraser_change_btn);
			postilView = new PaletteView2(this.activity);
			postilContainer.addView(postilView);
			// Role 3 always loses the share button, and also loses the close button while
			// isPlaying is set.
			if(RuiKlasseApplication.isPlaying && RuiKlasseApplication.session.role == 3)
			{
				closeButton.setVisibility(View.GONE);
			}
			if(RuiKlasseApplication.session.role == 3)
			{
				shareButton.setVisibility(View.GONE);
			}
			closeButton.setOnClickListener(new SaveClickListener(this));
			shareButton.setOnClickListener(new ShareClickListener(this));
			deleteButton.setOnClickListener(new DeleteClickListener(this));
			pencilButton.setOnClickListener(new PenModeClickListener(this));
		}
		else
		{
			view = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.postil_receive_layout, null);
			receiveContainer = (LinearLayout)view.findViewById(R.id.postilViewLayout);
			receiveView = new ReceivePostilView(this.activity);
			receiveContainer.addView(receiveView);
		}
		return view;
	}
	
	public final void recycle()
	{
		// In receive mode nothing is cleared here; clearReceive does that.
		if(this.mode == 1)
		{
			if(postilView != null)
			{
				postilView.clear();
			}
		}
	}
	
	/**
	 * Shows the points in the drawing of send mode, or in the receive view of receive mode.
	 */
	public final void loadPostils(List points)
	{
		if(this.mode == 1)
		{
			// Send mode requires that inflateView(1) has run, since postilView is not null-checked
			// here.
			postilView.setPoints(points);
		}
		else if(receiveView != null)
		{
			receiveView.setPoints(points);
		}
	}
	
	public final void saveInBackground(boolean isDraft)
	{
		// Each call starts a new thread with its own isDraft flag.
		new SavePostilThread(this, isDraft).start();
	}
	
	public final void clearReceive()
	{
		if(receiveView != null)
		{
			receiveView.clearPath();
		}
	}
	
	public final void shareInBackground(boolean isDraft)
	{
		new LoadPostilThread(this, isDraft).start();
	}
	
	public final void loadAnnotationsAsync()
	{
		// Role 2 loads nothing and gets no dialog; other roles see dialog 10006 while the
		// PostilLoader thread runs.
		if(RuiKlasseApplication.session.role != 2)
		{
			// 显示正在读取批注
			Bundle bundle = new Bundle();
			bundle.putString("message", "正在读取批注，请稍候...");
			activity.showDialog(10006,bundle);
		
			PostilLoader loader = new PostilLoader(this);
			loader.start();
		}
	}
	
	public final List getPostilData()
	{
		// Receive mode gives null instead of points.
		return mode==1?postilView.getPoints():null;
	}
	
	/**
	 * 隐藏批注操作界面的按钮
	 */
	public final void hideButtons()
	{
		// Requires inflateView(1), since receive mode leaves all four buttons null.
		deleteButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		pencilButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
	}
	
	public final void setPencilMode()
	{
		// Unlike PenModeClickListener, this keeps the pen button image, and the next tap of that
		// button cycles on from the mode set here.
		penMode = 1;
		if(postilView != null)
		{
			postilView.setPenType(penMode);
		}
	}
	
	public final void setEraserMode()
	{
		penMode = 2;
		if(postilView != null)
		{
			postilView.setPenType(penMode);
		}
	}
	
	private ReceivePostilView receiveView;
	
	private ImageButton shareButton;
	
	private ImageButton deleteButton;
	
	ImageButton pencilButton;
	
	private ImageButton closeButton;
	
	private LinearLayout view;
	
	private LinearLayout postilContainer;
	
	private LinearLayout receiveContainer;
	
	private int mode = 0;
	
	PaletteView2 postilView;
	
	// 画笔类型：1=铅笔，2=橡皮擦，3=直线
	int penMode = 1;
	
	Activity activity;
}
