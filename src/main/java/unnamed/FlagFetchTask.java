package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

public class FlagFetchTask extends ApiRequest<Boolean> {
    private String key;

    public FlagFetchTask(String key) {
        super(Boolean.class);
        this.key = key;
    }

    @Override
    public Boolean a() throws Exception {
        // Returns the server's existing flag for the key; failures throw, DeviceTimeException for
        // code 1030, StatusCodeException otherwise.
        bvx<UserExistsResponse> response = SecureApp.getApiService().getObjectInfo(key).a();
        if (response.c()) {
            return response.d().existing;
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
