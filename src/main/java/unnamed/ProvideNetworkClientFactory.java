package unnamed;

import javax.inject.Provider;

public final class ProvideNetworkClientFactory implements ProvisionFactory<NetworkClient> {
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
    return NullChecks.checkNotNull(module.provideHttpClient(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvisionFactory<NetworkClient> create(NetworkModule module, Provider<SessionStore> sessionStoreProvider) {
    return new ProvideNetworkClientFactory(module, sessionStoreProvider);
  }
}
