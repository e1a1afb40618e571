package com.zenlabex.android.ruiklasse.service;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

/**
 *	used for log file comparator
 */
final class LogFileComparator implements Comparator  {

	/**
	 *	log service
	 */
	final LogService service;
	
	/**
	 *	log file comparator
	 *	@param	service
	 */
	LogFileComparator(final LogService service) {
		this.service = service;
	}
	
	/**
	 *	compare file time
	 *	@param	file1
	 *	@param	file2
	 */
	private int compareByTime(File file1, File file2) {
		int result = -1;
		
		// The current log always sorts first. Other files sort oldest date first. A date that
		// fails to parse compares as equal.
		if (this.service.currentLogName.equals(file1.getName())) {
			result = this.service.currentLogName.equals(file2.getName()) ? 0 : -1;
		}
		else if (this.service.currentLogName.equals(file2.getName())) {
			result = 1;
		}
		else {
			String date1 = LogService.extractDate(file1.getName());
			String date2 = LogService.extractDate(file2.getName());
			
			try {
                // An equal date returns 0.
                result = this.service.dateFormat.parse(date1).compareTo(this.service.dateFormat.parse(date2));
            } catch (ParseException ex) {
            	result = 0;
            }
		}		
        return result;
	}
	
	/**
	 *	overwrite compare method
	 *	@param	obj1
	 *	@param	obj2
	 *	@return int
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByTime((File) obj1, (File) obj2);
	}


}
