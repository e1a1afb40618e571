/*
 * Stores a host and a path through setters only; nothing in this class reads them back.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ServerConfig {
	
	private String host;
	private String path;
	
	public ServerConfig()
	{
	}
	
	public void setHost(final String host)
	{
		this.host = host;
	}
	
	public void setPath(final String path)
	{
		this.path = path;
	}
		
}
