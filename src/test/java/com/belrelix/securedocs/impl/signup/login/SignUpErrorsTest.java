/*
 * Each test drives the login screen into one error branch and then reads the alert dialog's
 * arguments: its message text and its request code. open stores the controller in a field for the
 * @After teardown, so every test must open a screen before it ends. The errors come from three
 * sources: a real answer from the backend, a crafted 400 response passed through
 * ApiResponseHandler, and a host that cannot be reached.
 */
package com.belrelix.securedocs.impl.signup.login;

import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;

import com.octo.android.robospice.persistence.exception.SpiceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;
import unnamed.ApiException;
import unnamed.ApiResponseHandler;
import unnamed.AuthResponse;
import unnamed.BackendRule;
import unnamed.DeviceIdHasher;
import unnamed.UpgradeUserTask;
import unnamed.RegisterTask;
import unnamed.VerifyAccountTask;

/**
 * The sign-up's error dialogs, on the e-mail step as the account screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpErrorsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private ActivityController<LoginActivity> controller;

    @Before
    public void bindTasks() {
        Screens.bindTaskService();
    }

    @After
    public void closeTheScreen() {
        controller.pause().stop().destroy();
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is kept so
     * closeTheScreen can destroy it.
     */
    private LoginActivity open(Intent intent) {
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Idles before typing so the e-mail field is attached, then idles after the click so the
     * submit's posted work runs; returns the activity for chaining into dialog.
     */
    private LoginActivity submitEmail(LoginActivity activity, String email) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.vEtEmail)).setText(email);
        activity.findViewById(R.id.vBtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Waits until a fragment tagged alertDialog is attached and returns its arguments, which hold
     * the message under MESSAGE and the request code under request_code.
     */
    private static Bundle dialog(LoginActivity activity) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("alertDialog");
        return dialog.getArguments();
    }

    /**
     * Intent as the account screen's sign-up passes it; the log-in intent in ownEmailIsTheSameUser
     * differs in the first and last flags.
     */
    private LoginActivity signUp() {
        return open(LoginActivity.newIntent(app, true, null, true, true, true));
    }

    @Test
    public void ownEmailIsTheSameUser() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        new UpgradeUserTask("owner@mail.com").loadDataFromNetwork();
        new VerifyAccountTask(backend.code("owner@mail.com"), DeviceIdHasher.getDeviceId(app), "push").loadDataFromNetwork();
        // As the account screen's "log in" opens it.
        LoginActivity login = open(LoginActivity.newIntent(app, false, null, true, true, false));

        Bundle args = dialog(submitEmail(login, "owner@mail.com"));

        assertEquals(login.getString(R.string.error_same_user), args.getString("MESSAGE"));
        assertEquals(106, args.getInt("request_code"));
    }

    @Test
    public void unknownAccountIsNoSuchUser() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        // Replaces the registration token with one the backend never issued, so submitting an
        // e-mail gets the not-exist error.
        SecureApp.getPreferences().setToken("Bearer 0a1b2c3d");

        Bundle args = dialog(submitEmail(signUp(), "someone@mail.com"));

        assertEquals(app.getString(R.string.error_user_not_exist), args.getString("MESSAGE"));
        assertEquals(107, args.getInt("request_code"));
    }

    @Test
    public void deviceTimeAnswerShowsTheClockDialog() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        LoginActivity login = signUp();
        // A 400 answer for users/verify whose body carries code 1030; the RuntimeException the
        // handler throws is wrapped in a SpiceException, as a failed request would be.
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .request(new Request.Builder().url(System.getProperty("api_url") + "users/verify").build())
                .protocol(Protocol.HTTP_1_1).code(400).message("Bad Request").build();
        Response<AuthResponse> response = Response.error(
                ResponseBody.create(MediaType.parse("application/json"), "{\"code\":1030}"), raw);
        SpiceException failure;
        try {
            ApiResponseHandler.handleUserResponse(response);
            // Reached only if the handler accepted the error response without throwing.
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            failure = new SpiceException(e);
        }

        // The failure is fed to the presenter directly, with no network call involved.
        login.getPresenter().onRequestError(new ApiException(failure));
        Bundle args = dialog(login);
        assertEquals(login.getString(R.string.illegal_time_message), args.getString("MESSAGE"));
        assertEquals(102, args.getInt("request_code"));

        // commitNow removes the first dialog synchronously, so the next dialog(login) call finds
        // only the one showErrorDialog adds; both routes must give the same request code.
        login.getSupportFragmentManager().beginTransaction()
                .remove(login.getSupportFragmentManager().findFragmentByTag("alertDialog")).commitNow();
        ApiResponseHandler.showErrorDialog(login, failure, login);
        assertEquals(102, dialog(login).getInt("request_code"));
    }

    @Test
    public void noNetworkShowsTheConnectionDialog() throws Exception {
        // An anonymous account made earlier; now the device has no network, so the backend's
        // name does not resolve.
        SecureApp.getPreferences().setUser("{\"uuid\":\"5B1D\",\"email\":\"k3j4h5g6@virtual.com\","
                + "\"subscription\":{\"basic_storage_limit\":104857600}}");
        SecureApp.getPreferences().setToken("Bearer 0a1b2c3d");
        // A host under .invalid never resolves, so the request fails before reaching any server;
        // this overrides the URL BackendRule set, and the rule clears the property afterwards.
        System.setProperty("api_url", "http://backend.invalid/");

        Bundle args = dialog(submitEmail(signUp(), "someone@mail.com"));

        assertEquals(app.getString(R.string.internet_error), args.getString("MESSAGE"));
        assertEquals(101, args.getInt("request_code"));
    }
}
