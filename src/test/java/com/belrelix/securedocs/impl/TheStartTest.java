/*
 * Robolectric tests of the app's start: the splash screen's routing, PIN creation with
 * preregistration, unlocking, the lock after wrong PINs, changing the master PIN, and the main
 * screen. Each test runs against the BackendRule's server and the shared SecurePreferences. It
 * binds the task service before it runs and closes every screen Screens.start opened after it.
 * Screens are driven through Screens. Results between activities built separately are passed back
 * by hand with receiveResult.
 */
package com.belrelix.securedocs.impl;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.prompt;
import static com.belrelix.securedocs.impl.Screens.start;
import static com.belrelix.securedocs.impl.Screens.typePin;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.splash.SplashActivity;
import com.belrelix.securedocs.impl.wait.WaitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AlertDialogFragment;
import unnamed.BackendRule;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;

@RunWith(RobolectricTestRunner.class)
public class TheStartTest {

    /**
     * Supplies the backend the tasks talk to; stopping backend.server makes the app's requests
     * fail.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The app's single preferences object; the tests check the state the screens store there.
     */
    private final SecurePreferences preferences = SecureApp.getPreferences();

    @Before
    public void bindTasks() {
        Screens.bindTaskService();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Runs the registration task directly on the test thread against the backend, then stores pin
     * as the master PIN. The splash then routes this user to unlocking (pin_mode 1) rather than to
     * PIN creation.
     */
    private void registered(String pin) throws Exception {
        new RegisterTask().loadDataFromNetwork();
        preferences.setPinCode(pin);
    }

    @Test
    public void launchOpensPinCreationOnAFreshInstall() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);

