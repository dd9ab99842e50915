/*
 * Refreshes the stored user from the server; a 400 response whose JSON code is 1030 raises
 * DeviceTimeException.
 */
package unnamed;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

import retrofit2.Response;

public class UserRefreshTask extends ApiRequest<Boolean> {

    public UserRefreshTask() {
        super(Boolean.class);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        Response<User> response = service.fetchCurrentUser().execute();

        if (response.isSuccessful()) {
            User.saveUser(response.body());
        } else if (response.code() == 400 && response.errorBody() != null) {
            JSONObject json = new JSONObject(response.errorBody().string());
            int code = json.optInt("code");
            if (code == 1030) {
                throw new DeviceTimeException();
            }
        }
        // Other failures, including non-400 codes, leave the stored user unchanged and still
        // return true.
        return true;
    }
}
