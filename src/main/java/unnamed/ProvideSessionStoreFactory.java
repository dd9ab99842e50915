/*
 * Dagger factory that returns NetworkModule.provideSessionStore on each get, with no caching here,
 * and fails with a NullPointerException if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSessionStoreFactory implements Factory<SecurePreferences> {
  private final NetworkModule module;

  public ProvideSessionStoreFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SecurePreferences get() {
    return provideSessionStore();
  }

  public SecurePreferences provideSessionStore() {
    return Preconditions.checkNotNull(module.provideSessionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SecurePreferences> create(NetworkModule module) {
    return new ProvideSessionStoreFactory(module);
  }
}
