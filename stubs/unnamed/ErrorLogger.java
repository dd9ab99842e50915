// Stand-in for the error logger of the crash reporting service: it is not available here, so each
// message is only written to the log.
package unnamed;

import android.util.Log;

public class ErrorLogger {

    public static void log(String message) {
        Log.e("ErrorLogger", message);
    }
}
