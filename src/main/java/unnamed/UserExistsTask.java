/*
 * Asks the backend synchronously whether an account exists for the email given at construction.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

import retrofit2.Response;

public class UserExistsTask extends ApiRequest<Boolean> {
    /**
     * The only input, passed as the argument of the userExists call.
     */
    private String email;

    public UserExistsTask(String email) {
        super(Boolean.class);
        this.email = email;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // Returns the server's existing flag for the email; failures throw, DeviceTimeException for
        // code 1030, StatusCodeException otherwise.
        Response<UserExistsResponse> response = SecureApp.getApiService().userExists(email).execute();
        if (response.isSuccessful()) {
            return response.body().existing;
        } else {
            // The error body is read once as a string and parsed as JSON; a non-JSON body throws
            // JSONException, and a missing code key reads as 0.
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
