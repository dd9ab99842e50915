/*
 * Entry point for fingerprint support: checks whether fingerprint use is possible on the device
 * and picks an Authenticator implementation by API level. Authenticator defines the lifecycle
 * calls that those implementations share.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public final class FingerprintHelper {
    public interface Authenticator {
        void prepare();

        void authenticate(Context ctxt, String keyName, AuthCallback callback);

        void release();

        boolean startListening(AuthCallback callback);

        void stopListening(AuthCallback callback);
    }

    public static boolean isFingerprintAvailable(Context ctxt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ctxt, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                FingerprintManager fingerprintManager = (FingerprintManager) ctxt.getSystemService(Context.FINGERPRINT_SERVICE);
                // All three must hold: the service exists, a sensor is present and at least one
                // fingerprint is enrolled; below API 23 or without USE_FINGERPRINT permission the
                // result is false.
                return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
            }
        }
        return false;
    }

    public static Authenticator createAuthenticator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new FingerprintManagerAuthenticator();
        }
        return new UnsupportedAuthenticator();
    }
}
