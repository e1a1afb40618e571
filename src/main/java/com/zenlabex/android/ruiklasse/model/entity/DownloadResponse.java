/*
 * Carries the parts of a download: file name, content type, length, the body stream and the
 * HttpResponse it came from. Values are only stored and returned, and fileName has a setter but no
 * getter. This class never opens, reads or closes the stream.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public final class DownloadResponse {
	
	private String fileName;
	private String contentType;
	/**
	 * Stays 0 until setContentLength is called.
	 */
	private long contentLength;
	private InputStream stream;
	private HttpResponse response;
	
	public DownloadResponse()
	{
	}
	
	public void setFileName(final String value)
	{
		this.fileName = value;
	}

	public void setContentType(final String value)
	{
		this.contentType = value;
	}
	
	public void setContentLength(final long value)
	{
		this.contentLength = value;
	}
	
	public void setStream(final InputStream value)
	{
		this.stream = value;
	}
	
	public void setResponse(final HttpResponse value)
	{
		this.response = value;
	}
	
	public long getContentLength()
	{
		return this.contentLength;
	}
	
	public String getContentType()
	{
		return this.contentType;
	}
	
	public InputStream getStream()
	{
		return this.stream;
	}
	
	public HttpResponse getResponse()
	{
		return this.response;
	}
	
}
