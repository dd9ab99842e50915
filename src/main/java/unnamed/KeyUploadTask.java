/*
 * Registers an account by sending the login, password, notify flag and the device's RSA public key
 * in PEM form to the register endpoint.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import java.security.PublicKey;

public class KeyUploadTask extends ApiRequest<Boolean> {

    private String login;
    private String password;
    private boolean notify;

    public KeyUploadTask(String login, String password, boolean notify) {
        super(Boolean.class);
        this.login = login;
        this.password = password;
        this.notify = notify;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        PublicKey key = RsaKeyManager.getPublicKey();
        String pem = RsaKeyManager.toPem(key);
        RegisterRequest request = new RegisterRequest(login, password, pem, notify);
        ApiService service = SecureApp.getApiService();
        // The response is not inspected; true is returned whenever the call completes without
        // throwing.
        service.register(request).execute();

        return true;
    }
}
