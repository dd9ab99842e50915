/*
 * Implements FingerprintHelper.Authenticator on FingerprintManager, and the call order matters.
 * authenticate fills fingerprintManager and cryptoObject and stores the callback; prepare then
 * builds a FingerprintCallback from them and starts the sensor, so calling prepare before a
 * successful authenticate passes nulls. startListening and stopListening swap the stored callback,
 * and stopListening also releases the sensor when the callback matches; release stops the current
 * FingerprintCallback, if there is one.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Fingerprint authentication through FingerprintManager (API 23). authenticate checks the device
 * and readies a Cipher on the keystore key named by the caller; prepare starts the sensor.
 */
@TargetApi(Build.VERSION_CODES.M)
class FingerprintManagerAuthenticator implements FingerprintHelper.Authenticator {
    private static final String KEY_STORE = "AndroidKeyStore";
    private FingerprintManager fingerprintManager;
    /**
     * Wraps the cipher initialised in authenticate and stays from the last success, since a failed
     * call does not reset it.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintCallback fingerprintCallback;
    /**
     * The single listener for results; each authenticate or startListening call replaces it.
     */
    private AuthCallback callback;

    /**
     * Reports 0 (not supported), 2 (no permission), 3 (no enrolled finger) or 7 (the key was
     * invalidated, e.g. by a newly enrolled finger: the password is needed) through onError;
     * otherwise onReady. An invalidated key is deleted, so the next call makes a new one.
     */
    @Override
    public void authenticate(Context ctxt, String keyName, AuthCallback callback) {
        this.callback = callback;
        fingerprintManager = (FingerprintManager) ctxt.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            callback.onError(0, new Exception("Fingerprint authentication not supported in this device"));
        } else if (ContextCompat.checkSelfPermission(ctxt, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            callback.onError(2, new Exception("Fingerprint permission denied"));
        } else if (!fingerprintManager.isHardwareDetected()) {
            callback.onError(0, new Exception("Fingerprint authentication not supported in this device"));
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            callback.onError(3, new Exception("No fingerprint enrolled"));
        } else {
            KeyStore keyStore = null;
            try {
                keyStore = KeyStore.getInstance(KEY_STORE);
                // The Android keystore must be loaded, with no parameters, before aliases or keys
                // can be read.
                keyStore.load(null);
                if (!keyStore.containsAlias(keyName)) {
                    createKey(keyName);
                }
                // The transformation must match the block mode and padding the key was created
                // with, or init fails.
                Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // This is where an invalidated key throws KeyPermanentlyInvalidatedException;
                // otherwise the cipher becomes usable only after the sensor authenticates it
                // through the CryptoObject.
                cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(keyName, null));
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
            } catch (KeyPermanentlyInvalidatedException e) {
                try {
                    // A failure to delete is ignored; error 7 is reported either way.
                    keyStore.deleteEntry(keyName);
                } catch (GeneralSecurityException ignored) {
                }
                callback.onError(7, e);
                return;
            } catch (GeneralSecurityException | IOException e) {
                callback.onError(0, e);
                return;
            }
            callback.onReady();
        }
    }

    private void createKey(String keyName) throws GeneralSecurityException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // User authentication is required, so every use of the key goes through an authenticated
        // CryptoObject.
        keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        keyGenerator.generateKey();
    }

    @Override
    public void prepare() {
        // Builds a new FingerprintCallback on each call; only the latest one is kept for release
        // to stop.
        fingerprintCallback = new FingerprintCallback(cryptoObject, callback);
        fingerprintCallback.startListening(fingerprintManager);
    }

    @Override
    public void release() {
        if (fingerprintCallback != null) {
            fingerprintCallback.stopListening(true);
        }
    }

    @Override
    public boolean startListening(AuthCallback callback) {
        this.callback = callback;
        return true;
    }

    /**
     * Unregisters the callback and stops the sensor it listens with.
     */
    @Override
    public void stopListening(AuthCallback callback) {
        // The comparison is by identity: a different or stale callback leaves the sensor running
        // and the current callback in place.
        if (this.callback == callback) {
            release();
            this.callback = null;
        }
    }
}
