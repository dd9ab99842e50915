/*
 * Gives RoboSpice an in-memory LRU persister per requested class, each with its own LruCache built
 * from the same limit. Data saved with a null cache key skips the cache entirely.
 */
package unnamed;

import android.app.Application;

import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.ObjectPersisterFactory;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

import java.util.List;

public class LruCachePersisterFactory extends ObjectPersisterFactory {
    /**
     * Handed unchanged to every LruCache this factory creates.
     */
    private final int limit;

    public LruCachePersisterFactory(Application application, List<Class<?>> types, int limit) {
        super(application, types);
        this.limit = limit;
    }

    @Override
    public <T> ObjectPersister<T> createObjectPersister(final Class<T> clazz) throws CacheCreationException {
        // A new LruCache is made on every call, so persisters for different classes never share
        // entries or evict each other's data.
        return new LruCacheObjectPersister<T>(clazz, new LruCache<>(limit)) {
            @Override
            public T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException {
                // data without a cache key is handed back without being stored
                if (cacheKey != null) {
                    return super.saveDataToCacheAndReturnData(data, cacheKey);
                }
                return data;
            }
        };
    }
}
