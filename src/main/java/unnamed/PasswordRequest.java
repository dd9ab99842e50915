/*
 * Three final strings set once. In VerifyAccountTask, the password and confirm fields carry the
 * device id and the push token.
 */
package unnamed;

/**
 * The e-mailed code signed with the device key, the device id and the push token.
 */
public class PasswordRequest {
    public final String sign;
    public final String password;
    public final String confirm;

    public PasswordRequest(String sign, String password, String confirm) {
        this.sign = sign;
        this.password = password;
        this.confirm = confirm;
    }
}
