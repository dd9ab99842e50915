/*
 * Drives the login screen's sign-up path against the local backend. Setup binds the task service,
 * registers an anonymous account and opens the screen; each test then enters an e-mail, waits for
 * the verification-code step and submits a code. The tests share the activity and controller
 * fields set in setup. The local waitFor and submit helpers pump the main looper so that clicks
 * and task callbacks run. A right code must link the e-mail and finish with RESULT_OK; a wrong one
 * must show an alert dialog and leave the account on its virtual e-mail.
 */
package com.belrelix.securedocs.impl.signup.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.service.TaskService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.verifycode.EnterVerifyCodeFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import unnamed.BackendRule;
import unnamed.RegisterTask;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void preregisterAndOpenSignUp() throws Exception {
        // Makes bindService for TaskService return the binder of a service Robolectric has
        // created, so the screen's tasks have a service to run on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class),
                Robolectric.setupService(TaskService.class).onBind(null));
        // Creates the anonymous account the sign-up will attach an e-mail to.
        new RegisterTask().loadDataFromNetwork();
        // As the account screen's "sign up" opens it for a user with no candidate e-mail.
        controller = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.newIntent(app, true, null, true, true, true)).setup();
        activity = controller.get();
    }

    /**
     * Polls up to 2000 rounds of 10 ms, about 20 seconds plus idling time, idling the main looper
     * each round so callbacks from background work are delivered; the final assert fails the test
     * if the condition never held.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles before typing so the fragment holding the field is attached, then idles after the
     * click so the work the handler posts runs.
     */
    private void submit(int field, String text) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.vBtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The container must hold EnterVerifyCodeFragment before a code can be submitted.
     */
    private void enterEmail(String email) throws InterruptedException {
        submit(R.id.vEtEmail, email);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof EnterVerifyCodeFragment);
    }

    @Test
    public void emailedCodeLinksTheEmailAndReturnsOk() throws Exception {
        // Saved first so the test can check that the successful verification replaced the token.
        String virtualToken = SecureApp.getPreferences().getToken();
        enterEmail("someone@mail.com");

        submit(R.id.vEtCode, backend.code("someone@mail.com"));
        // The screen finishes itself after a successful verification; waiting on isFinishing gives
        // the network round trip time to complete.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("someone@mail.com", User.restoreUser().email);
        assertNotEquals(virtualToken, SecureApp.getPreferences().getToken());
        // The stored FCM token must match the one FirebaseInstanceId reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), SecureApp.getPreferences().getFcmToken());
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongCodeShowsTheCodeIncorrectDialog() throws Exception {
        enterEmail("someone@mail.com");

        // WRONG1 is not the code the backend recorded for this address.
        submit(R.id.vEtCode, "WRONG1");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("alertDialog");
        // The dialog fragment carries its text in its arguments under "MESSAGE".
        assertEquals(activity.getString(R.string.code_incorrect_message), dialog.getArguments().getString("MESSAGE"));
        // The account is still the anonymous one, whose e-mail ends with @virtual.com.
        assertTrue(User.restoreUser().email.endsWith("@virtual.com"));
        controller.pause().stop().destroy();
    }
}
