/*
 * Holds the IPv4 loopback address as raw bytes, the form InetAddress.getByAddress takes.
 */
package unnamed;

/**
 * Network constants
 */
public interface NetworkConstants {

    interface Loopback {
        byte[] loopbackAddress = {127, 0, 0, 1};
    }
}
