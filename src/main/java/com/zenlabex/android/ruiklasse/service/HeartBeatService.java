/*
 * start launches a thread whose run replaces the static timer with one that fires HeartBeatTask at
 * once and then every 15 s, after which the thread ends. stop and destroy cancel and clear that
 * timer. Because the timer is static, every instance shares it.
 */
package com.zenlabex.android.ruiklasse.service;

import android.util.Log;

import java.util.Timer;

/**
 * heart beat service class
 *
 */
public final class HeartBeatService implements HeartBeat {
	
	Thread thread;
	
	/**
	 * start
	 */
	@Override
	public final void start() {
        Log.i("HeatBeatService", "HeatBeatService start");
		thread = new Thread(this, "HeatBeatService Thread");
		thread.start();
	}
	
	/**
	 * stop
	 */
	@Override
	public final void stop() {
		if (timer != null) {		
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * restart
	 */
	@Override
	public final void restart() {
		// Restarts only once the earlier thread was started and has finished. Before the first
		// start thread is null, and a thread that is NEW or still alive is left alone.
		if (thread != null && !thread.isAlive() && thread.getState() != Thread.State.NEW) {
			thread = null;
			start();
		}
	}
	
	/**
	 * destroy
	 */
	@Override
	public final void destroy() {
		stop();
	}
	    
    /**
     * 定义Timer
     */
	public static Timer timer = null;

	/**
	 * 周期设置为 15 s, 首次发送心跳包的时间为 0 s        
	 */
	@Override
	public final void run() {
		if (timer != null) {		
			timer.cancel();
			timer = null;
		}
		
        timer = new Timer();
        //15秒周期发送心跳包
        timer.scheduleAtFixedRate(new HeartBeatTask(this), 0, 15000);
	}    
    
}
