package unnamed;

import javax.inject.Provider;

public final class ProvideRestServiceBuilderFactory implements ProvisionFactory<RestServiceBuilder> {
  private final NetworkModule module;

  private final Provider<NetworkClient> providerProvider;

  public ProvideRestServiceBuilderFactory(NetworkModule module, Provider<NetworkClient> networkClientProvider) {
    assert module != null;
    this.module = module;
    assert networkClientProvider != null;
    this.providerProvider = networkClientProvider;
  }

  @Override
  public RestServiceBuilder get() {
    return provideRestServiceBuilder();
  }

  public RestServiceBuilder provideRestServiceBuilder() {
    return NullChecks.checkNotNull(module.provideRetrofit(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvisionFactory<RestServiceBuilder> create(NetworkModule module, Provider<NetworkClient> networkClientProvider) {
    return new ProvideRestServiceBuilderFactory(module, networkClientProvider);
  }
}
