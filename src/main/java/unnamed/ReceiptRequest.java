/*
 * Three final strings fixed at construction and stored without checks; Gson writes them as login,
 * password and sign.
 */
package unnamed;

/**
 * A purchase for the backend to check: its JSON, Play's signature and the device's signature.
 */
public class ReceiptRequest {
    public final String login;
    public final String password;
    public final String sign;

    public ReceiptRequest(String login, String password, String sign) {
        this.login = login;
        this.password = password;
        this.sign = sign;
    }
}
