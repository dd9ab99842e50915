/*
 * Authenticator whose authenticate reports error code 0 to a non-null callback, and whose other
 * calls do nothing, with startListening always returning true.
 */
package unnamed;

import android.content.Context;

class UnsupportedAuthenticator implements FingerprintHelper.Authenticator {
    @Override
    public void prepare() {

    }

    @Override
    public void release() {

    }

    @Override
    public void authenticate(Context ctxt, String keyName, AuthCallback callback) {
        if (callback != null)
            callback.onError(0, new Exception("Fingerprint authentication not supported in this device"));
    }

    @Override
    public boolean startListening(AuthCallback callback) {
        return true;
    }

    @Override
    public void stopListening(AuthCallback callback) {

    }
}
