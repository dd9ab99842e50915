package unnamed;

import retrofit2.Retrofit;
import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRestServiceBuilderFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> providerProvider;

  public ProvideRestServiceBuilderFactory(NetworkModule module, Provider<OkHttpClient> networkClientProvider) {
    assert module != null;
    this.module = module;
    assert networkClientProvider != null;
    this.providerProvider = networkClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRestServiceBuilder();
  }

  public Retrofit provideRestServiceBuilder() {
    return Preconditions.checkNotNull(module.provideRetrofit(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(NetworkModule module, Provider<OkHttpClient> networkClientProvider) {
    return new ProvideRestServiceBuilderFactory(module, networkClientProvider);
  }
}
