/*
 * Adds a single fingerprint dialog request to the MvpView contract.
 */
package unnamed;

/**
 * Views that can ask the user to confirm enabling fingerprint unlock.
 */
public interface BasePinView extends MvpView {
    void showFingerprintDialog();
}
