package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideNetworkClientFactory implements Factory<NetworkClient> {
  private final NetworkModule module;

  private final Provider<SessionStore> providerProvider;

  public ProvideNetworkClientFactory(NetworkModule module, Provider<SessionStore> sessionStoreProvider) {
    assert module != null;
    this.module = module;
    assert sessionStoreProvider != null;
    this.providerProvider = sessionStoreProvider;
  }

  @Override
  public NetworkClient get() {
    return provideNetworkClient();
  }

  public NetworkClient provideNetworkClient() {
    return Preconditions.checkNotNull(module.provideHttpClient(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkClient> create(NetworkModule module, Provider<SessionStore> sessionStoreProvider) {
    return new ProvideNetworkClientFactory(module, sessionStoreProvider);
  }
}
