/*
 * A presenter drives a fingerprint option through these two setters, each taking one boolean.
 */
package unnamed;

/**
 * Adds the fingerprint switch's visibility and checked state to BasePinView.
 */
public interface FingerprintSettingsView extends BasePinView {
    void setFingerprintVisible(boolean check);
    void setFingerprintChecked(boolean check);
}
