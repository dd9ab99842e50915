/*
 * Bridges platform fingerprint authentication events to an AuthCallback, turning each event into
 * onSuccess or onError with a numeric code. startListening creates a CancellationSignal and starts
 * FingerprintManager.authenticate with this object as the receiver. stopListening cancels that
 * signal and clears it, so isListening tells whether a session is open. The stopped flag is set
 * only by a permanent stop and mutes later error reports, and a success ends the session
 * permanently.
 */
package unnamed;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private AuthCallback callback;
    private final FingerprintManager.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;
    private static final String TAG = FingerprintCallback.class.getSimpleName();
    /**
     * True after stopListening(true) or a success; startListening clears it again.
     */
    private boolean stopped;

    FingerprintCallback(FingerprintManager.CryptoObject cryptoObject, AuthCallback callback) {
        this.cryptoObject = cryptoObject;
        this.callback = callback;
    }

    public boolean isListening() {
        return cancellationSignal != null;
    }

    public void startListening(FingerprintManager manager) {
        // Nothing starts when manager or callback is null.
        if (manager != null) {
            if (callback != null) {
                Log.d(TAG, "start");
                this.stopped = false;
                this.cancellationSignal = new CancellationSignal();
                manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            }
        }
    }

    public void stopListening(boolean permanently) {
        if (cancellationSignal != null) {
            Log.d(TAG, "stop");
            // A non-permanent stop leaves stopped false, so a later non-cancel error from this
            // session would still reach onError.
            this.stopped = permanently;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        Log.d(TAG, "onAuthenticationError");
        // Cancel errors, which the framework reports after cancellationSignal.cancel(), are never
        // forwarded; other errors become code 6 unless stopped.
        if (callback != null && !stopped && errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            callback.onError(6, new Exception(errString.toString()));
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        Log.d(TAG, "onAuthenticationHelp");
        if (callback != null)
            callback.onError(5, new Exception(helpString.toString()));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        Log.d(TAG, "onAuthenticationSucceeded");
        if (callback != null)
            callback.onSuccess();
        // Success is reported before the session is closed, and closing it permanently mutes any
        // error that follows.
        stopListening(true);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Log.d(TAG, "onAuthenticationFailed");
        if (callback != null)
            callback.onError(1, new Exception("Fingerprint not recognized, try again."));
    }
}
