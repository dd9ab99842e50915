/*
 * Drives the settings screen under Robolectric, opened from the main activity's menu, against a
 * test backend rule. The tests check which rows show, where premium-only rows send a free user,
 * how the calculator secret door is set up, and how a theme pick recreates the activity and
 * persists. Each test starts registered with a PIN set. Every helper that clicks also drains the
 * main looper before its effect is read. Screens.closeAll tears down every started screen after
 * each test, so no activity leaks into the next one.
 */
package com.belrelix.securedocs.impl.settings;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;
import com.belrelix.securedocs.impl.settings.theme.ThemeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.BackendRule;
import unnamed.LoginTask;
import unnamed.RegisterTask;
import unnamed.SecretDoorSettingsFragment;
import unnamed.SecurePreferences;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so every settings row is laid out.
@Config(qualifiers = "h1000dp")
public class SettingsScreenTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Read once per test instance from the app; the tests write and read the same stored settings
     * the screens use.
     */
    private final SecurePreferences preferences = SecureApp.getPreferences();

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void registered() throws Exception {
        // The task service is bound before RegisterTask runs, so the registration has the task
        // machinery it uses.
        Screens.bindTaskService();
        new RegisterTask().loadDataFromNetwork();
        // A PIN and a shown in-app offer are stored so the main screen starts in the state of an
        // already set-up user.
        preferences.setPinCode("1234");
        preferences.setInAppShowed(true);
    }

    private void premium() throws Exception {
        // The backend accepts receipts as paid, so the login with this purchase JSON succeeds and
        // User.isPremium turns true; both checks fail the test early otherwise.
        backend.server.setReceiptsPaid(true);
        assertTrue(new LoginTask("{\"productId\":\"premium_monthly\",\"purchaseToken\":\"token-1\"}", "signature")
                .loadDataFromNetwork());
        assertTrue(User.isPremium());
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted fragment transactions, clicks and
        // dialogs take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SecretDoorSettingsFragment openSettings(MainActivity main) {
        // The menu click only queues the fragment transaction; the idle commits it before the
        // container is read. The cast fails if another fragment sits there, and the result is null
        // if none does.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        return (SecretDoorSettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The settings rows shown, by title. */
    private static View row(SecretDoorSettingsFragment settings, String title) {
        // Only child views the RecyclerView has laid out are searched, which is why the class asks
        // for a tall screen; an off-screen row would give null.
        RecyclerView list = settings.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(android.R.id.title);
            // contentEquals compares with any CharSequence, including styled text, where
            // String.equals would be false.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View key(ViewGroup group, String text) {
        // Depth-first search for the first TextView whose text matches exactly. A subtree that
        // holds a match is returned before later siblings are looked at; null when nothing
        // matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            } else if (child instanceof ViewGroup && key((ViewGroup) child, text) != null) {
                return key((ViewGroup) child, text);
            }
        }
        return null;
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so data holds the colour itself rather than a resource reference;
        // the result can be compared with ContextCompat.getColor.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void mainMenuOpensTheSettingsScreen() throws Exception {
        MainActivity main = start(MainActivity.class, null);

        SecretDoorSettingsFragment settings = openSettings(main);

        assertNotNull(settings);
        assertEquals(main.getString(R.string.settings), main.getSupportActionBar().getTitle());
        for (String title : new String[]{"Account", "Themes", "PIN screen", "Private cloud", "Fake PIN",
                "Secret door", "Break-in alerts"}) {
            assertNotNull(title, row(settings, title));
        }
        // This row is absent, which the loop above cannot show since it only finds rows that
        // exist.
        assertNull(row(settings, "Unlock albums"));

        main.onBackPressed();
        idle();
        // Back pops the settings fragment, leaving the container empty.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void premiumRowsSendAFreeUserToThePurchaseScreen() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        SecretDoorSettingsFragment settings = openSettings(main);
        // Cleared so nextStarted returns only the activities started by the row clicks below.
        shadowOf(main).clearNextStartedActivities();

        row(settings, "Fake PIN").performClick();
        assertEquals(InAppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        row(settings, "Secret door").performClick();
        assertEquals(InAppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // A free user's click changes no stored door; 0 is the value before any door is chosen.
        assertEquals(0, preferences.getSecretDoor());
    }

    @Test
    public void premiumUserSetsUpTheCalculatorDoor() throws Exception {
        premium();
        MainActivity main = start(MainActivity.class, null);
        SecretDoorSettingsFragment settings = openSettings(main);
        ListPreference door = (ListPreference) settings.findPreference("secret_door");
        // For a premium user the basic door row is hidden and the list preference starts at "0".
        assertFalse(settings.findPreference("secret_door_basic").isVisible());
        assertEquals("0", door.getValue());

        row(settings, "Secret door").performClick();
        idle();
        // This tag is the one the support preference library uses for the dialog fragment of a
        // list preference.
        DialogFragment choice = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
        ListView entries = ((AlertDialog) choice.getDialog()).getListView();
        // Position 1 is the second entry; picking it leads to the intent below with door_type 1.
        entries.performItemClick(entries.getChildAt(1), 1, entries.getItemIdAtPosition(1));
        idle();

        // Not set up yet: the calculator opens in setup mode, and nothing is stored before it says OK.
        Intent setupIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SecretDoorActivity.class.getName(), setupIntent.getComponent().getClassName());
        assertEquals(1, setupIntent.getIntExtra("mode", -1));
        assertEquals(1, setupIntent.getIntExtra("door_type", -1));
        assertEquals(0, preferences.getSecretDoor());

        Activity setup = start(SecretDoorActivity.class, setupIntent);
        // Typing 1, 2, 3, 4 and = on the calculator completes setup, after which the setup screen
        // finishes with a result.
        for (String k : new String[]{"1", "2", "3", "4", "="}) {
            key((ViewGroup) setup.findViewById(R.id.calc_view), k).performClick();
        }
        assertTrue(setup.isFinishing());
        // The result is handed back by hand, matched by the same intent that started the request,
        // because the two activities are not linked under Robolectric.
        shadowOf(main).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        idle();

        assertEquals(1, preferences.getSecretDoor());
        assertTrue(preferences.isSecretDoorSetUp());
        // The stored door, its set-up flag and the list preference's value all move to 1 only
        // after the result arrives.
        assertEquals("1", door.getValue());
    }

    @Test
    public void pickedThemeRecreatesTheActivityAndStays() throws Exception {
        // Built through a controller because the theme pick recreates the activity; the test
        // relies on controller.get() then returning the new instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int theme5 = ContextCompat.getColor(main, R.color.theme5_color_primary);
        assertEquals(ContextCompat.getColor(main, R.color.theme1_color_primary), colorPrimary(main));
        row(openSettings(main), "Themes").performClick();
        idle();
        Fragment picker = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(picker instanceof ThemeFragment);
        // The current theme's tile carries an image; after the pick, the image moves from tile 1
        // to tile 5 on the recreated screen.
        assertNotNull(((ImageView) picker.getView().findViewById(R.id.theme1)).getDrawable());

        picker.getView().findViewById(R.id.theme5).performClick();
        idle();

        MainActivity recreated = controller.get();
        assertNotSame(main, recreated);
        assertEquals(theme5, colorPrimary(recreated));
        View picker2 = recreated.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertNotNull(((ImageView) picker2.findViewById(R.id.theme5)).getDrawable());
        assertNull(((ImageView) picker2.findViewById(R.id.theme1)).getDrawable());
        // The first main screen is destroyed before new screens start, so the theme below can only
        // come from stored settings.
        controller.pause().stop().destroy();

        // Kept after a restart, on screens with the window's action bar and on those with a Toolbar.
        MainActivity restarted = start(MainActivity.class, null);
        assertEquals(theme5, colorPrimary(restarted));
        AppCompatActivity door = start(SecretDoorActivity.class, SecretDoorActivity.newIntent(SecureApp.getInstance(), 1, 1));
        assertNotNull(door.getSupportActionBar());
        assertEquals(theme5, colorPrimary(door));
    }
}
