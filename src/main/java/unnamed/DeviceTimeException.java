package unnamed;

/**
 * The backend refused the device's clock (code 1030).
 */
public class DeviceTimeException extends RuntimeException {
}
