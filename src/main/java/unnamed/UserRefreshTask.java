package unnamed;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;

import org.json.JSONObject;

public class UserRefreshTask extends ApiRequest<Boolean> {

    public UserRefreshTask() {
        super(Boolean.class);
    }

    @Override
    public Boolean a() throws Exception {
        ApiService service = SecureApp.getApiService();
        bvx<User> response = service.fetchCurrentUser().a();

        // Always returns true; only a 400 with code 1030 throws, and other failures just skip
        // saving the user.
        if (response.c()) {
            User.saveUser(response.d());
        } else if (response.b() == 400 && response.e() != null) {
            JSONObject json = new JSONObject(response.e().g());
            int code = json.optInt("code");
            if (code == 1030) {
                throw new DeviceTimeException();
            }
        }
        return true;
    }
}
