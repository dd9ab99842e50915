/*
 * Turns Retrofit authentication responses into saved state or typed exceptions, and turns
 * exceptions that reach a request listener into error dialogs. On success, handleUserResponse
 * stores the returned user and a bearer token. Otherwise it reads a numeric code from the JSON
 * error body to pick DeviceTimeException, ErrorCodeException or StatusCodeException.
 * showErrorDialog inspects the SpiceException's cause to choose the dialog text and id shown on a
 * ConfirmationView, and both methods store a new fake email on error code 1005.
 */
package unnamed;

import android.content.Context;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ApiResponseHandler {

    /**
     * Returns null only on success and throws on every other path, so callers use it for its side
     * effects.
     */
    public static Void handleUserResponse(Response<AuthResponse> response) {
        if (response.isSuccessful()) {
            //noinspection ConstantConditions
            User.saveUser(response.body().user);

            String token = response.body().token;
            // The user was already saved above, so a missing token still leaves that user stored
            // before StatusCodeException(-1) is thrown.
            if (token == null) {
                throw new StatusCodeException(-1);
            }
            // Adds the prefix only when it is absent, so abc is stored as Bearer abc, and a token
            // that already holds Bearer is kept as is.
            if (!token.contains("Bearer")) {
                token = "Bearer " + token;
            }
            SecureApp.getPreferences().setToken(token);

            return null;
        } else {
            try {
                JSONObject json = new JSONObject(response.errorBody().string());
                int code = json.getInt("code");

                if (code == 1030) {
                    throw new DeviceTimeException();
                } else if (response.raw().request().url().toString().contains("users/preregister")) {
                    throw new ErrorCodeException(code);
                } else {
                    throw new StatusCodeException(code);
                }
            } catch (ErrorCodeException exception) {
                if (exception.errorCode == 1005) {
                    // need to generate random email
                    SecureApp.getPreferences().setFakeEmail(RandomStrings.generateFakeEmail());
                }
                throw new ErrorCodeException(exception.errorCode);
            } catch (JSONException ignore) {
            } catch (IOException ignore) {
            }
        }
        // A body that cannot be read, or is not JSON with an integer code, is swallowed by the
        // catches above and ends here as code -1.
        throw new StatusCodeException(-1);
    }

    public static void showErrorDialog(Context context, SpiceException exception, ConfirmationView view) {
        view.hideProgress();
        // The checks run in order and the first matching cause type decides the dialog; the last
        // argument is the dialog id passed to the view.
        if (exception.getCause() instanceof StatusCodeException) {
            // code is incorrect
            EventReporter.reportEvent(
                "Register",
                "ConfirmationCodeView",
                "WrongCode");
            view.showErrorDialog(
                context.getString(R.string.code_incorrect_title),
                context.getString(R.string.code_incorrect_message),
                100);
        } else if (exception.getCause() instanceof UnknownHostException) {
            // no internet
            view.showErrorDialog(
                    context.getString(R.string.internet_error_title),
                    context.getString(R.string.internet_error),
                    101);
        } else if (exception.getCause() instanceof DeviceTimeException) {
            // illegal time
            view.showErrorDialog(
                    context.getString(R.string.illegal_time_title),
                    context.getString(R.string.illegal_time_message),
                    102);
        } else if (exception.getCause() instanceof ErrorCodeException) {
            ErrorCodeException error = (ErrorCodeException) exception.getCause();
            int errorCode = error.errorCode;

            if (errorCode == 1005) {
                // need to generate random email
                SecureApp.getPreferences().setFakeEmail(RandomStrings.generateFakeEmail());
            }
            view.showErrorDialog(
                context.getString(R.string.error),
                context.getString(R.string.error_general),
                100);
        } else {
            // general error
            view.showErrorDialog(
                    context.getString(R.string.error),
                    context.getString(R.string.error_general),
                    100);
        }
    }

}
