package unnamed;

import javax.inject.Provider;

public final class ProvideApiServiceFactory implements ProvisionFactory<ApiService> {
  private final NetworkModule module;

  private final Provider<RestServiceBuilder> providerProvider;

  public ProvideApiServiceFactory(NetworkModule module, Provider<RestServiceBuilder> restServiceBuilderProvider) {
    assert module != null;
    this.module = module;
    assert restServiceBuilderProvider != null;
    this.providerProvider = restServiceBuilderProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService();
  }

  public ApiService provideApiService() {
    return NullChecks.checkNotNull(module.provideApiService(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvisionFactory<ApiService> create(NetworkModule module, Provider<RestServiceBuilder> restServiceBuilderProvider) {
    return new ProvideApiServiceFactory(module, restServiceBuilderProvider);
  }
}
