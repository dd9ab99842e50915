/*
 * Runs the account tasks with BackendRule applied around each test, and checks what they leave in
 * SecurePreferences and in User. Every test starts with RegisterTask, which stores a virtual user
 * with a fake email and a bearer token. The other tasks then follow in sign-up order: a repeated
 * registration, an upgrade to a real address, and verification with the code BackendRule keeps for
 * that address.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecurePreferences preferences = SecureApp.getPreferences();

    @Test
    public void preregistrationStoresTheVirtualUserAndItsBearerToken() throws Exception {
        assertTrue(new RegisterTask().loadDataFromNetwork());

        String fakeEmail = preferences.getFakeEmail();
        assertTrue(fakeEmail.endsWith("@virtual.com"));
        assertEquals(fakeEmail, User.restoreUser().email);
        assertTrue(User.isNotRegistered());
        assertTrue(preferences.getToken().startsWith("Bearer "));
        assertFalse(new EmailAuthTask().loadDataFromNetwork());
        // The device key sent with it: 2048 bits, as a PEM of standard Base64
        PublicKey key = RsaKeyManager.getPublicKey();
        assertEquals(2048, ((RSAPublicKey) key).getModulus().bitLength());
        // Strips the BEGIN/END lines and all whitespace to leave the Base64 body. The body must
        // equal the bare key inside the SubjectPublicKeyInfo, so the PEM carries the key without
        // its X.509 wrapper, and the basic decoder used here rejects URL-safe characters.
        String body = RsaKeyManager.toPem(key).replaceAll("-----[A-Z ]+-----|\\s", "");
        assertArrayEquals(SubjectPublicKeyInfo.getInstance(key.getEncoded()).parsePublicKey().getEncoded(),
                Base64.getDecoder().decode(body));
    }

    @Test
    public void takenFakeEmailIsReplacedForTheNextTry() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        String taken = preferences.getFakeEmail();
        try {
            // Registering the same fake email again is refused with errorCode 1005. The task then
            // stores a new fake email, so the third call succeeds.
            new RegisterTask().loadDataFromNetwork();
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(1005, e.errorCode);
        }
        assertNotEquals(taken, preferences.getFakeEmail());
        assertTrue(new RegisterTask().loadDataFromNetwork());
    }

    @Test
    public void emailedCodeSignedByTheDeviceMakesTheUserReal() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        assertFalse(new UpgradeUserTask("someone@mail.com").loadDataFromNetwork());
        String deviceId = DeviceIdHasher.getDeviceId(SecureApp.getInstance());
        try {
            // A wrong code fails with StatusCodeException 1003, not with the ErrorCodeException
            // that registration throws.
            new VerifyAccountTask("WRONG1", deviceId, "push").loadDataFromNetwork();
            fail();
        } catch (StatusCodeException e) {
            assertEquals(1003, e.statusCode);
        }

        // Uses the code BackendRule holds for the address; afterwards the stored user carries that
        // address and counts as registered.
        new VerifyAccountTask(backend.code("someone@mail.com"), deviceId, "push").loadDataFromNetwork();

        assertEquals("someone@mail.com", User.restoreUser().email);
        assertFalse(User.isNotRegistered());
        assertTrue(new EmailAuthTask().loadDataFromNetwork());
        assertTrue(new UserExistsTask("someone@mail.com").loadDataFromNetwork());
    }
}
