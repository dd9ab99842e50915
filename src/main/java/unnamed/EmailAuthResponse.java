/*
 * Response body field, read by EmailAuthTask with Boolean.parseBoolean.
 */
package unnamed;

public class EmailAuthResponse {
    public String emailAuth;
}
