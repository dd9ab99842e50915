/*
 * Base64 without line wrapping in both directions. A malformed string surfaces as the checked
 * CodecException wrapping the IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

/**
 * Turns the encrypted album passwords into text for the meta file and back.
 */
public class StringCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws CodecException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new CodecException(e);
        }
    }
}
