/*
 * Logs in with a login, a password and a signature computed over the login, and returns whether
 * the server accepted them.
 */
package unnamed;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;

import retrofit2.Response;

public class LoginTask extends ApiRequest<Boolean> {
    private String login;
    private String password;

    public LoginTask(String login, String password) {
        super(Boolean.class);
        this.login = login;
        this.password = password;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        String sign = RequestSigner.sign(login);
        ReceiptRequest request = new ReceiptRequest(login, password, sign);
        Response<User> response = service.login(request).execute();

        // The returned user is saved and status tracking started only on success; a rejected login
        // returns false instead of throwing.
        if (response.isSuccessful()) {
            User.saveUser(response.body());
            User.trackUserStatus();
            return true;
        } else {
            return false;
        }
    }

}
