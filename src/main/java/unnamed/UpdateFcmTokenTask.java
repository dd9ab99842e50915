/*
 * Sends a push token to the backend only while a session token is stored. The push token is stored
 * locally only after the call succeeds, so a failed send keeps the old local value.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.impl.SecureApp;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class UpdateFcmTokenTask extends ApiRequest<Boolean> {

    private String token;

    public UpdateFcmTokenTask(String token) {
        super(Boolean.class);
        this.token = token;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        boolean result = false;
        // Without a stored token nothing is sent and the task returns false.
        if (!TextUtils.isEmpty(SecureApp.getPreferences().getToken())) {
            Response<ResponseBody> response = SecureApp.getApiService()
                .updateFcmToken(new FcmTokenRequest(token)).execute();
            if (response.isSuccessful()) {
                result = true;
                SecureApp.getPreferences().setFcmToken(token);
            } else {
                // A failed call returns false, unless it is a 400 whose body carries code 1030,
                // which throws DeviceTimeException instead.
                checkLinkError(response);
            }
        }
        return result;
    }

    private void checkLinkError(Response response) throws JSONException, IOException {
        // Any other status, or a 400 without a body, returns normally and the task yields false.
        if (response.code() == 400 && response.errorBody() != null) {
            // A 400 body that is not JSON makes this throw JSONException out of the task.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            if (jsonObject.optInt("code") == 1030) {
                throw new DeviceTimeException();
            }
        }
    }
}
