/*
 * Signs the entered code with the device key, wraps the signature, device id and push token in a
 * PasswordRequest, and hands the verify response to ApiResponseHandler. The task's result type is
 * Void.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import retrofit2.Response;

public class VerifyAccountTask extends ApiRequest<Void> {
    private String code;
    private String deviceId;
    private String pushToken;

    public VerifyAccountTask(String code, String deviceId, String pushToken) {
        super(Void.class);
        this.code = code;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        // Only the code is signed; the device id and push token go as given, and
        // handleUserResponse's null or exception is passed through.
        String sign = RequestSigner.sign(code);
        // The device id fills the password slot and the push token fills the confirm slot.
        PasswordRequest request = new PasswordRequest(sign, deviceId, pushToken);
        Response<AuthResponse> response = service.verifyAccount(request).execute();

        return ApiResponseHandler.handleUserResponse(response);
    }
}
