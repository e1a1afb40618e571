/*
 * A Binder that lets a bound client drive LessonReplayService by reading and writing its fields
 * directly: currentStep, stepCount, playPosition, isStopped, isReplaying, the media player and the
 * replay timer and task. These are the same fields LessonReplayTask reads on each tick. Pausing
 * stops the player and records its position. Resuming and jumping call prepare again, because
 * Android's MediaPlayer must be prepared after stop before it can start. The getters derive the
 * prompt text, audio position and current action time from the same state.
 */
package com.zenlabex.android.ruiklasse.service;

import android.os.Binder;

import com.zenlabex.android.ruiklasse.activity.AnswerDeviceStudent;
import com.zenlabex.android.ruiklasse.activity.GroupSelectStudentActivity;
import com.zenlabex.android.ruiklasse.activity.InvestigationActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.activity.VoteActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import java.io.IOException;

/**
 *	lesson replay binder
 */
public final class LessonReplayBinder extends Binder {	
	
	/**
	 *	lesson replay service
	 */
	final LessonReplayService service;
		
	/**
	 *	lesson replay binder constructor
	 *	@param	service
	 */
	public  LessonReplayBinder(final LessonReplayService service) {
		
		this.service = service;
	}
	
	/**
	 *	close the replay and stop the service
	 */
	public final void closeReplay() {
		// Both global flags are cleared before the timer, task and player are torn down and the
		// service stops itself.
		TeachingActivity.isStudentSync = false;
		RuiKlasseApplication.lessonReplayMode=false;
		if (this.service.replayTimer != null) {
			this.service.replayTimer.cancel();
			this.service.replayTimer = null;
		}		
		
		if (this.service.replayTask != null) {
			this.service.replayTask.cancel();
			this.service.replayTask = null;
		}
		if (this.service.mediaPlayer != null) {
		    this.service.mediaPlayer.release();
		    this.service.mediaPlayer = null;			
		}		
		this.service.playPosition = 0;
		this.service.stopSelf();		
	}
	
	/**
	 *	jump to the selected action
	 *	@param	actionIndex
	 */
	public final void gotoSelectedAction(final int actionIndex) {
		// An index outside actionFlowList is ignored.
		if (this.service.replayInfo == null || this.service.replayInfo.actionFlowList == null || actionIndex < 0 || this.service.replayInfo.actionFlowList.size() <= actionIndex) {
			return;
		}
		// Setting currentStep makes LessonReplayTask continue from this action on its next tick.
		this.service.currentStep = actionIndex;
		long  jumpPostion = this.service.replayInfo.actionFlowList.get(this.service.currentStep).timeOffset;	
		AppLogger.logDebug("LessonReplayService", "gotoSelectedAction actionIndex " + actionIndex + " jumpPostion " + jumpPostion + " isLiteActivityLaunch " + this.service.isReplaying);
		// When an interactive action is in progress, one of the four interaction screens, if it is
		// on top, is finished and the flag is cleared.
		if(this.service.isReplaying) {
			if(RuiKlasseApplication.getCurrentActivity() instanceof AnswerDeviceStudent
					|| RuiKlasseApplication.getCurrentActivity() instanceof InvestigationActivity
					|| RuiKlasseApplication.getCurrentActivity() instanceof VoteActivity
					|| RuiKlasseApplication.getCurrentActivity() instanceof GroupSelectStudentActivity) {
				AppLogger.logInfo("LessonReplayService", " MSG_CLOSE_LITE_COMPONENT " + RuiKlasseApplication.getCurrentActivity() + " finish()");
				RuiKlasseApplication.getCurrentActivity().finish();
			}
			this.service.isReplaying = false;
		}
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The player is restarted and seeked only when it is paused. While audio is playing, a
		// jump moves only currentStep, and stepCount and the player position stay as they were.
		if (this.service.mediaPlayer != null && this.service.isStopped) {		
			try {
				this.service.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			this.service.mediaPlayer.start();
			// playPosition and stepCount both take the action's offset. For example, an offset of
			// 12000 sets stepCount to 12000, so the next tick runs every action at or below 12000
			// from the new step.
			this.service.playPosition = (int)jumpPostion;
			this.service.mediaPlayer.seekTo((int)jumpPostion);
    		this.service.isStopped = false;	
    		this.service.stepCount=((int)jumpPostion);
		}
	}
	
	/**
	 *	pause the replay
	 */
	public final void pauseReplay() {		
		if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
    		// The position is saved before stop, because resumeReplay prepares again and seeks
    		// back to it.
    		this.service.playPosition = this.service.mediaPlayer.getCurrentPosition();
    		this.service.mediaPlayer.stop();
    		this.service.isStopped = true;
		}		
	}
	
