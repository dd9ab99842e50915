package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

import retrofit2.Response;

public class FlagFetchTask extends ApiRequest<Boolean> {
    private String key;

    public FlagFetchTask(String key) {
        super(Boolean.class);
        this.key = key;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // Returns the server's existing flag for the key; failures throw, DeviceTimeException for
        // code 1030, StatusCodeException otherwise.
        Response<UserExistsResponse> response = SecureApp.getApiService().getObjectInfo(key).execute();
        if (response.isSuccessful()) {
            return response.body().existing;
        } else {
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
