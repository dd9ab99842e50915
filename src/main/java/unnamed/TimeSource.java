/*
 * One eagerly created shared instance returns the system clock in milliseconds; callers reach it
 * through getInstance.
 */
package unnamed;

/**
 * The clock that premium expiry and file times are read from.
 */
public class TimeSource {

    private static final TimeSource instance = new TimeSource();

    public static TimeSource getInstance() {
        return instance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
