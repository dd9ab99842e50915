/*
 * Pins how ApiResponseHandler.handleUserResponse maps backend answers to exceptions. error builds
 * a 400 Retrofit response for a given path and JSON body, and handle returns whatever
 * RuntimeException the handler throws, failing if the call returns normally. The path picks the
 * exception type: users/preregister codes become ErrorCodeException and all others become
 * StatusCodeException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseHandlerTest {

    /**
     * Only the path and body vary; the host is never contacted, so the URL just sets the request
     * path the handler sees.
     */
    private static Response<AuthResponse> error(String path, String body) {
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/" + path).build())
                .protocol(Protocol.HTTP_1_1).code(400).message("Bad Request").build();
        return Response.error(ResponseBody.create(MediaType.parse("application/json"), body), raw);
    }

    private static RuntimeException handle(String path, String body) {
        try {
            ApiResponseHandler.handleUserResponse(error(path, body));
        } catch (RuntimeException e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void preregisterCodesBecomeErrorCodes() {
        assertEquals(1005, ((ErrorCodeException) handle("users/preregister", "{\"code\":1005}")).errorCode);
        assertEquals(1008, ((ErrorCodeException) handle("users/preregister", "{\"code\":1008}")).errorCode);
    }

    @Test
    public void otherCodesAndUnreadableBodiesBecomeStatusCodes() {
        assertEquals(1003, ((StatusCodeException) handle("users/verify", "{\"code\":1003}")).statusCode);
        // -1 stands for both a body that is not JSON and JSON with no code field.
        assertEquals(-1, ((StatusCodeException) handle("users/verify", "<html>")).statusCode);
        assertEquals(-1, ((StatusCodeException) handle("users/verify", "{}")).statusCode);
    }

    @Test
    public void successWithoutTokenFailsAfterStoringTheUser() {
        // A successful answer with a user but no token must still store that user before failing
        // with -1.
        AuthResponse body = new AuthResponse();
        body.user = new com.belrelix.securedocs.core.model.User();
        body.user.email = "a@virtual.com";
        try {
            ApiResponseHandler.handleUserResponse(Response.success(body));
            fail();
        } catch (StatusCodeException e) {
            assertEquals(-1, e.statusCode);
        }
        assertEquals("a@virtual.com", com.belrelix.securedocs.core.model.User.restoreUser().email);
    }
}
