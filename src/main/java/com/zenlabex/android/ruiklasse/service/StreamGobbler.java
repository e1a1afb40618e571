package com.zenlabex.android.ruiklasse.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 *	stream gobbler
 */
final class StreamGobbler extends Thread  {

	/**
	 *	log service
	 */
	final LogService service;
	
	/**
	 *	input stream
	 */
	InputStream stream;
	
	/**
	 *	text lines
	 */
	List<String> lines;
	
	/**
	 *	stream gobbler constructor
	 *	@param	service
	 *	@param	stream
	 */
	StreamGobbler(final LogService service, InputStream stream) {
		super();
		this.service = service;
		this.stream = stream;
	}
	
	/**
	 *	stream gobbler constructor
	 *	@param	service
	 *	@param	stream
	 *	@param	lines
	 */
	StreamGobbler(final LogService service, InputStream stream, List<String> lines) {
		super();
		this.service = service;
		this.stream = stream;
		this.lines = lines;
	}
	
	/**
	 *	run method
	 */
	@Override
	public final void run() {				
		try
        {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            // Reads until end of stream. With the two-argument constructor, lines is null and
            // every line is read and discarded.
            while ((line = br.readLine()) != null) {
            	// lines is filled from this thread. Callers should wait for the thread to finish
            	// before reading the list.
            	if (this.lines!=null) {
            		this.lines.add(line);
            	}
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();  
        }		
	}

}
