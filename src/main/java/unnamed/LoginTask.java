package unnamed;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;

public class LoginTask extends ApiRequest<Boolean> {
    private String login;
    private String password;

    public LoginTask(String login, String password) {
        super(Boolean.class);
        this.login = login;
        this.password = password;
    }

    @Override
    public Boolean a() throws Exception {
        ApiService service = SecureApp.getApiService();
        // The signature covers the login only; the password is sent as given.
        String sign = RequestSigner.sign(login);
        ReceiptRequest request = new ReceiptRequest(login, password, sign);
        bvx<User> response = service.login(request).a();

        // A rejected login returns false rather than throwing; only success saves the user and
        // tracks status.
        if (response.c()) {
            User.saveUser(response.d());
            User.trackUserStatus();
            return true;
        } else {
            return false;
        }
    }

}
