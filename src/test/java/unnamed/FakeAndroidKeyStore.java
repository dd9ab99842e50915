/*
 * Security provider that answers requests for KeyStore "AndroidKeyStore" and KeyGenerator "AES"
 * with its nested Store and Generator, both backed by the one static keys map. A generated key is
 * put in the map under the alias from its KeyGenParameterSpec, so a later KeyStore lookup by that
 * alias finds it. install must run before code asks for either service, and uninstall afterwards.
 * Both also empty the map, since it is static and would otherwise carry keys from one test to the
 * next.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's "AndroidKeyStore" for tests: Robolectric 4.18 registers no such provider, and the
 * framework's own one (android.security.keystore2.AndroidKeyStoreProvider) needs the keystore2
 * system service ("Could not connect to Keystore service"). This one keeps AES keys in memory:
 * KeyStore "AndroidKeyStore" and KeyGenerator "AES" taking a KeyGenParameterSpec. The cipher comes
 * from Robolectric's Conscrypt as usual.
 */
public final class FakeAndroidKeyStore extends Provider {
    private static final String NAME = "AndroidKeyStore";
    /**
     * Shared by every Store and Generator instance and keyed by alias, so generating again under
     * the same alias replaces the key.
     */
    static final Map<String, SecretKey> keys = new HashMap<>();

    private FakeAndroidKeyStore() {
        super(NAME, "1.0", "in-memory AndroidKeyStore for tests");
        // Each Service overrides newInstance to build its SPI directly, ignoring the class name
        // and the constructor parameter.
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Generator();
            }
        });
    }

    public static void install() {
        // Clears first so no key from an earlier test is found; addProvider appends the provider,
        // and if one with this name is already installed it returns -1 without adding.
        keys.clear();
        Security.addProvider(new FakeAndroidKeyStore());
    }

    public static void uninstall() {
        // Removal goes by name, so it needs no reference to the instance install created.
        Security.removeProvider(NAME);
        keys.clear();
    }

    static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted, and any other spec fails the cast; only its
            // alias is kept, and the key size and purposes it names are not used.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Both init forms without a spec throw, since they give no alias to store the key
            // under.
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 16 random bytes make a 128-bit AES key, whatever size the spec asks for.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            keys.put(alias, key);
            return key;
        }
    }

    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are kept, so the chain, certificate and creation-date lookups always
            // give null.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Only secret keys can be stored; any other Key type fails the cast.
            keys.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, never a certificate entry.
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is persisted or read: the store lives only in the map, so loading leaves
         * existing keys in place.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
