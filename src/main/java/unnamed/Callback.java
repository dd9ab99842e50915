/*
 * Adapts RoboSpice's RequestListener to two simpler methods: success passes straight through, and
 * any SpiceException is wrapped in an ApiException before onError.
 */
package unnamed;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * A task's result on the main thread.
 */
public interface Callback<T> extends RequestListener<T> {

    void onSuccess(T result);

    void onError(ApiException e);

    @Override
    default void onRequestSuccess(T result) {
        onSuccess(result);
    }

    @Override
    default void onRequestFailure(SpiceException e) {
        onError(new ApiException(e));
    }
}
