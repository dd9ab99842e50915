// Stand-in for the analytics reporter: the analytics service is not available here, so each
// event is only written to the log.
package unnamed;

import android.util.Log;

import java.util.Arrays;

public class EventReporter {

    public static void reportEvent(String... event) {
        Log.d("EventReporter", Arrays.toString(event));
    }
}
