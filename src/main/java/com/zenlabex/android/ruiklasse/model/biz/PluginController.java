package com.zenlabex.android.ruiklasse.model.biz;

/**
 * The teacher's classroom controls offered by the toolbox and the tools drawer.
 */
public interface PluginController {

	/** Locks the students' tablets. */
	void lockStudents();

	/** Unlocks the students' tablets. */
	void unlockStudents();

	/** Starts syncing the students with the teacher's screen. */
	void startSync();

	/** Stops syncing the students. */
	void stopSync();

	/** Starts or stops the random roll call; true when a roll call was started. */
	boolean toggleRollCall();

	/** Sets the students whose screens are rebroadcast; null clears the set. */
	void rebroadcastStudents(java.util.List list);

	/** Sets the teacher's own rebroadcast state. */
	void setRebroadcastState(byte state);
}
