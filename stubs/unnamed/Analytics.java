// Stand-in for the analytics logger: the analytics service is not available here, so each event
// is only written to the log.
package unnamed;

import android.util.Log;

public class Analytics {

    public static void logEvent() {
        Log.d("Analytics", "event");
    }
}
