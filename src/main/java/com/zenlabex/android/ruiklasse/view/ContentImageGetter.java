/*
 * Loads an image for Html.fromHtml from a file path, shrinking anything wider than a quarter of
 * contentWidth to that width while keeping its aspect ratio.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ContentImageGetter implements Html.ImageGetter{
    private final int contentWidth;
    final AnswerLineView owner;

	ContentImageGetter(AnswerLineView owner, int contentWidth){
		this.owner = owner;
		this.contentWidth = contentWidth;
	}
	
	public Drawable getDrawable(String source) {
		Drawable d = Drawable.createFromPath(source);
		  int defaultWidth = contentWidth/4;
	  	  if(d!=null){
	  		  int dwidth = d.getIntrinsicWidth();
	  		  int dheight = d.getIntrinsicHeight();
	  		  
	  		  
	  		  if(dwidth>defaultWidth){
	  			  
	  			  // With contentWidth 800 the limit is 200, so a 400x300 image gets ratio 2 and
	  			  // bounds of 200x150.
	  			  float ratio = (float)(dwidth*1.0/defaultWidth);
	  			  dheight = (int)(dheight*1.0/ratio);
	  			  dwidth = defaultWidth;
	  		  }
	  		  
	  		  d.setBounds(0, 0, dwidth, dheight);
	  	  }
	  	  return d;
	}
}
