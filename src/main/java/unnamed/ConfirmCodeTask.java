/*
 * Submits a confirmation code through the password-reset endpoint and returns true on success; a
 * failed response becomes an exception chosen from the code in its JSON error body.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class ConfirmCodeTask extends ApiTask<Boolean> {

    private String code;

    public ConfirmCodeTask(String code) {
        super(Boolean.class);
        this.code = code;
    }

    @Override
    protected Boolean compute() throws Exception {
        PasswordResetRequest request = new PasswordResetRequest();
        request.code = code;

        ApiService service = SecureApp.getApiService();
        Response<ResponseBody> response = service.resetPassword(request).execute();
        if (response.isSuccessful()) {
            return true;
        } else {
            JSONObject json = new JSONObject(response.errorBody().string());
            // The server error code 1030 maps to DeviceTimeException.
            int errorCode = json.optInt("code");
            if (errorCode == 1030) {
                throw new DeviceTimeException();
            } else {
                throw new StatusCodeException(errorCode);
            }
        }
    }
}
