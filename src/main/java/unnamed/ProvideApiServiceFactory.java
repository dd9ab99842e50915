package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideApiServiceFactory implements Factory<ApiService> {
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
    return Preconditions.checkNotNull(module.provideApiService(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(NetworkModule module, Provider<RestServiceBuilder> restServiceBuilderProvider) {
    return new ProvideApiServiceFactory(module, restServiceBuilderProvider);
  }
}
