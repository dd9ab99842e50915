/*
 * Holds the server's existing flag, which is false when the JSON omits it.
 */
package unnamed;

public class UserExistsResponse {
    public boolean existing;
}
