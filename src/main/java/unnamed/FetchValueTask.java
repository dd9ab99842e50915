package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

public class FetchValueTask extends ApiRequest<Boolean> {

    private final String id;

    public FetchValueTask(String id) {
        super(Boolean.class);
        this.id = id;
    }

    @Override
    public Boolean a() throws Exception {
        ApiService service = SecureApp.getApiService();
        // Only the id is filled in; the other three request fields are left null for the upgrade
        // call.
        RegisterRequest upgradeRequest = new RegisterRequest(id, null, null, null);
        bvx<UpgradeResponse> response = service.upgrade(upgradeRequest).a();
        if (response.c()) {
            return response.d().existing;
        } else {
            // Failures throw, with code 1030 mapped to DeviceTimeException and every other code to
            // StatusCodeException.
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
