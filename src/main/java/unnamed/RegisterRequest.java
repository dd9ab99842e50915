/*
 * Registration body with five final fields, of which invite may be null.
 */
package unnamed;

public class RegisterRequest {
    public final String email;
    public final String password;
    public final String publicKey;
    public final String invite;
    public final Boolean notify;

    public RegisterRequest(String email, String password, String publicKey, String invite, boolean notify) {
        this.email = email;
        this.password = password;
        this.publicKey = publicKey;
        this.invite = invite;
        // The boolean parameter is boxed here, so notify is never null when the first constructor
        // builds the object.
        this.notify = notify;
    }

    public RegisterRequest(String email, String password, String publicKey, Boolean notify) {
        // Boolean.TRUE.equals maps both null and false to false, so a null notify is sent as
        // false. This constructor always leaves invite null.
        this(email, password, publicKey, null, Boolean.TRUE.equals(notify));
    }
}
