/*
 * One method per activity lifecycle event, each given only the activity;
 * ActivityLifecycleDispatcher calls them from the application's callbacks.
 */
package unnamed;

import android.app.Activity;

/**
 * What an app-wide observer of the activities is told: each activity's lifecycle steps.
 */
public interface ActivityLifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity);

    void onActivityDestroyed(Activity activity);
}
