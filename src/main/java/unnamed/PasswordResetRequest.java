/*
 * A single mutable code field, null until a caller sets it.
 */
package unnamed;

public class PasswordResetRequest {
    public String code;
}
