package unnamed;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.RetryPolicy;

/**
 * Routes loadDataFromNetwork() to compute(); subclasses implement compute and cannot override loadDataFromNetwork.
 */
public abstract class ApiTask<T> extends SpiceRequest<T> {

    public ApiTask(Class<T> retClass) {
        super(retClass);
        setRetryPolicy((RetryPolicy) null);
    }

    @Override
    public final T loadDataFromNetwork() throws Exception {
        return compute();
    }

    protected abstract T compute() throws Exception;
}
