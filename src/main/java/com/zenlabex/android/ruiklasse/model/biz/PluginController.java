package com.zenlabex.android.ruiklasse.model.biz;

/**
 * The teacher's classroom controls offered by the toolbox and the tools drawer.
 */
public interface PluginController {

	/** Locks the students' tablets. */
	void start6();

	/** Unlocks the students' tablets. */
	void stop();

	/** Starts syncing the students with the teacher's screen. */
	void pause();

	/** Stops syncing the students. */
	void resume();

	/** Starts or stops the random roll call; true when a roll call was started. */
	boolean isRunning();

	/** Sets the students whose screens are rebroadcast; null clears the set. */
	void rebroadcastStudents(java.util.List list);

	/** Sets the teacher's own rebroadcast state. */
	void setRebroadcastState(byte state);
}
