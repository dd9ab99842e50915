/*
 * Opens the account screen in SettingsHost under Robolectric and checks what it shows for a free,
 * trial, premium, unconfirmed or unregistered user. Each test seeds the user state before opening
 * the screen, either through the backend tasks against the test backend rule or by storing user
 * JSON directly. Clicks go through helpers that drain the main looper, and started activities are
 * read back from the shadow activity. The sign-up test runs LoginActivity itself, then hands its
 * result back to the paused account host and resumes it to see the refresh. Every test opens the
 * screen, and the controller is destroyed after each one.
 */
package com.belrelix.securedocs.impl.settings.accountnew;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.verifycode.EnterVerifyCodeFragment;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.settings.SettingsHost;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import unnamed.BackendRule;
import unnamed.DeviceIdHasher;
import unnamed.UpgradeUserTask;
import unnamed.RegisterTask;
import unnamed.VerifyAccountTask;
import unnamed.TimeSource;
import unnamed.UserRefreshTask;

@RunWith(RobolectricTestRunner.class)
public class AccountNewFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    /**
     * Set by openAccount; the host is the activity that the text, visibility and click helpers
     * query.
     */
    private ActivityController<SettingsHost> account;
    private SettingsHost host;

    @Before
    public void bindTasks() {
        Screens.bindTaskService();
    }

    @After
    public void closeTheScreen() {
        account.pause().stop().destroy();
    }

    /** The anonymous account, then a real e-mail linked to it, as the backend answers. */
    private void realFreeUser(String email) throws Exception {
        new RegisterTask().loadDataFromNetwork();
        new UpgradeUserTask(email).loadDataFromNetwork();
        // The code is the one the test backend issued for this e-mail, and the device id is the
        // one the app itself derives, so the verification links the e-mail to this install.
        new VerifyAccountTask(backend.code(email), DeviceIdHasher.getDeviceId(app), "push").loadDataFromNetwork();
    }

    /** A real-e-mail user JSON as the backend sends it, with a trial or a subscription until expires. */
    private static String paidUser(boolean subscription, Instant expires) {
        // UTC timestamps with milliseconds and a literal Z, the form the backend JSON uses.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
        String date = format.format(expires);
        // Creation and activation are set 40 days before expiry.
        String created = format.format(expires.minus(Duration.ofDays(40)));
        // With subscription false the JSON marks a trial, adds a top-level trial_expires and puts
        // trial_expires in the subscription block. With true it marks a subscription and uses
        // subscription_expires; the storage limits are the same either way.
        return "{\"uuid\":\"5B1D\",\"email\":\"owner@mail.com\",\"hash\":\"1f2e\",\"activated\":true,"
                + "\"activation_date\":\"" + created + "\",\"created_at\":\"" + created + "\","
                + "\"subscription_activated\":" + subscription + ",\"trial_activated\":" + !subscription + ","
                + (subscription ? "" : "\"trial_expires\":\"" + date + "\",")
                + "\"subscription\":{\"trial_activated\":" + !subscription + ",\"subscription_activated\":" + subscription + ","
                + "\"" + (subscription ? "subscription_expires" : "trial_expires") + "\":\"" + date + "\","
                + "\"basic_storage_limit\":104857600,\"premium_storage_limit\":10737418240,\"storage_limit\":10737418240}}";
    }

    private void openAccount() {
        account = SettingsHost.open(AccountNewFragment.newInstance());
        host = account.get();
        // Drains work the fragment posts while loading, so the fields hold their final text when
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return host.findViewById(id).getVisibility();
    }

    private void click(int id) {
        host.findViewById(id).performClick();
        // Idles so anything the click posts, such as an activity start, has happened before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeUserIsOfferedPremiumFromThePlanAndTheGetPremiumRow() throws Exception {
        realFreeUser("owner@mail.com");
        openAccount();

        assertEquals(host.getString(R.string.free), text(R.id.vTvStatusSummary));
        assertEquals(host.getString(R.string.get_premium), text(R.id.vTvSubsDate));
        assertEquals(View.GONE, visibility(R.id.vTvSubsDateSummary));
        assertEquals(View.GONE, visibility(R.id.vLlDaysLeft));
        assertEquals("owner@mail.com", text(R.id.vTvEmailSummary));
        assertEquals(View.GONE, visibility(R.id.vLlSignUp));

        click(R.id.vTvSubsDate);
        assertEquals(InAppActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // Both the get-premium row and the status row lead a free user to the purchase screen.
        click(R.id.item_status);
        assertEquals(InAppActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void trialUserSeesTheExpiryDateAndTheDaysLeft() throws Exception {
        // Three days and one hour from the app's time source; the extra hour keeps the expiry well
        // past three whole days, so the days-left figure is 3 even if counted a little later in
        // the test.
        Instant expires = Instant.ofEpochMilli(TimeSource.getInstance().currentTimeMillis())
                .plus(Duration.ofDays(3)).plus(Duration.ofHours(1));
        SecureApp.getPreferences().setUser(paidUser(false, expires));
        openAccount();

        assertEquals(host.getString(R.string.premium_trial), text(R.id.vTvStatusSummary));
        assertEquals(host.getString(R.string.expiration_date), text(R.id.vTvSubsDate));
        // The summary shows the expiry as day.month.year in the device's time zone.
        assertEquals(DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.systemDefault()).format(expires),
                text(R.id.vTvSubsDateSummary));
        assertEquals(View.VISIBLE, visibility(R.id.vLlDaysLeft));
        assertEquals("3", text(R.id.vTvDaysLeftSummary));
        assertEquals(View.GONE, visibility(R.id.vLlSignUp));

        click(R.id.item_status);
        // For a trial user the status row starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void premiumUserSeesTheRenewalDate() throws Exception {
        Instant expires = Instant.ofEpochMilli(TimeSource.getInstance().currentTimeMillis()).plus(Duration.ofDays(30));
        SecureApp.getPreferences().setUser(paidUser(true, expires));
        openAccount();

        assertEquals(host.getString(R.string.premium), text(R.id.vTvStatusSummary));
        assertEquals(host.getString(R.string.renewal_date), text(R.id.vTvSubsDate));
        assertEquals(DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.systemDefault()).format(expires),
                text(R.id.vTvSubsDateSummary));
        assertEquals(View.GONE, visibility(R.id.vLlDaysLeft));
        assertEquals(ContextCompat.getColor(app, android.R.color.black),
                ((TextView) host.findViewById(R.id.vTvEmailSummary)).getCurrentTextColor());
    }

    @Test
    public void emailWaitingForItsCodeIsOfferedForConfirmation() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        // The e-mail is requested but never verified; the refresh then brings back a user whose
        // e-mail still waits for its code.
        new UpgradeUserTask("someone@mail.com").loadDataFromNetwork();
        new UserRefreshTask().loadDataFromNetwork();
        openAccount();

        assertEquals("someone@mail.com", text(R.id.vTvEmailSummary));
        assertEquals(ContextCompat.getColor(app, R.color.email_candidate),
                ((TextView) host.findViewById(R.id.vTvEmailSummary)).getCurrentTextColor());
        assertEquals(host.getString(R.string.not_confirmed_email_summary), text(R.id.vTvConfirmEmail));
        assertEquals(host.getString(R.string.confirm_email), text(R.id.vTvSignUp));
        assertEquals(View.GONE, visibility(R.id.vTvLogIn));

        click(R.id.vTvSignUp);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Requests started from a fragment carry fragment bits above the low 16, so only the low
        // 16 bits hold the screen's own code, 117.
        assertEquals(117, request.requestCode & 0xffff);
        // The pending e-mail travels to the confirmation screen in the invite_code extra.
        assertEquals("someone@mail.com", request.intent.getStringExtra("invite_code"));
    }

    @Test
    public void signUpLinksAnEmailWithTheEmailedCodeAndSyncs() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        openAccount();
        assertEquals(host.getString(R.string.not_specified), text(R.id.vTvEmailSummary));
        assertEquals(ContextCompat.getColor(app, R.color.email_candidate),
                ((TextView) host.findViewById(R.id.vTvEmailSummary)).getCurrentTextColor());
        assertEquals(host.getString(R.string.sign_up), text(R.id.vTvSignUp));
        assertEquals(View.VISIBLE, visibility(R.id.vTvLogIn));

        click(R.id.vTvSignUp);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(117, request.requestCode & 0xffff);
        // Paused and stopped as if the login screen now covers it; it is resumed after the result
        // below.
        account.pause().stop();

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        LoginActivity login = controller.get();
        submit(login, R.id.vEtEmail, "someone@mail.com");
        // The e-mail step moves on to the code fragment once the backend answers; waitFor keeps
        // going until that fragment is in the container.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EnterVerifyCodeFragment);
        submit(login, R.id.vEtCode, backend.code("someone@mail.com"));
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(User.isNotRegistered());
        // Sync starts both when the login finishes and again when the account screen receives the
        // result, since syncStarted drains the started services between the two checks.
        assertTrue(syncStarted());
        controller.pause().stop().destroy();

        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(syncStarted());
        // Resuming makes the screen show the newly linked e-mail and hide the sign-up block.
        account.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("someone@mail.com", text(R.id.vTvEmailSummary));
        assertEquals(View.GONE, visibility(R.id.vLlSignUp));
    }

    private static void submit(Activity activity, int field, String text) {
        // The first idle lets the screen finish showing its fields before the text is set; the
        // second lets the submit's work run.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.vBtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the cloud sync was started since the last look. */
    private boolean syncStarted() {
        boolean started = false;
        // Every started service is drained, so the next call sees only newer starts. |= keeps the
        // loop going after a match so nothing is left behind.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started |= SyncFileService.class.getName().equals(intent.getComponent().getClassName());
        }
        return started;
    }
}
