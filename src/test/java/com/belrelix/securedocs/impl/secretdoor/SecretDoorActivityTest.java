/*
 * Drives the calculator screen that also takes the PIN, with a master PIN of 1234 and a fake one
 * of 5678 set before each test. open builds the activity in a given mode and idles the looper.
 * press finds each key by its visible label under calc_view and clicks it. Tests then read the
 * expression and result lines, the next started activity, finishing, the result code and
 * preference flags. The premium state for the fake PIN comes from a User saved in the test itself.
 */
package com.belrelix.securedocs.impl.secretdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.service.TaskService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppLockManager;
import unnamed.DateUtils2;

@RunWith(RobolectricTestRunner.class)
public class SecretDoorActivityTest {

    private final SecureApp app = SecureApp.getInstance();

    @Before
    public void setUp() {
        // Any bind to TaskService gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class),
                Robolectric.setupService(TaskService.class).onBind(null));
        SecureApp.getPreferences().setPinCode("1234");
        SecureApp.getPreferences().setFakePinCode("5678");
    }

    private Activity open(int mode) {
        Activity activity = Robolectric.buildActivity(SecretDoorActivity.class,
                SecretDoorActivity.newIntent(app, mode, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals the label. A missing key yields
     * null, so press fails with an exception.
     */
    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            } else if (child instanceof ViewGroup) {
                View found = key((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void press(Activity activity, String... keys) {
        for (String text : keys) {
            key((ViewGroup) activity.findViewById(R.id.calc_view), text).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorComputesInRadiansOrDegreesAndShowsErrors() {
        Activity activity = open(0);
        // Multiplication binds first: 3×4 = 12, plus 2 gives 14.
        press(activity, "2", "+", "3", "×", "4", "=");
        assertEquals("2+3×4", text(activity, R.id.tv_expression));
        assertEquals("14", text(activity, R.id.tv_result));

        // Starting with an operator continues from the last result: 14 − 4 = 10.
        press(activity, "−", "4", "=");
        assertEquals("10", text(activity, R.id.tv_result));

        // Division by zero replaces the expression line with the error text.
        press(activity, "1", "÷", "0", "=");
        assertEquals(app.getString(R.string.error), text(activity, R.id.tv_expression));

        // The radians key switches to degrees and shows the degrees key. sin of 30 degrees is 0.5,
        // and no number here opens anything.
        activity.findViewById(R.id.btn_rad).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_deg).getVisibility());
        press(activity, "3", "0", "sin");
        assertEquals("0.5", text(activity, R.id.tv_result));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void masterPinThenEqualsOpensTheVault() {
        Activity activity = open(0);
        // A successful master PIN resets the stored count of wrong attempts from 2 to 0.
        SecureApp.getPreferences().setWrongPinAttemptsNumber(2);
        press(activity, "1", "2", "3", "4", "=");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, SecureApp.getPreferences().getWrongPinAttemptsNumber());

        // Opened by the lock over a screen of the app: the door just goes away.
        Activity overApp = open(0);
        // Not the task's root, so the door finishes without starting the main screen.
        shadowOf(overApp).setIsTaskRoot(false);
        press(overApp, "1", "2", "3", "4", "=");
        assertNull(shadowOf(overApp).getNextStartedActivity());
        assertTrue(overApp.isFinishing());
    }

    @Test
    public void wrongPinIsJustANumber() {
        Activity activity = open(0);
        // A PIN that matches neither code is evaluated as a plain number and the screen stays.
        press(activity, "9", "9", "9", "9", "=");
        assertEquals("9999", text(activity, R.id.tv_result));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setupReturnsOkOnceThePinOpensTheDoor() {
        // Opened from the settings, not on coming back to the app: the lock lets it pass.
        AppLockManager.getInstance().getAppLock().disable();
        Activity activity = open(1);
        press(activity, "1", "2", "3", "4", "=");
        // In mode 1 the master PIN returns OK to the caller and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fakePinOpensTheDecoyForPremiumUsersOnly() {
        Activity activity = open(0);
        // Without a subscription the fake PIN is only a number, and the fake-user flag stays off.
        press(activity, "5", "6", "7", "8", "=");
        assertEquals("5678", text(activity, R.id.tv_result));
        assertFalse(SecureApp.getPreferences().isFakeUser());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A subscription that is active and expires a day from now makes the user premium.
        User user = new User();
        user.subscription = new User.Subscription();
        user.subscription.subscriptionActivated = true;
        user.subscription.subscriptionExpires = DateUtils2.formatDateWithPattern(
                System.currentTimeMillis() + 24 * 3600 * 1000L, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        User.saveUser(user);
        // C clears the previous entry before the fake PIN is typed again.
        press(activity, "C", "5", "6", "7", "8", "=");
        assertTrue(SecureApp.getPreferences().isFakeUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The decoy main screen starts with the task cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
