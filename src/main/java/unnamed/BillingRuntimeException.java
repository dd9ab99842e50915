/*
 * Unchecked wrapper, thrown by SignatureVerifier when the RSA KeyFactory is unavailable.
 */
package unnamed;

public class BillingRuntimeException extends RuntimeException {
    public BillingRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
