/*
 * Holds what every app lock shares: class names of activities to skip and a lock timeout in
 * milliseconds.
 */
package unnamed;

import java.util.HashSet;

public abstract class AppLockBase {
	protected HashSet<String> ignoredActivities = new HashSet<>();
	protected int timeoutMillis = 300;

	public void ignoreClass(Class<?> clazz) {
		ignoredActivities.add(clazz.getName());
	}

	public abstract void lock();
	public abstract void disable();
}
