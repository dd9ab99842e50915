/*
 * Wraps a SpiceException, keeping its message and cause; the wrapped exception itself is not
 * chained.
 */
package unnamed;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * A failed task. Its cause is what the task threw.
 */
public class ApiException extends SpiceException {

    public ApiException(SpiceException e) {
        super(e.getMessage(), e.getCause());
    }
}
