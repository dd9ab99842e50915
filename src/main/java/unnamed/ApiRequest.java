package unnamed;

import com.octo.android.robospice.request.SpiceRequest;

/**
 * Subclasses implement loadDataFromNetwork() directly, with nothing set up beyond the return class.
 */
public abstract class ApiRequest<T> extends SpiceRequest<T> {
    public ApiRequest(Class<T> retClass) {
        super(retClass);
    }
}