        Intent next = nextStarted(splash);

        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // A fresh install is sent to SignInActivity with pin_mode 4, the same mode the PIN
        // creation test starts with.
        assertEquals(4, next.getIntExtra("pin_mode", -1));
    }

    @Test
    public void launchWithoutBackendShowsTheInternetErrorThatClosesTheApp() throws Exception {
        // Stopped before the splash starts, so its very first request already fails.
        backend.server.stop();
        SplashActivity splash = start(SplashActivity.class, null);

        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        AlertDialogFragment dialog = (AlertDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("alertDialog");
        assertEquals(splash.getString(R.string.internet_error_title), dialog.getArguments().getString("TITLE"));
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button has been tapped; the test passes only once that has set the
        // splash finishing.
        waitFor(splash::isFinishing);
    }

    @Test
    public void firstStartCreatesThePinAndPreregisters() throws Exception {
        SignInActivity signIn = start(SignInActivity.class, SignInActivity.createIntent(SecureApp.getInstance(), 4));
        assertEquals(signIn.getString(R.string.pin_create), prompt(signIn));

        typePin(signIn, "1234");
        assertEquals(signIn.getString(R.string.pin_retype), prompt(signIn));
        typePin(signIn, "9999");
        assertEquals(signIn.getString(R.string.pin_not_match), prompt(signIn));
        // After the mismatch, a single entry equal to the first PIN completes creation, so the
        // first PIN is kept across the pin_not_match retry.
        typePin(signIn, "1234");

        Intent next = nextStarted(signIn);
        assertEquals(InAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", preferences.getPinCode());
        // Preregistration stores a Bearer token while the user still counts as not registered.
        assertTrue(preferences.getToken().startsWith("Bearer "));
        assertTrue(User.isNotRegistered());

        // "Continue free" opens the main list with the backend's preinstalled album, brought down by
        // the sync that followed the preregistration.
        InAppActivity inApp = start(InAppActivity.class, next);
        inApp.findViewById(R.id.vBtnContinueFree).performClick();
        MainActivity main = start(MainActivity.class, nextStarted(inApp));
        RecyclerView list = main.findViewById(R.id.vRvAlbums);
        // Exactly one row: the backend's preinstalled album.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(MetaAlbum.MAIN_ALBUM, ((TextView) list.getChildAt(0).findViewById(R.id.vTvAlbumName)).getText().toString());
    }

    @Test
    public void aSyncFailingAfterThePreregistrationShowsAnError() throws Exception {
        SignInActivity signIn = start(SignInActivity.class, SignInActivity.createIntent(SecureApp.getInstance(), 4));
        typePin(signIn, "1234");
        typePin(signIn, "1234");
        // The preregistration has stored its token; the backend goes away before the sync.
        for (int i = 0; i < 1000 && preferences.getToken() == null; i++) {
            // Real sleeps of 10 ms, up to 1000 rounds while no token is stored; the server below
            // is stopped whether or not a token has appeared.
            Thread.sleep(10);
        }
        backend.server.stop();

        waitFor(() -> signIn.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        AlertDialogFragment dialog = (AlertDialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("alertDialog");
        // The failed sync shows a dialog titled with the generic error string.
        assertEquals(signIn.getString(R.string.error), dialog.getArguments().getString("TITLE"));
    }

    @Test
    public void masterPinUnlocksIntoTheMainScreen() throws Exception {
        registered("1234");
        SplashActivity splash = start(SplashActivity.class, null);
        Intent signInIntent = nextStarted(splash);
        // A registered user is sent to SignInActivity with pin_mode 1 instead of 4.
        assertEquals(1, signInIntent.getIntExtra("pin_mode", -1));
        SignInActivity signIn = start(SignInActivity.class, signInIntent);

        typePin(signIn, "1234");

        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // The two activities were built separately, so the sign-in result is delivered to the
        // splash by hand; on RESULT_OK the splash starts MainActivity.
        shadowOf(splash).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void threeWrongPinsLockTheAppEvenAfterReopening() throws Exception {
        registered("1234");
        // Built directly instead of with start, so this test closes it itself before reopening.
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.createIntent(SecureApp.getInstance(), 1)).setup();
        SignInActivity signIn = controller.get();

        typePin(signIn, "0000");
        assertEquals(signIn.getString(R.string.pin_wrong), prompt(signIn));
        typePin(signIn, "0000");
        // A second wrong PIN still starts nothing.
        assertEquals(null, shadowOf(signIn).getNextStartedActivity());
        typePin(signIn, "0000");

        // The third wrong PIN opens WaitActivity and stores 3 attempts and 20000 ms remaining,
        // which the wait screen's message reflects by containing "20".
        assertEquals(WaitActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, preferences.getWrongPinAttemptsNumber());
        assertEquals(20_000, preferences.getRemainingTimeMillis());
        ActivityController<WaitActivity> wait = Robolectric.buildActivity(WaitActivity.class).setup();
        assertTrue(((TextView) wait.get().findViewById(R.id.vTvMessage)).getText().toString().contains("20"));
        wait.pause().stop().destroy();
        controller.pause().stop().destroy();

        // The lock is kept in preferences, so a new sign-in screen goes straight to WaitActivity
        // without any PIN being typed.
        SignInActivity reopened = start(SignInActivity.class, SignInActivity.createIntent(SecureApp.getInstance(), 1));
        assertEquals(WaitActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void masterPinIsChangedAfterTheOldOne() throws Exception {
        registered("1234");
        // A fake PIN is stored so that choosing it as the new master PIN can be refused.
        preferences.setFakePinCode("5555");
        SignInActivity signIn = start(SignInActivity.class, SignInActivity.createIntent(SecureApp.getInstance(), 2));
        assertEquals(signIn.getString(R.string.pin_old), prompt(signIn));

        typePin(signIn, "1234");
        typePin(signIn, "5555");
        // The old PIN is accepted, then 5555, which equals the fake PIN, is refused with
        // real_pin_error; 4321 typed twice is then stored.
        assertEquals(signIn.getString(R.string.real_pin_error), prompt(signIn));
        typePin(signIn, "4321");
        typePin(signIn, "4321");

        waitFor(signIn::isFinishing);
        assertEquals("4321", preferences.getPinCode());
    }

    @Test
    public void mainScreenListsAlbumsSendsThePushTokenAndShowsTheAd() throws Exception {
        registered("1234");
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Main Album", 1, MetaAlbum.CoverType.MAIN_ALBUM, null, false, 1L));
        // Written to the album meta file before the screen starts, so the list has a row to show.
        MetaAlbumList.saveToMetaFile(SecureApp.getInstance(), albums);
        // inAppShowed is set and the rate-us count is 5; in this state the test expects a dialog
        // tagged alertDialog on the main screen.
        preferences.setInAppShowed(true);
        preferences.setRateUsCount(5);

        MainActivity main = start(MainActivity.class, null);

        RecyclerView list = main.findViewById(R.id.vRvAlbums);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Waits until starting the main screen has stored a push token in preferences.
        waitFor(() -> preferences.getFcmToken() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vAdView).getVisibility());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("alertDialog"));
    }

    @Test
    public void mainScreenOpensBeforeAnyUserIsStored() throws Exception {
        // registered is not called here, so no user or token is stored; the test only requires
        // that the list gets an adapter.
        MainActivity main = start(MainActivity.class, null);

        RecyclerView list = main.findViewById(R.id.vRvAlbums);
        waitFor(() -> list.getAdapter() != null);
    }
}
