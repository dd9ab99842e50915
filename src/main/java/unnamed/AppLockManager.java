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
		if (appLock == null) {
			appLock = new DefaultAppLock();
		}
		appLock.lock();
	}

	public AppLockBase getAppLock() {
		return appLock;
	}
}
