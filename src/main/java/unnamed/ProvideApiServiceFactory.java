package unnamed;

import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<Retrofit> providerProvider;

  public ProvideApiServiceFactory(NetworkModule module, Provider<Retrofit> restServiceBuilderProvider) {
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

  public static Factory<ApiService> create(NetworkModule module, Provider<Retrofit> restServiceBuilderProvider) {
    return new ProvideApiServiceFactory(module, restServiceBuilderProvider);
  }
}
