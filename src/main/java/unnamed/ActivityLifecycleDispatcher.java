/*
 * Adapts Android's ActivityLifecycleCallbacks to the smaller ActivityLifecycleListener, passing
 * each event on with only the activity. Every call to register attaches a new adapter to the
 * SecureApp instance. Registering one listener twice therefore makes it hear every event twice,
 * and nothing here ever unregisters it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belrelix.securedocs.impl.SecureApp;

/**
 * Hands the application's activity lifecycle callbacks on to an ActivityLifecycleListener.
 */
public final class ActivityLifecycleDispatcher {

    /**
     * Only a static method lives here, so the class is never instantiated.
     */
    private ActivityLifecycleDispatcher() {
    }

    public static void register(final ActivityLifecycleListener listener) {
        SecureApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The saved-state bundle is dropped, so listeners learn only which activity was
                // created.
                listener.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                listener.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                listener.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                listener.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // outState is not passed on, so a listener cannot write into the saved state.
                listener.onActivitySaveInstanceState(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                listener.onActivityDestroyed(activity);
            }
        });
    }
}
