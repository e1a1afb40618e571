package com.zenlabex.android.ruiklasse.service;

/**
 * A background worker of RuiKlasseService (the UDP command listener, the screen compressor).
 * RuiKlasseService keeps its workers in one list and NetworkStateReceiver calls them as HeartBeat,
 * so a worker is a HeartBeat whose destroy is shutdown, that stops when the network goes away and
 * restarts when it comes back.
 */
public interface ServiceWorker extends HeartBeat {

    /**
     * 关闭服务
     */
    public void shutdown();

    @Override
    public default void destroy() {
        shutdown();
    }
}
