package com.dortefen.wplayer.statistics.videocache;

import com.dortefen.wplayer.statistics.StatisticsManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether each play was served from the local video cache; the first answer per play is logged.
 */
public class StatisticsCacheManager {
    private static final StatisticsCacheManager INSTANCE = new StatisticsCacheManager();

    private final Map<String, Boolean> mHasLocalCache = new ConcurrentHashMap<>();

    public static StatisticsCacheManager getInstance() {
        return INSTANCE;
    }

    public void statisticsHasLocalCache(String playId, boolean hasLocalCache) {
        if (playId == null) {
            return;
        }
        synchronized (mHasLocalCache) {
            if (mHasLocalCache.containsKey(playId)) {
                return;
            }
            mHasLocalCache.put(playId, hasLocalCache);
        }
        StatisticsManager.write("videocache", playId, hasLocalCache ? "1" : "0");
    }

    public Boolean hasLocalCache(String playId) {
        return playId == null ? null : mHasLocalCache.get(playId);
    }
}
