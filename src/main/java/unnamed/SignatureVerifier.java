/*
 * Checks that purchase JSON carries a valid SHA1withRSA signature under the embedded public key.
 * verifyPurchase rejects empty input and decodes KeyConstants.PUBLIC_KEY from Base64 as an X.509
 * RSA key on every call. verify then hashes the data's bytes and checks the Base64-decoded
 * signature.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
		private static final String TAG = SignatureVerifier.class.getSimpleName();

		private SignatureVerifier() {
		}

		public static boolean verifyPurchase(String signedData, String signature) {
			if ((TextUtils.isEmpty(signedData)) || (TextUtils.isEmpty(signature))) {
				return false;
			}

			PublicKey key = decodePublicKey(KeyConstants.PUBLIC_KEY);

			return verify(key, signedData, signature);
		}

		/**
		 * Key errors are unchecked: a missing RSA algorithm becomes BillingRuntimeException, and a
		 * malformed or undecodable key becomes IllegalArgumentException. A bad key therefore makes
		 * verifyPurchase throw instead of returning false.
		 */
		public static PublicKey decodePublicKey(String encodedPublicKey) {
			try {
				byte[] decodedKey = Base64Codec.decode(encodedPublicKey);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
			} catch (NoSuchAlgorithmException e) {
				throw new BillingRuntimeException(e);
			} catch (InvalidKeySpecException e) {
				throw new IllegalArgumentException(e);
			} catch (DecodingException e) {
				throw new IllegalArgumentException(e);
			}
		}

		/**
		 * Every checked failure, including an undecodable signature, yields false. The data is
		 * hashed as signedData.getBytes() in the platform default charset.
		 */
		public static boolean verify(PublicKey publicKey, String signedData, String signature) {
			try {
				Signature sig = Signature.getInstance("SHA1withRSA");
				sig.initVerify(publicKey);
				sig.update(signedData.getBytes());
				if (verifySignature(sig, Base64Codec.decode(signature))) {
					return true;
				}
			} catch (NoSuchAlgorithmException e) {
			} catch (InvalidKeyException e) {
			} catch (SignatureException e) {
			} catch (DecodingException e) {
			}

			return false;
		}

		// calls the engine's verification directly and falls back to Signature.verify
		private static boolean verifySignature(Signature signature, byte[] signatureBytes) throws SignatureException {
			try {
				Method engineVerify = SignatureSpi.class.getDeclaredMethod("engineVerify", byte[].class);
				engineVerify.setAccessible(true);
				// Signature extends SignatureSpi, so the Signature object itself receives the
				// call; a null result counts as not verified.
				Boolean result = (Boolean) engineVerify.invoke(signature, new Object[]{signatureBytes});
				return (result != null) ? result.booleanValue() : false;
			} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
				// Reflection failures and exceptions thrown inside engineVerify both lead here.
				return signature.verify(signatureBytes);
			}
		}
	}
