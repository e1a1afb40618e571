/*
 * Turns taps on column items into matched pairs on the owning AnswerLineView. A release on an
 * unlocked item highlights it and records it as the selected left or right row, told apart by its
 * tag. Once both sides are selected, any pair already using either row is removed, the new pair is
 * added, and both selections reset to -1. Every unlocked release then rebuilds the answer string
 * and feeds it through setAnswers, which reparses pairs and redraws the lines.
 */
package com.zenlabex.android.ruiklasse.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Progress;

import java.util.ArrayList;

public final class ItemTouchListener implements View.OnTouchListener {

    public ItemTouchListener(AnswerLineView owner){
		this.owner = owner;
	}
	
	final AnswerLineView owner;

	public boolean onTouch(View v, MotionEvent event) {

        boolean handled = true;
        
        Log.d("MatchColumnOnTouchListener", "MatchColumnOnTouchListener v tag "+(Integer)v.getTag());
        // Masking keeps only the action code and drops the pointer index bits.
        switch(event.getAction()&MotionEvent.ACTION_MASK){
         
        // An unlocked press has no break and falls into the MOVE case, so it returns true, which
        // Android requires from ACTION_DOWN before it delivers the later ACTION_UP here.
        case MotionEvent.ACTION_DOWN:
        	// A locked press returns false, so the rest of that gesture is not delivered to this
        	// view.
        	if(owner.locked){
        		handled = false;
        		break;
        	}
        	else{
        		handled = true;
        	}
        case MotionEvent.ACTION_MOVE: 
        	handled = true;
        		break;
        case MotionEvent.ACTION_UP:
                	if(owner.locked){
                		handled = false;
                		break;
                	}
            	    else{
            	    	handled = true;
            	    }
                int tag = (Integer)v.getTag();
                if(tag<100){
                	v.setBackgroundResource(R.drawable.matchcolumn_question_selected_bg);
                	this.owner.selectedLeft = tag;
                	// With no right row picked yet, the left item just stays highlighted and
                	// waits.
                	if(this.owner.selectedRight>=0){
                		if(this.owner.pairs!=null&&this.owner.pairs.size()>0){
                			for(int y = 0;y<this.owner.pairs.size();y++){
                				// pairs hold 1-based rows, hence the +1; y-- keeps the loop on the
                				// element that slid into the removed slot.
                				if(((Progress)this.owner.pairs.get(y)).startIndex==this.owner.selectedLeft+1){
                					this.owner.pairs.remove(y);
                					y--;
                				}
                			}
                		}  
                		if(this.owner.pairs!=null&&this.owner.pairs.size()>0){
                			for(int y = 0;y<this.owner.pairs.size();y++){
                				// Clearing both rows keeps one line per row on each side: with
                				// pairs (1,2) and (3,1), joining left 1 to right 1 removes both
                				// and leaves only (1,1).
                				if(((Progress)this.owner.pairs.get(y)).total==this.owner.selectedRight+1){
                					this.owner.pairs.remove(y);
                					y--;
                				}
                			}
                		} 
                		
                		Progress p = new Progress();
                		p.startIndex = this.owner.selectedLeft+1;
                		p.total = this.owner.selectedRight+1;
                		if(this.owner.pairs==null){
                			this.owner.pairs = new ArrayList();
                			
                		}
                		
                		this.owner.pairs.add(p);
                		this.owner.selectedLeft=-1;
                    	this.owner.selectedRight=-1;
                    	v.setBackgroundResource(R.drawable.matchcolumn_question_bg);
                	}
                	
                }else{
                	// This branch mirrors the left one with the sides swapped.
                	this.owner.selectedRight = tag - 100;
                	v.setBackgroundResource(R.drawable.matchcolumn_question_selected_bg);
                	if(this.owner.selectedLeft>=0){
                		if(this.owner.pairs!=null&&this.owner.pairs.size()>0){
                			for(int y = 0;y<this.owner.pairs.size();y++){
                				if(((Progress)this.owner.pairs.get(y)).startIndex==this.owner.selectedLeft+1){
                					this.owner.pairs.remove(y);
                					y--;
                				}
                			}
                		} 
                		if(this.owner.pairs!=null&&this.owner.pairs.size()>0){
                			for(int y = 0;y<this.owner.pairs.size();y++){
                				if(((Progress)this.owner.pairs.get(y)).total==this.owner.selectedRight+1){
                					this.owner.pairs.remove(y);
                					y--;
                				}
                			}
                		}  
                		
                		Progress p = new Progress();
                		p.startIndex = this.owner.selectedLeft+1;
                		p.total = this.owner.selectedRight+1;
                		if(this.owner.pairs==null){
                			this.owner.pairs = new ArrayList();
                			
                		}
                		
                		this.owner.pairs.add(p);
                		this.owner.selectedLeft=-1;
                    	this.owner.selectedRight=-1;
                    	v.setBackgroundResource(R.drawable.matchcolumn_question_bg);
                	}
                	
                }
                
                // Picking a second item on the same side replaces the selection, so the earlier
                // item loses its highlight unless the same item was tapped again.
                if(this.owner.selectedView!=null&&((Integer)this.owner.selectedView.getTag()!=tag)){
                	this.owner.selectedView.setBackgroundResource(R.drawable.matchcolumn_question_bg);
                }
                this.owner.selectedView = v;
                
                // Runs on every unlocked release, paired or not; an empty result leaves pairs
                // unchanged in setAnswers.
                String answers = this.owner.buildAnswerString();
                this.owner.setAnswers(answers);
                break;
        }
        
        return handled;
	}

}
