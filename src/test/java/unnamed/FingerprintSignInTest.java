/*
 * Shows FingerprintFragment in an MVPActivity and uses Robolectric's ShadowFingerprintManager in
 * place of a finger. It reads the outcome from a Recorder on the default EventBus and from the
 * fragment's error text. setUp prepares every test the same way, and each test shows the fragment
 * before touching the sensor. After each sensor call the test idles the main looper, so posted
 * results reach the bus before anything is asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.service.TaskService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.fingerprint.FingerprintFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * FingerprintFragment in a host activity, with Robolectric's fingerprint manager as the sensor:
 * what FingerprintPresenter posts for a recognised finger, a wrong one and a device without one.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSignInTest {

    public static class Recorder {
        /**
         * A PinEvent adds its type and a FingerprintFailureEvent adds the string "failure", so
         * assertions compare against either kind.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onPinEvent(SignInPresenter.PinEvent event) {
            events.add(event.type);
        }

        @Subscribe
        public void onFailure(SignInPresenter.FingerprintFailureEvent event) {
            events.add("failure");
        }
    }

    private final SecureApp app = SecureApp.getInstance();
    private final Recorder recorder = new Recorder();
    private ShadowFingerprintManager sensor;
    private ActivityController<MVPActivity> host;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // This is the shadow behind the app's fingerprint service, and its calls stand in for a
        // finger on the sensor.
        sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        // One finger is enrolled by default; noEnrolledFingerSwitchesToPin sets 0 before the
        // fragment is shown.
        sensor.setDefaultFingerprints(1);
        // A bindService call for TaskService's component is answered with the binder of a
        // TaskService that Robolectric set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class),
                Robolectric.setupService(TaskService.class).onBind(null));
        FakeAndroidKeyStore.install();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives each test instance, so without this, earlier Recorders
        // would stay subscribed and collect later tests' events.
        EventBus.getDefault().unregister(recorder);
        FakeAndroidKeyStore.uninstall();
    }

    /**
     * Also keeps the controller in host for the pause test. commitNow attaches the fragment at
     * once, and idling the looper lets whatever it posted while starting run.
     */
    private FingerprintFragment showFragment() {
        host = Robolectric.buildActivity(MVPActivity.class).setup();
        FingerprintFragment fragment = new FingerprintFragment();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "FingerprintFragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void recognisedFingerUnlocksAfterAWrongOne() {
        FingerprintFragment fragment = showFragment();

        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event arrives, so showing the fragment with a finger enrolled posts nothing
        // by itself.
        assertEquals(1, recorder.events.size());
        assertEquals("failure", recorder.events.get(0));
        TextView error = fragment.getView().findViewById(R.id.vTvFingerprintError);
        assertEquals("Fingerprint not recognized, try again.", error.getText().toString());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // A second event arrives, so the earlier failure left the sensor listening for the next
        // try.
        assertEquals(2, recorder.events.size());
        assertEquals(SignInPresenter.PinEvent.PinEventType.SUCCESS_FINGERPRINT, recorder.events.get(1));
    }

    @Test
    public void noEnrolledFingerSwitchesToPin() {
        // This must come before showFragment, because the INVALID_KEY event is already on the bus
        // when showFragment returns, with no sensor callback fired.
        sensor.setDefaultFingerprints(0);
        showFragment();
        assertEquals(1, recorder.events.size());
        assertEquals(SignInPresenter.PinEvent.PinEventType.INVALID_KEY, recorder.events.get(0));
    }

    @Test
    public void pauseStopsTheSensorAndResumeStartsItAgain() {
        showFragment();
        host.pause();
        // ShadowFingerprintManager throws IllegalStateException when no authentication is pending,
        // so reaching fail means pausing did not cancel the request.
        try {
            sensor.authenticationSucceeds();
            fail("the sensor still listens while paused");
        } catch (IllegalStateException expected) {
        }
        host.resume();
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // The check uses contains rather than a count, since only the success after resume matters
        // here.
        assertTrue(recorder.events.contains(SignInPresenter.PinEvent.PinEventType.SUCCESS_FINGERPRINT));
    }
}
