/*
 * A timer task that drives replay. While the audio plays, it runs every action from currentStep
 * onward whose timeOffset is not beyond stepCount, then adds 500 to stepCount. Each action's hex
 * payload is decoded, adjusted in one case, and passed to replayState unless it matches the
 * skipped pattern. The action's interactive value updates isReplaying. While paused it only logs,
 * and in any other state it calls stopReplay.
 */
package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.ActionItem;

import java.util.TimerTask;

/**
 *	lesson replay task
 */
final class LessonReplayTask extends TimerTask {
	
	/**
	 *	lesson replay service
	 */
	final LessonReplayService service;
	
	/**
	 *	lesson replay task
	 *	@param	service
	 */
	LessonReplayTask(final LessonReplayService service) {		
		this.service = service;
	}
	
	/**
	 *	run method
	 */
	@Override
	public final void run() {
		
		if (this.service.mediaPlayer!=null && this.service.mediaPlayer.isPlaying()) {
			AppLogger.logDebug("LessonReplayService", "lessonReplay audio is playing, currentPosition = " + this.service.mediaPlayer.getCurrentPosition() + " total " + this.service.mediaPlayer.getDuration());
			if (this.service.replayInfo !=null && this.service.replayInfo.actionFlowList != null && this.service.replayInfo.actionFlowList.size() > 0) {
				
				if (this.service.currentStep < this.service.replayInfo.actionFlowList.size()) {
					// The loop stops at the first action later than stepCount, so it expects
					// actions ordered by timeOffset. Any action after a later one waits even if
					// its own time has passed.
					for (int i = this.service.currentStep; i < this.service.replayInfo.actionFlowList.size(); i++) {
						ActionItem actionItem = this.service.replayInfo.actionFlowList.get(i);
						if (actionItem.timeOffset > this.service.stepCount) {
							AppLogger.logDebug("LessonReplayService", "else , meidaozhixingshijian  i " + i + " actionStartTime " + actionItem.timeOffset + " currentAudioPlayPostion " + this.service.stepCount + " summary " + actionItem.displayText);
							break;
						}
						byte[] realData = CommonUtils.hexStringToBytes(actionItem.payload);
						if (realData != null && realData.length > 12) {
							AppLogger.logDebug("LessonReplayService", "action index = " + i + " action = " + actionItem.payload + " is executed  start time " + actionItem.timeOffset + " now is " + this.service.stepCount + " data msg type = " + realData[11]);
							/* add for log */
							String data = "";
							for (int k = 0; k < realData.length; k++) {
								data += realData[k] +  ", ";
							}						
							
							AppLogger.logDebug("LessonReplayService", "devuser 0000000000000000000 decode data realData " + realData.length+String.valueOf(realData.length == 1));
							// Bytes 14 to 17 are read as base-100 digits and rewritten as a
							// big-endian int. For example, bytes 0, 1, 23 and 45 give 12345, which
							// is stored as 0x00, 0x00, 0x30, 0x39.
							if(realData.length>=18 && realData[13]==1){
								AppLogger.logDebug("LessonReplayService", "devuser 111111111111111 decode data realData ");
								int mediaTime=realData[14]*1000000+realData[15]*10000+realData[16]*100+realData[17];
								AppLogger.logDebug("LessonReplayService", "decode data realData "+mediaTime);
								realData[14]=(byte)((mediaTime >>24)&0xFF);
								realData[15]=(byte)((mediaTime >>16)&0xFF);
								realData[16]=(byte)((mediaTime >>8)&0xFF);
								realData[17]=(byte)(mediaTime &0xFF);
							}
							AppLogger.logDebug("LessonReplayService", "dataforLog action index = " + i + " action = " + actionItem.payload + " is executed ， data is " + data);
						}
						else {
							AppLogger.logDebug("LessonReplayService", "action index = " + i + " action = " + actionItem.payload + " is executed  start time " + actionItem.timeOffset + " now is " + this.service.stepCount + " data is null || data length < 12");
						}
						String data = "";
						for (int k = 0; realData != null && k < realData.length; k++) {
							data += realData[k] +  ", ";
						}
						
						AppLogger.logDebug("LessonReplayService", "executeLessonReplayActionCommand index " + i + " command " + data);
						// An action whose bytes 11 and 12 are 13 and 1 is not executed but still
						// counts as done below. A null decode is passed on to replayState.
						if (realData !=null && realData.length >= 13 && realData[11] == 13 && realData[12] ==1) {
							AppLogger.logDebug("LessonReplayService", "pass this action for stop sync by stop class !!! " + data);
						}
						else {
							this.service.replayState.executeLessonReplayCommand(realData);
						}
						// A positive interactive value sets isReplaying, a negative one clears it,
						// and zero leaves it unchanged.
						if (actionItem.interactive > 0) {
							//是交互型的
							this.service.isReplaying = true;
						}
						else if(actionItem.interactive < 0) {
							//是交互回答
							this.service.isReplaying = false;
						}
						// currentStep advances once per handled action, so the next tick starts
						// after the last action run.
						this.service.currentStep = this.service.currentStep +1;
						if (this.service.currentStep < this.service.replayInfo.actionFlowList.size()) {
							AppLogger.logDebug("LessonReplayService", "next action index " + this.service.currentStep + " startTime " + (this.service.replayInfo.actionFlowList.get(this.service.currentStep).timeOffset - this.service.replayInfo.actionFlowList.get(0).timeOffset) + " actionStartTime " + this.service.replayInfo.actionFlowList.get(this.service.currentStep).timeOffset);
						}
						else {
	            			AppLogger.logDebug("LessonReplayService", "last action done ");		    						    			
	        			}
					}					
				}	
			}
			else {
				AppLogger.logDebug("LessonReplayService", "lessonReplay error , actionList is null");
			}
			// stepCount moves only on ticks while the audio plays, in steps of 500 whatever the
			// player's real position is, so paused ticks do not advance it.
			this.service.stepCount = this.service.stepCount + 500;
		}
		else if(this.service.mediaPlayer!=null && service.isStopped) {
			AppLogger.logDebug("LessonReplayService", "lessonReplay audio is pause, currentPosition = " + this.service.mediaPlayer.getCurrentPosition() + " total " + this.service.mediaPlayer.getDuration());
		}		
    	else {
    		// Reached when there is no player, or when the player is neither playing nor marked as
    		// paused by isStopped.
    		this.service.stopReplay();
    	}			
	}


}
