/*
 * On each timer tick it sends one socket command chosen by the session's role, then makes a
 * blocking HTTP GET that reports this user's online status to the server. The server address comes
 * from LocalDataManager on every tick, so changed settings apply on the next beat. Nothing is sent
 * while there is no session.
 */
package com.zenlabex.android.ruiklasse.service;

import android.util.Log;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.TimerTask;

/**
 * HeartBeatTask extends  TimerTask
 *
 */
final class HeartBeatTask extends TimerTask {

	/**
	 * service
	 */
	final HeartBeatService service;

	/**
	 * HeartBeatTask constructor
	 * @param service
	 */
    HeartBeatTask(final HeartBeatService service) {    	
    	this.service = service;	    			
    }    

    @Override
    public final void run() {		
		
    	if(RuiKlasseApplication.session == null) return;
    	
    	// student heartbeat
    	if(RuiKlasseApplication.session.role == 3) {
    		// Role 3 sends order 4. Any other role sends order 72, and only when a non-empty
    		// session token exists.
    		SocketCommandExecutor
					.sendDataWithRetry(
							SocketCommandExecutor
									.composeTeacherOrder(
											(byte) 4,
											new String[0]),
							false);  
    	} else if(RuiKlasseApplication.configManager.getSessionToken() != null && RuiKlasseApplication.configManager.getSessionToken().length() > 0) {
    		// only sent while a session token exists
        	SocketCommandExecutor
        	.sendDataWithRetry(
        			SocketCommandExecutor
                     .composeTeacherOrder(
                    		 (byte) 72,
                             new String[0]),
                    		 false);
        }

		String userid = RuiKlasseApplication.session.userId;
		LocalDataManager localDataManager = LocalDataManager.getInstance();
		String protocol = localDataManager.getServerProtocol();
		String ip = localDataManager.getServerHost();
		int port = localDataManager.getServerPort();
		String expandUrl = localDataManager.getExpandUrl();
		String baseUrl = null;
		if (expandUrl == null || expandUrl.equals("")) {
			baseUrl = protocol + "://" + ip + ":" + port;
		} else {
			baseUrl = protocol + "://" + ip + ":" + port + "/" + expandUrl;
		}
		
		String url = baseUrl + "/logincheck/checkMultipleLogin!UpdateOnlineStatus.do?userid=" + userid;
		Log.i("MutexLogin", "MutexLogin "+ url);
		HttpGet request = new HttpGet(url);    
		// Each tick builds a new client, and the finally block shuts down its connection manager,
		// so no connections are held between ticks.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request); 
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				Log.i("MutexLogin", "MutexLogin "+ "请求成功!");
			}else{
				Log.i("MutexLogin", "MutexLogin "+ "请求错误!" + response.getStatusLine().getStatusCode());
			}
		}catch (ClientProtocolException e){
			Log.e("MutexLogin", String.valueOf(e.getMessage()));
		}catch (IOException e){
			Log.e("MutexLogin", String.valueOf(e.getMessage()));
		}catch (Exception e){
			Log.e("MutexLogin", String.valueOf(e.getMessage()));
		}finally{
			client.getConnectionManager().shutdown();
		}
    }

}
