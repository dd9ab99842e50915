package unnamed;

public interface AuthCallback {

    void onSuccess();

    /**
     * errorCode is a numeric code. FingerprintCallback sends 1, 5 or 6, and UnsupportedAuthenticator
     * sends 0.
     */
    void onError(int errorCode, Exception e);

    void onStateChanged(boolean hasInteracted);

    void onReady();

    void onPausedChanged(boolean paused);
}
