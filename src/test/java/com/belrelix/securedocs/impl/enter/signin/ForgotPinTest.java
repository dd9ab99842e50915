/*
 * Follows a forgotten PIN through five screens: the sign-in screen, the splash screen, the login
 * screen's code entry, a sign-in screen creating a new PIN, and main. Setup registers the user,
 * upgrades the account to a real email, verifies it with the code the backend issued, stores PIN
 * "1234" and saves one album. Each next screen is built from the intent the previous one started,
 * taken with nextStarted, and the previous screen is paused and stopped first. The test ends by
 * checking the new PIN, the kept email, the cleared forgot flag and the album still being listed.
 */
package com.belrelix.securedocs.impl.enter.signin;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.prompt;
import static com.belrelix.securedocs.impl.Screens.typePin;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.verifycode.EnterVerifyCodeFragment;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;
import com.belrelix.securedocs.impl.splash.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.BackendRule;
import unnamed.DeviceIdHasher;
import unnamed.UpgradeUserTask;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;
import unnamed.VerifyAccountTask;

@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    /**
     * Issues the verification code for an email, which both setup and the code screen read back
     * through code().
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();

    @Before
    public void realEmailUserWithAnAlbum() throws Exception {
        Screens.bindTaskService();
        new RegisterTask().loadDataFromNetwork();
        // The account needs a real, verified email, because the reset flow sends its code there.
        new UpgradeUserTask("owner@mail.com").loadDataFromNetwork();
        new VerifyAccountTask(backend.code("owner@mail.com"), DeviceIdHasher.getDeviceId(app), "push").loadDataFromNetwork();
        preferences.setPinCode("1234");
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Docs", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
    }

    @Test
    public void forgottenPinIsReplacedThroughTheEmailedCodeAndTheAlbumsStay() throws Exception {
        ActivityController<SignInActivity> pinScreen = Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.createIntent(app, 1)).setup();
        SignInActivity signIn = pinScreen.get();
        // The forgot link stays hidden until a wrong PIN has been typed.
        assertEquals(View.GONE, signIn.findViewById(R.id.vTvForgotPin).getVisibility());
        typePin(signIn, "0000");
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.vTvForgotPin).getVisibility());

        signIn.findViewById(R.id.vTvForgotPin).performClick();
        Intent splashIntent = nextStarted(signIn);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // Paused and stopped but not destroyed yet; it is destroyed only once main is about to
        // open.
        pinScreen.pause().stop();

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        Intent loginIntent = nextStarted(splash.get());
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        splash.pause().stop();

        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        LoginActivity login = loginScreen.get();
        // Runs the queued fragment work so the code entry screen is in the container before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EnterVerifyCodeFragment);
        ((EditText) login.findViewById(R.id.vEtCode)).setText(backend.code("owner@mail.com"));
        login.findViewById(R.id.vBtSubmit).performClick();
        Intent newPinIntent = nextStarted(login);
        assertEquals(SignInActivity.class.getName(), newPinIntent.getComponent().getClassName());
        // The new PIN screen opens in mode 0, the PIN creation mode, as its prompt confirms.
        assertEquals(0, newPinIntent.getIntExtra("pin_mode", -1));
        loginScreen.pause().stop();

        ActivityController<SignInActivity> newPinScreen = Robolectric.buildActivity(SignInActivity.class, newPinIntent).setup();
        SignInActivity newPin = newPinScreen.get();
        assertEquals(newPin.getString(R.string.pin_create), prompt(newPin));
        // The new PIN is typed twice, as creating a PIN needs confirmation.
        typePin(newPin, "5678");
        typePin(newPin, "5678");
        Intent mainIntent = nextStarted(newPin);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals("5678", preferences.getPinCode());
        // The reset keeps the account: the stored user still has its email.
        assertEquals("owner@mail.com", User.restoreUser().email);

        // Main opens in a new task, which ends the screens before it.
        newPinScreen.pause().stop().destroy();
        loginScreen.destroy();
        splash.destroy();
        pinScreen.destroy();
        // The forgot flag is already cleared by the time the earlier screens are gone.
        assertFalse(preferences.isForgotPin());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        RecyclerView albums = main.get().findViewById(R.id.vRvAlbums);
        // Counts adapter items rather than laid-out rows: the single album saved before the reset
        // must still be listed.
        waitFor(() -> albums.getAdapter().getItemCount() == 1);
        main.pause().stop().destroy();
    }
}
