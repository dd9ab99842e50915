/*
 * Turns Android's IllegalArgumentException for bad Base64 into the checked DecodingException, so
 * callers must handle it.
 */
package unnamed;

import android.util.Base64;

/**
 * Plain Base64 (RFC 4648); text that is not Base64 gives a DecodingException.
 */
public class Base64Codec {

    public static byte[] decode(String text) throws DecodingException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodingException(e);
        }
    }
}
