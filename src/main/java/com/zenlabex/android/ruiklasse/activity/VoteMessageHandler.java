/*
 * Handles messages for the vote screen in two stages. A message with what 1001 carries a UDP
 * packet. The handler checks the packet's class id against the session, and for command 3 with
 * state 8 it reads the candidate count, ballot count and an optional vote id and picture URL. It
 * stores these on the activity and posts a 100111 message to the activity's handler. A 100111
 * message builds the vote list: it fills the info text, creates one unselected Score per candidate
 * in a new VoteListAdapter and arms the submit button. It then shows either the vote picture in a
 * WebView or a default animation.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.Score;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

final class VoteMessageHandler extends BaseHandler {

	VoteMessageHandler(VoteActivity activity) {
		
		super();
		this.activity = activity;
		return;
	}

	@Override
	public final void handleMessage(Message message) {
        java.net.DatagramPacket packet;
        // The base handler runs first for every message, including those this switch ignores.
        super.handleMessage(message);
        switch(message.what) {

        default:
            break;

        case 1001: //投票id、投票人数、总票数
            // For 1001, obj must be a DatagramPacket, or the cast throws ClassCastException.
            packet = (DatagramPacket)message.obj;
            ByteReader byteReader = new ByteReader(packet.getData());
            String classId;
            byte cmdid;
            try {
	            // The leading unsigned short is read only to move past it.
	            byteReader.readUnsignedShort();
	            // The next 9 bytes, decoded with the platform default charset, are the class id. A
	            // packet for another class is only logged, with both ids, and otherwise ignored.
	            if(!RuiKlasseApplication.session.classId.equals(classId = new String(byteReader.readBytes(9))))
	            {
	            	String label = "parseCmdPacket classId is ";
	        		String value = classId;
	        		
	        		AppLogger.logInfo(VoteActivity.TAG, (new StringBuilder(String.valueOf(label))).append(value).toString());
	        		label = "parseCmdPacket user.classId is ";
	                value = RuiKlasseApplication.session.classId;
	                AppLogger.logInfo(VoteActivity.TAG, (new StringBuilder(String.valueOf(label))).append(value).toString());            
	            }
	            else{
	                // The command byte is followed by two bytes that are read and discarded.
	                cmdid = byteReader.readByte(); // cmdid
	            	byteReader.readByte();
	            	byteReader.readByte();
	            	AppLogger.logInfo(VoteActivity.TAG, (new StringBuilder("cmd type is ")).append(cmdid).toString());
	            	switch(cmdid) {	    	
		            	default:
		                    break;
	
		            	case 3:
		            		byte state;
		    				// Command 3 carries a 9-byte lesson id and then a state byte. Only
		    				// state 8 continues, and it is skipped while the activity's stateCode
		    				// equals 100111, the code this handler posts.
		    				String lessonId = new String(byteReader.readBytes(9));
		    				state = byteReader.readByte();
		    				AppLogger.logDebug(VoteActivity.TAG, (new StringBuilder("lesson id is ")).append(lessonId).append(",state is ").append(state).toString());
		    				if(state == 8 && activity.stateCode != 100111) {
		    					ScreenStream.cycleFrames = 0;
		    						    					
		    					String voteId = null;
		    					String imgUrl= null;

		    				    // Both counts are single signed bytes, so 200 reads as -56 and
		    				    // fails the check below.
		    				    byte candidatesNum = byteReader.readByte(); 	//参与投票人数
		    	                byte ballotsNum = byteReader.readByte(); 		//总票数
		    					byte voteIdLen = byteReader.readByte(); 	//投票ID长度
		    					int imgUrlLen = 0;
		    					// The id length is signed, so zero or a negative length skips both
		    					// the id and the URL and leaves the activity's voteId and
		    					// votePicUrl as they were. The URL length is masked with 0xff and
		    					// ranges from 0 to 255.
		    					if(voteIdLen > 0)
		    					{
		    						voteId = new String(byteReader.readBytes(voteIdLen));	//投票ID
		    						imgUrlLen = byteReader.readByte() & 0xff; 					//图片URL长度
		    						imgUrl = new String(byteReader.readBytes(imgUrlLen));	//图片URL
		    						activity.voteId = voteId;
		    						activity.votePicUrl = imgUrl;
		    					}
		    					
		    					// The counts are stored on the activity before the check, so a
		    					// rejected packet still overwrites them.
		    					activity.candidatesCount = candidatesNum;
		    					activity.ballotCount = ballotsNum;
		
	    						// Returning here posts no 100111 message, so no list is built when
	    						// there are no candidates or no ballots.
	    						if(activity.candidatesCount <= 0 || activity.ballotCount <= 0)
	    							return;		    						
	    						
		    					// A non-empty URL posts four strings (candidates, ballots, URL,
		    					// id); otherwise two are posted, and the 100111 case tells them
		    					// apart by length. For example, 5 candidates and 3 ballots with no
		    					// picture post {"5","3"}.
		    					if(imgUrl != null && imgUrl.length() > 0)
		    					{
		    						String voteArgs[] = new String[4];
		    						voteArgs[0] = String.valueOf(activity.candidatesCount);
		    						voteArgs[1] = String.valueOf(activity.ballotCount);
		    						voteArgs[2] = imgUrl;
		    						voteArgs[3] = voteId;
		    						activity.handler.obtainMessage(100111, voteArgs).sendToTarget();
		    					} else
		    					{
		    						String voteArgs[] = new String[2];
		    						voteArgs[0] = String.valueOf(activity.candidatesCount);
		    						voteArgs[1] = String.valueOf(activity.ballotCount);
		    						activity.handler.obtainMessage(100111, voteArgs).sendToTarget();
		                        }		    						
		    				}
		    				break;	            		
	            		}
	            	}            	            
            } catch(IOException e) {
            	// An IOException from the reader is only logged; values already written to the
            	// activity stay written.
            	AppLogger.logWarn(VoteActivity.TAG, (new StringBuilder("IOException when MsgReader ")).append(e).toString());
            }
            
            return;
            
	            
	    case 100111:
	    	
	    	ImageView imageView;
	    	// Calls VoteActivity.markVoteInfoSent, then re-arms the submit button with its submit
	    	// label, normal background and a new VoteSubmitClickListener, which disables it again
	    	// when clicked.
	    	VoteActivity.markVoteInfoSent(activity);
	        activity.submitButton.setText(activity.context.getResources().getString(R.string.submit));
	        activity.submitLayout.setBackgroundDrawable(activity.closeBgDrawable);
	        activity.submitLayout.setOnClickListener(new VoteSubmitClickListener(this));
	    	// obj must be the String array posted by the 1001 case, with candidates at index 0 and
	    	// ballots at index 1.
	    	String str[] = (String[])message.obj;
            int i = 0;
            int j = 0;
            String candidatesCount = str[0];
            String ballotsCount = str[1];
				
	        String voteInfoStr = activity.context.getResources().getString(R.string.vote_info);
	        voteInfoStr = voteInfoStr.replace("?1", candidatesCount);
	        voteInfoStr = voteInfoStr.replace("?2", ballotsCount);
	        // ?3 is the ballots left, which equals the total because nothing is selected yet;
	        // VoteItemClickListener later fills it with the limit minus the selected count.
	        voteInfoStr = voteInfoStr.replace("?3", ballotsCount);
	        activity.infoText.setText(voteInfoStr);
	        
	        List items = new ArrayList();
	        // If a parse fails, j becomes 0, and i stays 0 if the first parse failed. With a limit
	        // of 0, the first selection already reaches it and disables the adapter.
	        try {
	            i = Integer.valueOf(candidatesCount).intValue();
	            j = Integer.valueOf(ballotsCount).intValue();
	        } catch(Exception exception) {
	        	AppLogger.logDebug(VoteActivity.TAG, (new StringBuilder("format int error , candidatesCount = ")).append(candidatesCount).append(" maxBallotCount = ").append(ballotsCount).toString());
	            exception.printStackTrace();
	            j = 0;
	        }
	        // Builds one inactive Score per candidate, numbered from 1; for example, "5" and "3"
	        // give indexes 1 to 5 and a limit of 3 selections.
	        if(i > 0)
	        {
	            for(int k = 0; k < i; k++)
	            {
	                Score score = new Score();
	                score.setIndex(k + 1);
	                score.setActive(false);
	                items.add(score);
	            }
	        }
	
	        // A fresh adapter replaces any earlier one, so selections from a previous vote are
	        // dropped.
	        activity.listAdapter = new VoteListAdapter(activity, activity.context, items, j, i);
	        activity.listView.setAdapter(activity.listAdapter);
	        // With only two strings, votePicUrl and voteId keep the values the activity already
	        // holds.
	        if(str.length == 4)
	        {
	        	activity.votePicUrl = str[2];
	        	activity.voteId = str[3];
	        	AppLogger.logDebug(VoteActivity.TAG, (new StringBuilder(" voteUrl = ")).append(activity.votePicUrl).append(" id = ").append(activity.voteId).toString());
	        }
	        // Clears the picture area so repeated votes do not stack WebViews or animation views.
	        activity.webviewLayout.removeAllViews();
	
	        if(activity.votePicUrl != null && activity.votePicUrl.length() > 0)//webview附图
	        {
	        	// The WebView fills the picture area (-1 is MATCH_PARENT in both directions) and
	        	// has a transparent background.
	        	WebView votePicWebView = new WebView(activity.context);
	            votePicWebView.setBackgroundColor(0);
	            votePicWebView.getSettings().setDefaultTextEncodingName("UTF-8");
	            votePicWebView.setLayerType(1, null);
	            activity.webviewLayout.addView(votePicWebView, new android.view.ViewGroup.LayoutParams(-1, -1));
	            // The initial scale in percent is proportional to screen width: 1280 px gives 150
	            // and 640 px gives 75.
	            votePicWebView.setInitialScale(150 * activity.screenWidth / 1280);
	            LocalDataManager dataManager = LocalDataManager.getInstance();
	            String protocol = dataManager.getServerProtocol();
	            String host = dataManager.getServerHost();
	            int port = dataManager.getServerPort();
	            String expandUrl = dataManager.getExpandUrl();
	            String serverUrl;
	            if(expandUrl == null || expandUrl.equals(""))
	                serverUrl = (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).toString();
	            else
	                serverUrl = (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).append("/").append(expandUrl).toString();
	            String baseUrl = serverUrl;
	            AppLogger.logDebug(VoteActivity.TAG, (new StringBuilder("showAdditionPicDialog  url = ")).append(baseUrl).append("/").append(activity.votePicUrl).toString());
	            votePicWebView.getSettings().setBuiltInZoomControls(true);				
	            votePicWebView.getSettings().setSupportZoom(true);
	            votePicWebView.loadUrl((new StringBuilder(String.valueOf(baseUrl))).append("/").append(activity.votePicUrl).toString());
	        } else//默认图片，动画
	        {
	        	// Without a picture, the vote_anim drawable is shown and kept as
	        	// activity.animation, which VoteItemClickListener restarts on each new selection.
	        	// The cast requires vote_anim to be an AnimationDrawable.
	        	imageView = new ImageView(activity.context);
	            activity.webviewLayout.addView(imageView, -1, -1);
	            imageView.setImageResource(R.drawable.vote_anim);
	            activity.animation = (AnimationDrawable)imageView.getDrawable();
	        }
	        break;
        }
        return;
    }

	final VoteActivity activity;
}
