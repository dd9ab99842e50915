package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

public class BooleanResponseTask extends ApiRequest<Boolean> {

    public BooleanResponseTask() {
        super(Boolean.class);
    }

    @Override
    public Boolean a() throws Exception {
        ApiService service = SecureApp.getApiService();
        bvx<EmailAuthResponse> response = service.requestEmailAuth().a();

        // Otherwise the error body is parsed as JSON; code 1030 becomes DeviceTimeException, any
        // other code, including a missing one read as 0, StatusCodeException.
        if (response.c()) {
            //noinspection ConstantConditions
            return Boolean.parseBoolean(response.d().emailAuth);
        } else {
            JSONObject json = new JSONObject(response.e().g());
            int code = json.optInt("code");
            if (code == 1030) {
                throw new DeviceTimeException();
            } else {
                throw new StatusCodeException(code);
            }
        }
    }
}
