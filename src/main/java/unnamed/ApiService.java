/*
 * Describes the backend's HTTP endpoints as a Retrofit interface. Each method returns a Call, and
 * nothing reaches the server until that Call is executed or enqueued. Paths are relative to the
 * base URL of the Retrofit instance that builds the service.
 */
package unnamed;

import java.util.Map;

import com.belrelix.securedocs.core.model.User;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The backend's calls. Every call but preregister and requestEmailAuth carries the stored token.
 */
public interface ApiService {

    @POST("users/preregister")
    Call<AuthResponse> preregister(@Body RegisterRequest request);

    @POST("users/register")
    Call<ResponseBody> register(@Body RegisterRequest request);

    @POST("users/upgrade")
    Call<UpgradeResponse> upgrade(@Body RegisterRequest request);

    /**
     * The e-mail is sent as a query parameter, which Retrofit URL-encodes.
     */
    @GET("users/exists")
    Call<UserExistsResponse> userExists(@Query("email") String email);

    @POST("users/verify")
    Call<AuthResponse> verifyAccount(@Body PasswordRequest request);

    @GET("users/email_auth")
    Call<EmailAuthResponse> requestEmailAuth();

    @GET("users/me")
    Call<User> fetchCurrentUser();

    @PUT("users/me/fcm_token")
    Call<ResponseBody> updateFcmToken(@Body FcmTokenRequest request);

    @POST("users/me/reset_code")
    Call<ResponseBody> requestPasswordResetEmail();

    @POST("users/me/reset")
    Call<ResponseBody> resetPassword(@Body PasswordResetRequest request);

    @POST("users/me/receipt")
    Call<User> login(@Body ReceiptRequest request);

    @GET("inapps")
    Call<ProductsResponse> getAvailableInapps();

    @GET("objects")
    Call<ObjectListResponse> listObjects();

    /**
     * uuid fills the {uuid} path segment, which Retrofit URL-encodes.
     */
    @PUT("objects/{uuid}")
    Call<StorageObject> saveFolder(@Path("uuid") String uuid, @Body FolderRequest request);

    /**
     * Sent as multipart form data: each params entry becomes a named part alongside the file part.
     */
    @Multipart
    @PUT("objects/{uuid}/file")
    Call<StorageObject> uploadFile(@Path("uuid") String uuid, @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file);

    @Streaming
    @GET("objects/{uuid}/content")
    Call<ResponseBody> downloadObject(@Path("uuid") String uuid, @Query("hash") String hash);

    @DELETE("objects/{uuid}")
    Call<ResponseBody> deleteObject(@Path("uuid") String uuid);
}
