/*
 * Dagger factory that takes preferences from the session provider on every get and passes them to
 * NetworkModule.provideHttpClient, so each get builds a new client. A null result from the module
 * makes Preconditions.checkNotNull throw with the given message.
 */
package unnamed;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<SecurePreferences> sessionProvider;

  public ProvideHttpClientFactory(NetworkModule module, Provider<SecurePreferences> sessionProvider) {
    // These asserts run only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient();
  }

  public OkHttpClient provideHttpClient() {
    return Preconditions.checkNotNull(module.provideHttpClient(sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<SecurePreferences> sessionProvider) {
    return new ProvideHttpClientFactory(module, sessionProvider);
  }
}
