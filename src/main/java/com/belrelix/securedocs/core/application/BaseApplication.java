/*
 * Keeps one lazily built cache manager for the whole process and offers typed reads and removals
 * by class and key; a failed read comes back as null.
 */
package com.belrelix.securedocs.core.application;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;

import unnamed.LruCachePersisterFactory;

/**
 * Holds the cache that the tasks' results are kept in. The task service hands it to RoboSpice, so
 * a list a task loaded can be read and changed in place from anywhere in the app.
 */
public abstract class BaseApplication extends Application {

    private CacheManager cacheManager;

    /**
     * Synchronized so that two threads calling for the first time cannot each build a manager.
     * Every later call returns the same instance with the one persister added here.
     */
    public synchronized CacheManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
            cacheManager.addPersister(new LruCachePersisterFactory(this, null, 10));
        }
        return cacheManager;
    }

    /** The cached instance, or null when none is cached. */
    public <T> T getCachedResult(Class<T> clazz, String key) {
        try {
            // ALWAYS_RETURNED makes an entry count whatever its age, so an old value is still
            // returned; a failed read gives null, the same as a missing key.
            return getCacheManager().loadDataFromCache(clazz, key, DurationInMillis.ALWAYS_RETURNED);
        } catch (SpiceException e) {
            return null;
        }
    }

    public void clearCache(Class<?> clazz, String key) {
        getCacheManager().removeDataFromCache(clazz, key);
    }
}
