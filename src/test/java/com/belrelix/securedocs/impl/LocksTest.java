/*
 * Robolectric tests of the app's locks: the fake PIN and fingerprint settings screens hosted in a
 * bare MVPActivity, the face-down lock, and the PIN prompt at launch and after a pause. Tests
 * drive real activities through the Screens helpers and settle asynchronous work by idling the
 * main looper. Before each test setUp binds the task service and installs FakeAndroidKeyStore,
 * which tearDown uninstalls afterwards; tests that need an account run RegisterTask first.
 */
package com.belrelix.securedocs.impl;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.prompt;
import static com.belrelix.securedocs.impl.Screens.start;
import static com.belrelix.securedocs.impl.Screens.typePin;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.AlertDialogFragment;
import unnamed.BackendRule;
import unnamed.DateUtils2;
import unnamed.FakeAndroidKeyStore;
import unnamed.FakePinSettingsFragment;
import unnamed.FingerprintSettingsFragment;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;

/**
 * The fake PIN and PIN screen settings (hosted directly), the face-down lock and the auto-lock.
 */
@RunWith(RobolectricTestRunner.class)
public class LocksTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();

    @Before
    public void setUp() {
        Screens.bindTaskService();
        FakeAndroidKeyStore.install();
    }

    @After
    public void tearDown() {
        FakeAndroidKeyStore.uninstall();
    }

    /** An app screen (opened before the PIN exists, so the lock leaves it alone). */
    private ActivityController<MVPActivity> screen() {
        // The theme is applied after create and before start, and the screen is driven to visible
        // so fragments and dialogs can be shown on it.
        ActivityController<MVPActivity> controller = Robolectric.buildActivity(MVPActivity.class).create();
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.start().postCreate(null).resume().visible();
    }

    private static <F extends Fragment> F show(MVPActivity activity, F fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs the work the fragment posts while attaching before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Marks the stored user's subscription active until one day from now, in the same date format
     * the User tests use.
     */
    private static void premium() {
        User user = User.restoreUser();
        user.subscription.subscriptionActivated = true;
        user.subscription.subscriptionExpires = DateUtils2.formatDateWithPattern(
                System.currentTimeMillis() + 24 * 3600 * 1000L, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        User.saveUser(user);
    }

    private static MetaAlbum album(String id, String title, boolean fake) {
        MetaAlbum album = new MetaAlbum(id, title, 1, MetaAlbum.CoverType.MAIN_ALBUM, null, false, 1L);
        album.isFake = fake;
        return album;
    }

    private static Set<String> albumTitles(MainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.vRvAlbums);
        // Waits until the list has items and every item is laid out as a child, since titles are
        // read from the child views.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.vTvAlbumName)).getText().toString());
        }
        return titles;
    }

    private static Set<String> setOf(String... titles) {
        Set<String> set = new HashSet<>();
        Collections.addAll(set, titles);
        return set;
    }

    /**
     * Idles before finding the dialog fragment tagged alertDialog so it is shown, clicks the given
     * button, then idles again so its handler has run.
     */
    private static void answerDialog(MVPActivity activity, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alertDialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fakePinOpensADecoyWithOnlyFakeAlbums() throws Exception {
        MVPActivity settings = screen().get();
        // The settings screen is built before the PIN is set, so the lock leaves it open.
        new RegisterTask().loadDataFromNetwork();
        preferences.setPinCode("1234");
        premium();
        preferences.setInAppShowed(true);
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(album("A", "Main Album", false));
        albums.add(album("B", "Papers", false));
        albums.add(album("F", "Decoy", true));
        MetaAlbumList.saveToMetaFile(app, albums);

        PreferenceFragmentCompat fakePin = show(settings, new FakePinSettingsFragment());
        Preference row = fakePin.findPreference("change_fake_pin");
        // With no fake PIN yet, the row offers to create one, and the account row shows the
        // premium summary.
        assertEquals(app.getString(R.string.settings_create_fake), row.getTitle().toString());
        assertEquals(app.getString(R.string.premium), fakePin.findPreference("account").getSummary().toString());
        row.performClick();
        Intent create = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The row starts an activity for a result with pin_mode 3, which the next step opens as
        // SignInActivity.
        assertEquals(3, create.getIntExtra("pin_mode", -1));

        SignInActivity signIn = start(SignInActivity.class, create);
        assertEquals(app.getString(R.string.pin_create_fake), prompt(signIn));
        // The real PIN is refused as a fake PIN with fake_pin_error.
        typePin(signIn, "1234");
        assertEquals(app.getString(R.string.fake_pin_error), prompt(signIn));
        // Entered twice, once to choose and once to confirm; the activity then finishes and 5555
        // is saved as the fake PIN.
        typePin(signIn, "5555");
        typePin(signIn, "5555");
        waitFor(signIn::isFinishing);
        assertEquals("5555", preferences.getFakePinCode());

        // A lock screen with pin_mode 1 accepts either PIN and starts MainActivity; which albums
        // show depends on the PIN typed.
        SignInActivity lock = start(SignInActivity.class, SignInActivity.createIntent(app, 1));
        typePin(lock, "5555");
        Intent decoy = nextStarted(lock);
        assertEquals(MainActivity.class.getName(), decoy.getComponent().getClassName());
        // The fake PIN shows only the album marked fake.
        assertEquals(setOf("Decoy"), albumTitles(start(MainActivity.class, decoy)));

        SignInActivity unlock = start(SignInActivity.class, SignInActivity.createIntent(app, 1));
        typePin(unlock, "1234");
        Intent vault = nextStarted(unlock);
        // The real PIN shows both non-fake albums and hides the decoy.
        assertEquals(setOf("Main Album", "Papers"), albumTitles(start(MainActivity.class, vault)));
    }

    @Test
    public void fingerprintSwitchedOnAfterTheDialogUnlocksWithAFinger() throws Exception {
        // Granting the permission, reporting hardware and enrolling one fingerprint makes the
        // switch visible.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        MVPActivity settings = screen().get();
        preferences.setPinCode("1234");

        PreferenceFragmentCompat pinScreen = show(settings, new FingerprintSettingsFragment());
        TwoStatePreference fingerprint = (TwoStatePreference) pinScreen.findPreference("fingerprint");
        assertTrue(fingerprint.isVisible());
        assertFalse(fingerprint.isChecked());

        fingerprint.performClick();
        // The click alone does not turn fingerprint on; only the positive button of the confirm
        // dialog does.
        assertFalse(preferences.isFingerprint());
        answerDialog(settings, DialogInterface.BUTTON_POSITIVE);
        assertTrue(preferences.isFingerprint());
        assertTrue(fingerprint.isChecked());

        SignInActivity signIn = start(SignInActivity.class, SignInActivity.createIntent(app, 1));
        // With fingerprint on, the PIN lock also shows the fragment tagged FingerprintFragment.
        assertNotNull(signIn.getSupportFragmentManager().findFragmentByTag("FingerprintFragment"));
    }

    @Test
    public void faceDownClosesTheAppWhenThatIsChosen() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // The accelerometer is added before the screen is built, so it is available when the
        // screen registers its listener.
        sensors.addSensor(accelerometer);
        ActivityController<MVPActivity> controller = screen();
        MVPActivity settings = controller.get();

        PreferenceFragmentCompat pinScreen = show(settings, new FingerprintSettingsFragment());
        Preference faceDown = pinScreen.findPreference("facedown_lock");
        assertEquals("None", faceDown.getSummary().toString());
        // callChangeListener runs the preference's change handler directly with the value 2, which
        // the summary shows as Close the app.
        faceDown.callChangeListener("2");
        assertEquals("Close the app", faceDown.getSummary().toString());
        assertEquals(2, preferences.getFaceDownLock());

        // A face-up reading, with gravity on positive z, does not finish the screen.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0.3f, 9.8f}).build());
        assertFalse(settings.isFinishing());
        // Ten face-down readings with negative z are sent; after them the screen is finishing.
        for (int i = 0; i < 10; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0.2f, -9.7f}).build());
        }
        assertTrue(settings.isFinishing());

        controller.pause();
        // Pausing unregisters the sensor listener.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void launchAsksForThePinOnce() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        preferences.setPinCode("1234");
        // The splash screen is started with no intent, after registering and setting a PIN.
        SplashActivity splash = start(SplashActivity.class, null);

        assertEquals(SignInActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Alternates idling the main looper and sleeping, 150 times at 10 ms each, so delayed or
        // background work has time to start a second activity.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Only one activity, the PIN screen, may have been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void comingBackAfterTheTimeoutAsksForThePin() throws Exception {
        ActivityController<MVPActivity> controller = screen();
        preferences.setPinCode("1234");

        controller.pause().stop();
        controller.restart().resume();
        // A quick return within the timeout starts nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.pause().stop();
        // The lock reads the wall clock.
        Thread.sleep(310);
        controller.restart().resume();
        // Once the pause outlasts the timeout, resuming starts SignInActivity for a result with
        // pin_mode 1, the same mode the lock screens above use.
        Intent lock = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("pin_mode", -1));
    }
}
