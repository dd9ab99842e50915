/*
 * Encrypts and decrypts byte streams with AES in CBC mode with PKCS5 padding, and encrypts short
 * strings under a key the caller supplies. Both paths build a fresh Cipher whose key is the
 * SHA-256 digest of a password and whose IV comes from the SecurePreferences returned by
 * SecureApp.getPreferences(). The stream path uses the stored encrypt password and IV; the string
 * path uses the given key upper-cased and the album IV. Stream methods wrap the target in a
 * CipherOutputStream or the source in a CipherInputStream and hand both to copyStream, which
 * drains the input and closes it. Checked failures are rethrown as WrappedException.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Creates or truncates the file at outPath and encrypts into it. The FileOutputStream is
     * closed by copyStream, because encrypt always asks for the output to be closed. A missing
     * parent directory gives FileNotFoundException, which is rethrown wrapped.
     */
    public static void encryptToFile(InputStream inputStream, String outPath) throws WrappedException {
        OutputStream outputStream = null;
        try {
            File outFile = new File(outPath);
            outputStream = new FileOutputStream(outFile);
            encrypt(inputStream, outputStream);
        } catch (FileNotFoundException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * The output is always closed here because CipherOutputStream writes the final padded block
     * only on close; a flush alone would leave the last partial block inside the cipher. Closing
     * the cipher stream also closes outputStream.
     */
    public static void encrypt(InputStream inputStream, OutputStream outputStream) throws WrappedException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            AesCrypto.copyStream(inputStream, cipherOutputStream, true);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Same as decrypt, with the output always closed once the input is exhausted.
     */
    public static void decryptStream(InputStream inputStream, OutputStream outputStream) throws WrappedException {
        decrypt(inputStream, outputStream, true);
    }

    /**
     * With closeOut false the caller can keep writing to outputStream afterwards, but the input is
     * closed either way. Read and write failures are rethrown as WrappedException.
     */
    public static void decrypt(InputStream inputStream, OutputStream outputStream, boolean closeOut) throws WrappedException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);

            CipherInputStream decodingInputStream = new CipherInputStream(inputStream, cipher);
            copyStream(decodingInputStream, outputStream, closeOut);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Copies in 32 KiB chunks until read returns -1, then closes the input, flushes the output and
     * closes it only on request. If read or write throws, this method closes neither stream.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream, boolean closeOutputStream) throws IOException {
        byte[] buffer = new byte[32768];
        int numRead;
        while((numRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, numRead);
        }
        inputStream.close();
        outputStream.flush();
        if (closeOutputStream) {
            outputStream.close();
        }
    }

    /**
     * Every call reads the same stored password and IV, so a cipher built for decryption matches
     * one built earlier for encryption as long as those stored values are unchanged. On the first
     * call SecurePreferences generates and stores both values.
     */
    public static Cipher createCipher(int encryptMode) throws WrappedException {
        try {
            SecurePreferences securePreferences = SecureApp.getPreferences();
            SecretKeySpec keySpec = deriveKey(securePreferences.getEncryptPassword());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec(securePreferences.getEncryptIv());
            cipher.init(encryptMode, keySpec, parameterSpec);

            return cipher;
        } catch (InvalidAlgorithmParameterException | UnsupportedEncodingException | NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException e) {
            throw new WrappedException(e);

        }
    }

    /**
     * SHA-256 always yields 32 bytes, so the key is a 256-bit AES key whatever the password
     * length; for example, a 16-character password still gives a 32-byte key.
     */
    private static SecretKeySpec deriveKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        return new SecretKeySpec(key, "AES");
    }

    /******** album password encrypt start ************/
    private static Cipher createCipherWithKey(int encryptMode, String key) throws WrappedException {
        // Upper-casing before hashing makes "abc" and "ABC" derive the same key. The IV is the
        // album IV, which is kept apart from the stream IV.
        try {
            SecurePreferences securePreferences = SecureApp.getPreferences();
            SecretKeySpec keySpec = deriveKey(key.toUpperCase());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec(securePreferences.getEncryptIvAlbum());
            cipher.init(encryptMode, keySpec, parameterSpec);

            return cipher;
        } catch (InvalidAlgorithmParameterException | UnsupportedEncodingException | NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException e) {
            throw new WrappedException(e);

        }
    }

    /**
     * getBytes() here and new String() in decryptString both use the platform default charset, so
     * text round-trips only when both calls run under the same charset. The cipher bytes are
     * turned into text by StringCodec.
     */
    public static String encryptString(String string, String key) throws WrappedException {
        try {
            Cipher cipher = createCipherWithKey(Cipher.ENCRYPT_MODE, key);
            byte[] result = cipher.doFinal(string.getBytes());
            return StringCodec.encode(result);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * The key must equal the one given to encryptString, ignoring letter case. A wrong key or
     * malformed input surfaces as BadPaddingException, IllegalBlockSizeException or
     * CodecException, wrapped.
     */
    public static String decryptString(String string, String key) throws WrappedException {
        try {
            Cipher cipher = createCipherWithKey(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(StringCodec.decode(string)));
        } catch (IllegalBlockSizeException | BadPaddingException | CodecException e) {
            throw new WrappedException(e);
        }
    }
    /******** album password encrypt end ************/
}
