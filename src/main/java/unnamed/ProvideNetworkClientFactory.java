package unnamed;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideNetworkClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<SecurePreferences> providerProvider;

  public ProvideNetworkClientFactory(NetworkModule module, Provider<SecurePreferences> sessionStoreProvider) {
    assert module != null;
    this.module = module;
    assert sessionStoreProvider != null;
    this.providerProvider = sessionStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideNetworkClient();
  }

  public OkHttpClient provideNetworkClient() {
    return Preconditions.checkNotNull(module.provideHttpClient(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<SecurePreferences> sessionStoreProvider) {
    return new ProvideNetworkClientFactory(module, sessionStoreProvider);
  }
}
