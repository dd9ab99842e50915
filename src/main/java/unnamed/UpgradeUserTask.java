/*
 * Sends the email through the upgrade call and returns the server's existing flag from a
 * successful response.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

import retrofit2.Response;

public class UpgradeUserTask extends ApiRequest<Boolean> {

    private final String email;

    public UpgradeUserTask(String email) {
        super(Boolean.class);
        this.email = email;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        // Only the email is filled in; the other three request fields are left null for the upgrade
        // call.
        RegisterRequest upgradeRequest = new RegisterRequest(email, null, null, null);
        Response<UpgradeResponse> response = service.upgrade(upgradeRequest).execute();
        if (response.isSuccessful()) {
            return response.body().existing;
        } else {
            // Failures throw, with code 1030 mapped to DeviceTimeException and every other code to
            // StatusCodeException.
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
