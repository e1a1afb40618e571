/*
 * Contract for a runnable heartbeat with start, stop, restart and destroy, whose default network
 * callbacks restart it when the network comes up and stop it when the network goes down.
 */
package com.zenlabex.android.ruiklasse.service;

/**
 * HeartBeatService interface
 *
 */
public interface HeartBeat extends Runnable {
    
	/**
	 * 开始发送心跳包
	 */
    public void start();

    /**
     * 停止发送心跳包
     */
    public void stop();

    /**
     * 重启服务
     */
    public void restart();
    
    /**
     * 销毁服务
     */
    public void destroy();

    /**
     * 网络可用
     */
    public default void onNetworkEnabled() {
        restart();
    }

    /**
     * 网络不可用
     */
    public default void onNetworkDisabled() {
        stop();
    }
}