	/**
	 *	resume the replay
	 */
	public final void resumeReplay() {
		
		// Acts only after pauseReplay has set isStopped. While the audio is playing, or when there
		// is no player, it does nothing.
		if (this.service.mediaPlayer != null && this.service.isStopped) {		
			try {
				this.service.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			this.service.mediaPlayer.start();
			this.service.mediaPlayer.seekTo(this.service.playPosition);
    		this.service.isStopped = false;
		}		
	}
	
	/**
	 * getCurrentStep
	 * @return int
	 */
	public final int getCurrentStep() {
		return this.service.currentStep;
	}
	
	/**
	 * getReplayInfo
	 * @return LessonReplayInfo
	 */
	public final LessonReplayInfo getReplayInfo() {
		return this.service.replayInfo;
	}
	
	/**
	 * getPromptText
	 * @return String
	 */
	public final String getPromptText() {
		
		String promptText = "";		
		// The whole list is scanned, and the last visible action whose offset is at or before the
		// audio position wins. With offsets 0, 5000 and 9000 and a position of 6000, the text is
		// the second action's. Without a playing or paused player the position is 0, and an empty
		// or missing list gives "".
		if (service.replayInfo != null && service.replayInfo.actionFlowList != null && service.replayInfo.actionFlowList.size() > 0) {
			int currentAudioPlayPostion = 0;
			if(service.mediaPlayer != null &&(service.mediaPlayer.isPlaying() || service.isStopped)) {
				currentAudioPlayPostion = service.mediaPlayer.getCurrentPosition();
			}
			
			for (int i= 0; i < service.replayInfo.actionFlowList.size(); i++) {
				if (service.replayInfo.actionFlowList.get(i).visible && currentAudioPlayPostion >= service.replayInfo.actionFlowList.get(i).timeOffset) {
					promptText = service.replayInfo.actionFlowList.get(i).displayText;
					// For command 7 the text "跳转" is removed from the prompt.
					if (service.replayInfo.actionFlowList.get(i).command == 7) {
						promptText = promptText.replace("跳转", "");
					}
				}
			}
			
		}
		return promptText;

	}
	
	/**
	 * getCurrentAudioPosition
	 * @return int
	 */
	public final int getCurrentAudioPosition() {
		
		// Returns -1 when there is no player or it is neither playing nor paused.
		int currentAudioPlayPostion = -1;
		if(service.mediaPlayer != null &&(service.mediaPlayer.isPlaying() || service.isStopped)) {
			currentAudioPlayPostion = service.mediaPlayer.getCurrentPosition();
		}	
		return currentAudioPlayPostion;		
	}
	
	/**
	 * getCurrentAudioDuration
	 * @return int
	 */
	public final int getCurrentAudioDuration() {
		int total = -1;
		if(service.mediaPlayer != null && (service.mediaPlayer.isPlaying() || service.isStopped)) {
			total = service.mediaPlayer.getDuration();
		}
		return total;		
	}

	/**
	 * getCurrentActionTime
	 * @return int
	 */
	public final int getCurrentActionTime() {
		
		// Converts milliseconds to whole seconds, so 12500 gives 12. It returns -1 once every step
		// has been run. It needs replayInfo and its action list to be set.
		if(service.currentStep < service.replayInfo.actionFlowList.size()) {
			return (int)(service.replayInfo.actionFlowList.get(service.currentStep).timeOffset / 1000);
		} else {
			return -1;
		}
	}
}
