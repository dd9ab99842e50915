package unnamed;

import android.app.Application;

import java.util.List;

public class LenientTypeFactory extends CachePersisterFactory {
    private final int limit;

    public LenientTypeFactory(Application application, List<Class<?>> types, int limit) {
        super(application, types);
        this.limit = limit;
    }

    @Override
    public <T> CachePersister<T> createPersister(final Class<T> manifest) throws PersisterCreationException {
        return new MemoryCachePersister<T>(manifest, new LimitedMemoryCache<>(limit)) {
            @Override
            public T saveAndReturn(T one, Object arg) throws CacheWriteException {
                // data without a cache key is handed back without being stored
                if (arg != null) {
                    return super.saveAndReturn(one, arg);
                }
                return one;
            }
        };
    }
}
