package unnamed;

import com.octo.android.robospice.request.SpiceRequest;

/**
 * Routes loadDataFromNetwork() to compute(); subclasses implement compute and cannot override loadDataFromNetwork.
 */
public abstract class ApiTask<T> extends SpiceRequest<T> {

    public ApiTask(Class<T> retClass) {
        super(retClass);
        setRetryPolicy(null);
    }

    @Override
    public final T loadDataFromNetwork() throws Exception {
        return compute();
    }

    protected abstract T compute() throws Exception;
}
