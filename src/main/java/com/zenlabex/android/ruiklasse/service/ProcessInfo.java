package com.zenlabex.android.ruiklasse.service;

/**
 *	process information
 */
final class ProcessInfo {

	/**
	 *	log service
	 */
	final LogService service;
	
	/**
	 *	process user name
	 */
	public String user;
	
	/**
	 *	process id
	 */
	public String pid;
	
	/**
	 *	parent process id
	 */
	public String ppid;
	
	/**
	 *	process name
	 */
	public String name;
	
	/**
	 *	process information 
	 *	@param	service
	 */
	ProcessInfo(final LogService service) {
		this.service = service;
	}
	
	/**
	 *	to string method
	 */
	@Override
	public final String toString() {
		
		// Unset fields print as the text null, because string concatenation renders a null
		// reference that way.
		String info = "user=" + user + " pid=" + pid + " ppid=" + ppid + " name=" + name;
		
		return info;
	}
	

}
