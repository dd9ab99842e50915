/*
 * Keeps one RSA key pair in SecurePreferences as Base64 of its encoded forms and rebuilds key
 * objects on demand. Either getter generates and stores a new 2048-bit pair through the "BC"
 * provider when its own half is missing, so the first call creates both halves together. toPem
 * turns a public key into PEM text. Failures are logged and give null or an empty string instead
 * of exceptions.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import com.belrelix.securedocs.impl.SecureApp;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class RsaKeyManager {
    private RsaKeyManager() {
    }

    /**
     * The "BC" provider must be registered. A failure is only logged and nothing is stored, so the
     * caller reads the missing value again.
     */
    private static void generateKeys() {
        try {
            Log.e("rsa", "Generate new keys");
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
            kpg.initialize(2048, new SecureRandom());
            saveKeyPair(kpg.generateKeyPair());
        } catch (Exception e) {
            Log.e(RsaKeyManager.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * The JCA encodings are X.509 SubjectPublicKeyInfo for the public half and PKCS#8 for the
     * private half, which the getters decode with the matching specs. Base64.DEFAULT inserts line
     * breaks, which the decoder accepts.
     */
    private static void saveKeyPair(KeyPair kp) {
        if (kp != null) {
            String publicKey = Base64.encodeToString(kp.getPublic().getEncoded(), Base64.DEFAULT);
            String privateKey = Base64.encodeToString(kp.getPrivate().getEncoded(), Base64.DEFAULT);
            SecureApp.getPreferences().setPublicRsaKey(publicKey);
            SecureApp.getPreferences().setPrivateRsaKey(privateKey);
        }
    }

    /**
     * Any failure in decoding or key building is logged and returns null, including the case where
     * generation just failed and nothing was stored.
     */
    public static PublicKey getPublicKey() {
        String publicKey = SecureApp.getPreferences().getPublicRsaKey();
        if (publicKey == null) {
            generateKeys();
            publicKey = SecureApp.getPreferences().getPublicRsaKey();
        }
        PublicKey key = null;
        try {
            byte[] rawKey = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new X509EncodedKeySpec(rawKey);
            key = factory.generatePublic(keySpec);
        } catch (Exception e) {
            Log.e(RsaKeyManager.class.getSimpleName(), e.getMessage(), e);
        }

        return key;
    }

    /**
     * Generating because only the private half is missing also replaces the stored public key,
     * since generateKeys always writes both halves.
     */
    public static PrivateKey getPrivateKey() {
        String privateKey  = SecureApp.getPreferences().getPrivateRsaKey();
        if (privateKey == null) {
            generateKeys();
            privateKey = SecureApp.getPreferences().getPrivateRsaKey();
        }

        PrivateKey key = null;
        try {
            byte[] rawKey = android.util.Base64.decode(privateKey, android.util.Base64.DEFAULT);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(rawKey);
            key = factory.generatePrivate(keySpec);
        } catch (Exception e) {
            Log.e(RsaKeyManager.class.getSimpleName(), e.getMessage(), e);
        }

        return key;
    }

    /**
     * Parses the X.509 encoding as SubjectPublicKeyInfo and keeps only the inner RSA key (modulus
     * and exponent), which matches the "RSA PUBLIC KEY" header. The Base64 line endings are
     * changed to CRLF.
     */
    public static String toPem(PublicKey publicKey) {
        String pem;
        try {
            byte[] encoded = publicKey.getEncoded();
            pem = "-----BEGIN RSA PUBLIC KEY-----\n";
            pem += Base64.encodeToString(new SubjectPublicKeyInfo((ASN1Sequence) ASN1Primitive.fromByteArray(encoded)).parsePublicKey().getEncoded(), Base64.DEFAULT).replace("\n", "\r\n");
            pem += "-----END RSA PUBLIC KEY-----";
            // The Base64 text ends with a line break, so the footer is preceded by "\r\n". This
            // step turns that one break back into "\n".
            pem = pem.replace("\r\n" + "-", "\n-");
        } catch (Exception e) {
            pem = "";
            Log.e(RsaKeyManager.class.getSimpleName(), e.getMessage(), e);
        }
        return pem;
    }
}
