/*
 * Checks that a wrong PIN takes an intruder photo into the alerts folder only when all three
 * conditions hold: the user is premium, break-in alerts are on, and the camera permission is
 * granted. setUp registers one front-facing camera with ShadowCamera, stores PIN "1234" and counts
 * two wrong attempts already, so the single wrong PIN typed by wrongPin always locks the app out
 * to WaitActivity. Each test sets the user and the other conditions before wrongPin opens the
 * screen, hands over the preview texture and types "0000". It then counts the files in the alerts
 * folder. close must destroy the screen so the next test starts with a fresh one.
 */
package com.belrelix.securedocs.impl.enter.signin;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.wait.WaitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import unnamed.DateUtils2;
import unnamed.FileUtils;
import unnamed.SecurePreferences;

/**
 * A wrong PIN on the sign-in screen, with Robolectric's camera as the device's front camera: the
 * intruder photo lands in the alerts folder before the lockout, and only when every gate is open.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakInPhotoTest {

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();
    /**
     * Set by wrongPin; close assumes every test called it.
     */
    private ActivityController<SignInActivity> controller;

    @Before
    public void setUp() {
        Screens.bindTaskService();
        // Camera id 0 becomes a front camera, the one the sign-in screen looks for.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        preferences.setPinCode("1234");
        // Two wrong PINs already: the next one locks the app.
        preferences.setWrongPinAttemptsNumber(2);
    }

    @After
    public void close() {
        // Stopped, so the screen leaves the event bus before the next test.
        controller.pause().stop().destroy();
    }

    /** The account as the backend stores it: premium means a subscription running until tomorrow. */
    private static void user(boolean premium) {
        // The subscription always expires a day ahead, so only the activated flag decides whether
        // the user counts as premium.
        User user = new User();
        user.email = "someone@mail.com";
        user.subscription = new User.Subscription();
        user.subscription.subscriptionActivated = premium;
        // 24 * 3600 * 1000 ms is one day, formatted as an ISO-style timestamp with a literal Z.
        user.subscription.subscriptionExpires = DateUtils2.formatDateWithPattern(
                System.currentTimeMillis() + 24 * 3600 * 1000L, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        User.saveUser(user);
    }

    /** Opens the PIN screen, the device hands its preview texture over, and a wrong PIN is typed. */
    private SignInActivity wrongPin() {
        controller = Robolectric.buildActivity(SignInActivity.class, SignInActivity.createIntent(app, 1)).setup();
        SignInActivity signIn = controller.get();
        TextureView preview = signIn.findViewById(R.id.vTextureView);
        // The texture is handed over by calling the view's listener directly, as a device would
        // when the preview surface appears; the photo is taken through this preview.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // With two wrong attempts already stored, this third wrong PIN triggers both the photo and
        // the lockout.
        typePin(signIn, "0000");
        return signIn;
    }

    private String[] photos() {
        // Lists the names of the files in the alerts folder, one per photo taken.
        return FileUtils.getAlertsDir(app).list();
    }

    private void assertLockedOut(SignInActivity signIn) throws InterruptedException {
        assertEquals(WaitActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void wrongPinOfAPremiumUserTakesAnIntruderPhotoThenLocksOut() throws Exception {
        user(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SignInActivity signIn = wrongPin();

        String[] photos = photos();
        assertEquals(1, photos.length);
        // The photo name is made only of digits followed by .jpg.
        assertTrue(photos[0].matches("\\d+\\.jpg"));
        assertTrue(new File(FileUtils.getAlertsDir(app), photos[0]).isFile());
        // The photo is already on disk before the lockout screen is checked.
        assertLockedOut(signIn);
    }

    @Test
    public void freeUserGetsNoPhoto() throws Exception {
        user(false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SignInActivity signIn = wrongPin();

        assertEquals(0, photos().length);
        assertLockedOut(signIn);
    }

    @Test
    public void alertsTurnedOffTakeNoPhoto() throws Exception {
        user(true);
        // Premium and the permission are granted, so the alerts setting alone blocks the photo.
        preferences.setBreakInAlerts(false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SignInActivity signIn = wrongPin();

        assertEquals(0, photos().length);
        assertLockedOut(signIn);
    }

    @Test
    public void withoutCameraPermissionNoPhotoIsTaken() throws Exception {
        // No camera permission is granted here, while the user is premium and alerts keep their
        // stored setting.
        user(true);

        SignInActivity signIn = wrongPin();

        assertEquals(0, photos().length);
        assertLockedOut(signIn);
    }
}
