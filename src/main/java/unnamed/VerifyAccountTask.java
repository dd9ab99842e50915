package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import retrofit2.Response;

public class VerifyAccountTask extends ApiRequest<Void> {
    private String token;
    private String password;
    private String confirm;

    public VerifyAccountTask(String token, String password, String confirm) {
        super(Void.class);
        this.token = token;
        this.password = password;
        this.confirm = confirm;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        // Only the token is signed; password and confirmation go as given, and
        // handleUserResponse's null or exception is passed through.
        String sign = RequestSigner.sign(token);
        PasswordRequest request = new PasswordRequest(sign, password, confirm);
        Response<AuthResponse> response = service.verifyAccount(request).execute();

        return ApiResponseHandler.handleUserResponse(response);
    }
}
