package unnamed;

/**
 * Adds the fingerprint switch's visibility and checked state to PinView3.
 */
public interface FingerprintView2 extends PinView3 {
    void setFingerprintVisible(boolean check);
    void setFingerprintChecked(boolean check);
}
