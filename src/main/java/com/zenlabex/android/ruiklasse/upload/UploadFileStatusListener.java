/*
 * Receives per-file status changes and upload progress counts from an upload task.
 */
package com.zenlabex.android.ruiklasse.upload;

public interface UploadFileStatusListener {

	public void onFileStatus(String id, int status, String filename, int dataType);
	public void onFileProgress(String id, String filename, long filesize, long uploaded);
}
