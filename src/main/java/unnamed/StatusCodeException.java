/*
 * Unchecked, so tasks throw it without declaring it; the message repeats the code.
 */
package unnamed;

public class StatusCodeException extends RuntimeException {
    public final int statusCode;

    public StatusCodeException(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }
}
