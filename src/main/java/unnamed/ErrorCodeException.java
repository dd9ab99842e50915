/*
 * Unchecked exception keeping the code as a field; code 42 gives the message Error code 42.
 */
package unnamed;

/**
 * A failed pre-registration, with the backend's code.
 */
public class ErrorCodeException extends RuntimeException {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        super("Error code " + errorCode);
        this.errorCode = errorCode;
    }
}
