package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLinkTask extends ApiRequest<Boolean> {

    private String email;

    public AccountLinkTask(String email) {
        super(Boolean.class);
        this.email = email;
    }

    @Override
    public Boolean a() throws Exception {
        boolean result = false;
        // Without a stored token nothing is sent and the task returns false.
        if (!TextUtils.isEmpty(SecureApp.getPreferences().getToken())) {
            bvx<bom> response = SecureApp.getApiService()
                .updateFcmToken(new FcmTokenRequest(email)).a();
            if (response.c()) {
                result = true;
                SecureApp.getPreferences().setFcmToken(email);
            } else {
                // A failed call returns false, unless it is a 400 whose body carries code 1030,
                // which throws DeviceTimeException instead.
                checkLinkError(response);
            }
        }
        return result;
    }

    private void checkLinkError(bvx response) throws JSONException {
        if (response.b() == 400 && response.e() != null) {
            JSONObject jsonObject = new JSONObject(response.e().toString());
            if (jsonObject.optInt("code") == 1030) {
                throw new DeviceTimeException();
            }
        }
    }
}
