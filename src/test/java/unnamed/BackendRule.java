/*
 * JUnit rule that wraps each test. before creates a temporary folder, starts BackendServer on it
 * and publishes its URL through the api_url system property, and after undoes all three. code
 * reads back the verification code the server wrote into that folder.
 */
package unnamed;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.BackendServer;

/**
 * Runs the backend stand-in on a free local port and points the app at it.
 */
public class BackendRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        // Port 0 asks for any free port, so the URL is built from getPort rather than a fixed
        // number.
        server = BackendServer.start(folder.getRoot(), 0);
        System.setProperty("api_url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("api_url");
        folder.delete();
    }

    /** The last code the backend would have e-mailed to this address. */
    public String code(String email) throws Exception {
        // Reads codes/<email>.txt under the folder and trims surrounding whitespace; it throws if
        // no code was written for that address.
        File file = new File(folder.getRoot(), "codes/" + email + ".txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }
}
