/*
 * Makes a SHA-256 RSA signature over the UTF-8 bytes of the text and returns it as Base64 with no
 * line breaks, so it fits in one JSON string.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Signs text with the device's private key, so the backend can check it against the public key
 * sent at registration.
 */
public class RequestSigner {

    public static String sign(String text) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        // A key that cannot be used for signing surfaces as a GeneralSecurityException from
        // initSign.
        signature.initSign(RsaKeyManager.getPrivateKey());
        signature.update(text.getBytes(Charset.forName("UTF-8")));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
