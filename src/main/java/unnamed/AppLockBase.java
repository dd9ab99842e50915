package unnamed;

import java.util.HashSet;

public abstract class AppLockBase {
	protected HashSet<String> ignoredActivities = new HashSet<>();
	protected int timeoutMillis = 300;

	public void ignoreClass(Class<?> clazz) {
		String name = clazz.getName();
		ignoredActivities.add(name);
	}

	public abstract void lock();
	public abstract void disable();
}
