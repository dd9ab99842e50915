/*
 * Calls the email-auth endpoint synchronously and turns the answer into a Boolean or an exception.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

import retrofit2.Response;

public class EmailAuthTask extends ApiRequest<Boolean> {

    public EmailAuthTask() {
        super(Boolean.class);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        // execute runs the call on the current thread, so this must already be running off the
        // main thread.
        Response<EmailAuthResponse> response = service.requestEmailAuth().execute();

        // Otherwise the error body is parsed as JSON; code 1030 becomes DeviceTimeException, any
        // other code, including a missing one read as 0, StatusCodeException.
        if (response.isSuccessful()) {
            //noinspection ConstantConditions
            return Boolean.parseBoolean(response.body().emailAuth);
        } else {
            // A body that is not JSON makes the JSONObject constructor throw JSONException, which
            // escapes in place of the exceptions below.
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
