/*
 * Preregisters this device anonymously, using a persisted fake email, the device id and the RSA
 * public key in PEM form. It then hands the response to ApiResponseHandler, which stores the user
 * and token or throws.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.impl.SecureApp;

import java.security.PublicKey;

import retrofit2.Response;

public class RegisterTask extends ApiRequest<Boolean> {
    public static final String TAG = RegisterTask.class.getName();

    public RegisterTask() {
        super(Boolean.class);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        BaseApplication app = SecureApp.getInstance();
        ApiService service = SecureApp.getApiService();
        SecurePreferences preferences = SecureApp.getPreferences();

        PublicKey key = RsaKeyManager.getPublicKey();
        String pem = RsaKeyManager.toPem(key);
        String fakeEmail = preferences.getFakeEmail();

        // The fake email is generated once and saved, so repeated attempts reuse it until it is
        // replaced, for example by the 1005 handling in ApiResponseHandler.
        if (TextUtils.isEmpty(fakeEmail)) {
            fakeEmail = RandomStrings.generateFakeEmail();
            preferences.setFakeEmail(fakeEmail);
        }

        RegisterRequest request = new RegisterRequest(
                fakeEmail,
                DeviceIdHasher.getDeviceId(app),
                pem,
                null,
                false
        );

        Response<AuthResponse> response = service.preregister(request).execute();

        ApiResponseHandler.handleUserResponse(response);

        // Reached only when handleUserResponse did not throw.
        return true;
    }

}
