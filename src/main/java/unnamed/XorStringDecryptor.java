/*
 * Turns a Base64 string into text by XOR-ing each decoded byte with the package name's bytes,
 * repeating that key. The key has 21 bytes, so decoded byte 22 uses key byte 22 % 21 = 1. Invalid
 * Base64 is rethrown as DecodingRuntimeException, and empty input gives an empty string.
 */
package unnamed;

public class XorStringDecryptor {
    public static String decrypt(String encryptedString) {
        String packageName = "org.example.filevault";
        byte[] decoded = decodeBase64(encryptedString);
        byte[] keyBytes = packageName.getBytes();
        byte[] xorResult = xor(decoded, keyBytes);
        // Bytes become text in the platform default charset, the same charset getBytes used for
        // the key.
        String result = new String(xorResult);
        return result;
    }

    private static byte[] xor(byte[] decoded, byte[] keyBytes) {
        byte[] result = new byte[decoded.length];
        for (int i = 0; i < decoded.length; ++i) {
            result[i] = (byte) (decoded[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    private static byte[] decodeBase64(String s1) {
        byte[] decoded = new byte[0];
        try {
            decoded = Base64Codec.decode(s1);
        } catch (DecodingException e) {
            throw new DecodingRuntimeException(e);
        }
        return decoded;
    }
}
