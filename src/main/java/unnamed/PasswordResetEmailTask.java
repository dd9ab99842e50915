/*
 * Makes one synchronous call asking the backend to send a password reset email, and returns true
 * for any successful HTTP status.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class PasswordResetEmailTask extends ApiTask<Boolean> {

    public PasswordResetEmailTask() {
        super(Boolean.class);
    }

    @Override
    protected Boolean compute() throws Exception {
        ApiService service = SecureApp.getApiService();
        Response<ResponseBody> response = service.requestPasswordResetEmail().execute();
        if (response.isSuccessful()) {
            return true;
        } else {
            // On failure the JSON code picks the exception: 1030 gives DeviceTimeException,
            // anything else StatusCodeException carrying that code.
            JSONObject json = new JSONObject(response.errorBody().string());
            int code = json.optInt("code");
            if (code == 1030) {
                throw new DeviceTimeException();
            } else {
                throw new StatusCodeException(code);
            }
        }
    }
}
