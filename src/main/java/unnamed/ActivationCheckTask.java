package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

public class ActivationCheckTask extends ApiTask<Boolean> {

    public ActivationCheckTask() {
        super(Boolean.class);
    }

    @Override
    protected Boolean compute() throws Exception {
        ApiService service = SecureApp.getApiService();
        bvx<bom> response = service.requestPasswordResetEmail().a();
        if (response.c()) {
            return true;
        } else {
            // On failure the JSON code picks the exception: 1030 gives DeviceTimeException,
            // anything else StatusCodeException carrying that code.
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
