// Stand-in for the analytics logger: the analytics service is not available here, so each event
// is only written to the log.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Analytics {

    public static void logEvent() {
        Log.d("Analytics", "event");
    }

    public static void logPermissionRequest(Context context, String[] permissions) {
        Log.d("Analytics", "permission request " + Arrays.toString(permissions));
    }

    public static void onPermissionAction() {
        Log.d("Analytics", "permission action");
    }

    public static void start() {
        Log.d("Analytics", "start");
    }

    public static void flush() {
        Log.d("Analytics", "flush");
    }
}
