/*
 * Asks ConnectivityManager for the active network and reports connected only when one exists and
 * says it is connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes first.
        return networkInfo != null && networkInfo.isConnected();
    }
}
