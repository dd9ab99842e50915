/*
 * Keeps one process-wide manager that replaces its lock with a fresh, registered DefaultAppLock on
 * each lockApp call; getAppLock returns null before the first call.
 */
package unnamed;

public class AppLockManager {
	private static volatile AppLockManager instance;

	public static AppLockManager getInstance() {
		synchronized (AppLockManager.class) {
			if (instance == null) {
				instance = new AppLockManager();
			}
		}
		return instance;
	}

	private AppLockBase appLock;

	public void lockApp() {
		// A new lock for each start of the application, so its activity counts start at zero.
		appLock = new DefaultAppLock();
		appLock.lock();
	}

	public AppLockBase getAppLock() {
		return appLock;
	}
}
