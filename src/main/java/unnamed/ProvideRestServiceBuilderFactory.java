package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRestServiceBuilderFactory implements Factory<RestServiceBuilder> {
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
    return Preconditions.checkNotNull(module.provideRetrofit(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestServiceBuilder> create(NetworkModule module, Provider<NetworkClient> networkClientProvider) {
    return new ProvideRestServiceBuilderFactory(module, networkClientProvider);
  }
}
