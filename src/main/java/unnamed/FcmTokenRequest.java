/*
 * Immutable holder of one token string, fixed by the constructor.
 */
package unnamed;

public class FcmTokenRequest {
    public final String token;

    public FcmTokenRequest(String token) {
        this.token = token;
    }
}
