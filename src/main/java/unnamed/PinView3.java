package unnamed;

/**
 * Views that can ask the user to confirm enabling fingerprint unlock.
 */
public interface PinView3 extends MvpView {
    void showFingerprintDialog();
}
