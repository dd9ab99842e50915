/*
 * Each provide method builds the piece the next one consumes: the preferences feed the OkHttp
 * client, the client feeds Retrofit, and Retrofit creates the ApiService. The interceptor keeps
 * the preferences object and reads the token on every request, so a token saved later is used
 * without rebuilding the client.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend client: the stored token goes out as Authorization on every call.
 */
public class NetworkModule {
    private final String baseUrl;

    public NetworkModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public SecurePreferences provideSessionStore() {
        return SecureApp.getPreferences();
    }

    public OkHttpClient provideHttpClient(final SecurePreferences session) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = session.getToken();
                    // With no token the request goes out unchanged. header replaces any
                    // Authorization value already present rather than adding a second one.
                    return chain.proceed(token == null ? chain.request()
                            : chain.request().newBuilder().header("Authorization", token).build());
                })
                .build();
    }

    public Retrofit provideRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()))
                .build();
    }

    public ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }
}
