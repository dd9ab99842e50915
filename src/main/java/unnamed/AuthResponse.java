/*
 * Holds the user and token that preregister and verifyAccount return.
 */
package unnamed;

import com.belrelix.securedocs.core.model.User;

public class AuthResponse {
    public User user;
    public String token;
}
