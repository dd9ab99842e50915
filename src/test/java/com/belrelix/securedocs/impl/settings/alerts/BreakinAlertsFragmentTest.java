/*
 * Runs the break-in alerts fragment inside a plain MVPActivity under Robolectric, with two alert
 * photos in the app's alerts folder made before each test. Each test first stores a premium or
 * free user, then opens the fragment and waits on the main looper for its list to fill. Taps,
 * swipes, switch clicks and permission answers are fed in by hand, and their effects are read from
 * the files, the stored preferences and the views. Activities the screen starts are read back from
 * the shadow activity, and the preview screen is started from that intent. The host is destroyed
 * after each test.
 */
package com.belrelix.securedocs.impl.settings.alerts;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.start;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.settings.alerts.adapter.AlertsAdapter;
import com.belrelix.securedocs.impl.settings.alerts.preview.AlertsPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import unnamed.DateUtils2;
import unnamed.FileUtils;

/**
 * The break-in alerts screen, hosted as the settings screen hosts it: the photos newest first, a
 * tap opens the photo, a swipe deletes it; free users only see the premium prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakinAlertsFragmentTest {

    private final SecureApp app = SecureApp.getInstance();
    private ActivityController<MVPActivity> controller;
    private MVPActivity host;
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        Screens.bindTaskService();
        File dir = FileUtils.getAlertsDir(app);
        older = new File(dir, "1000.jpg");
        // The names and the modification times below both put "2000" after "1000", so newer is
        // expected first in the list.
        newer = new File(dir, "2000.jpg");
        // An empty file is enough for the older entry; only the newer one is opened as an image.
        assertTrue(older.createNewFile());
        // The newer one is a real photo, as wide as the preview screen.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", newer);
        // Three hours and one hour ago, so the two photos are an hour apart.
        older.setLastModified(System.currentTimeMillis() - 3 * 3600 * 1000L);
        newer.setLastModified(System.currentTimeMillis() - 3600 * 1000L);
    }

    @After
    public void close() {
        // Stopped, so its task manager lets go of the task service before the next test.
        controller.pause().stop().destroy();
    }

    private static void user(boolean premium) {
        // A user with an e-mail and a subscription expiring a day from now; premium decides
        // whether the subscription counts as activated.
        User user = new User();
        user.email = "someone@mail.com";
        user.subscription = new User.Subscription();
        user.subscription.subscriptionActivated = premium;
        user.subscription.subscriptionExpires = DateUtils2.formatDateWithPattern(
                System.currentTimeMillis() + 24 * 3600 * 1000L, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        User.saveUser(user);
    }

    private BreakinAlertsFragment open() {
        controller = Robolectric.buildActivity(MVPActivity.class);
        // The settings host has no window action bar: the screen brings its own toolbar.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        host = controller.setup().get();
        BreakinAlertsFragment fragment = new BreakinAlertsFragment();
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void swipe(RecyclerView list, View row) {
        // Presses at x = 10 on the row's middle, then moves right in ten steps of a tenth of the
        // row width, 10 ms apart, and lifts at 110 ms. For a row 320 wide, x ends at 330, past the
        // right edge.
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x = 10 + i * row.getWidth() / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the swipe animation and the deletion it triggers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsPhotosNewestFirstOpensOneAndDeletesOneBySwipe() throws Exception {
        user(true);
        BreakinAlertsFragment fragment = open();
        RecyclerView list = host.findViewById(R.id.vRvAlerts);
        AlertsAdapter adapter = (AlertsAdapter) list.getAdapter();
        // Both counts are awaited: the adapter may hold the items before the list has laid out the
        // rows the test clicks.
        waitFor(() -> adapter.getItemCount() == 2 && list.getChildCount() == 2);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(((Switch) host.findViewById(R.id.vSwAlerts)).isChecked());
        assertEquals(newer, adapter.getAlert(0));
        assertEquals(older, adapter.getAlert(1));
        // Each row shows some information about its photo; only that the text is not empty is
        // checked.
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.vTvAlertInfo)).getText().toString().isEmpty());

        list.getChildAt(0).performClick();
        Intent preview = nextStarted(host);
        assertEquals(AlertsPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the photo's file path in the image_path extra.
        assertEquals(newer.getPath(), preview.getStringExtra("image_path"));
        AlertsPreviewActivity previewScreen = start(AlertsPreviewActivity.class, preview);
        ImageView photo = previewScreen.findViewById(R.id.vIvPreview);
        waitFor(() -> photo.getDrawable() != null);
        // The drawable's size equals the 320 by 240 image written in setUp, so the preview loaded
        // that very file.
        assertEquals(320, photo.getDrawable().getIntrinsicWidth());
        assertEquals(240, photo.getDrawable().getIntrinsicHeight());

        swipe(list, list.getChildAt(0));
        // The swipe deletes the newer file and removes its row, leaving the older one first.
        waitFor(() -> !newer.exists());
        assertTrue(older.exists());
        assertEquals(1, adapter.getItemCount());
        assertEquals(older, adapter.getAlert(0));
    }

    @Test
    public void freeUserSeesOnlyThePremiumPrompt() throws Exception {
        user(false);
        open();
        // Half a second of looper time lets delayed loading run, so an empty list is not just one
        // still loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(host.findViewById(R.id.vSwAlerts).isEnabled());
        assertEquals(View.VISIBLE, host.findViewById(R.id.vLlEmpty).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.vRvAlerts).getVisibility());
        assertEquals(0, host.<RecyclerView>findViewById(R.id.vRvAlerts).getAdapter().getItemCount());
    }

    @Test
    public void switchingAlertsOnAsksForTheCameraAndLoadsThePhotos() throws Exception {
        user(true);
        SecureApp.getPreferences().setBreakInAlerts(false);
        open();
        Switch toggle = host.findViewById(R.id.vSwAlerts);
        assertFalse(toggle.isChecked());
        assertEquals(View.VISIBLE, host.findViewById(R.id.vLlEmpty).getVisibility());

        // Granted before the click, so the switch goes straight on without a permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        toggle.performClick();
        RecyclerView list = host.findViewById(R.id.vRvAlerts);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertTrue(SecureApp.getPreferences().isBreakInAlerts());
        assertEquals(app.getString(R.string.on), ((TextView) host.findViewById(R.id.vTvAlertsStatus)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Pending work from the first click is drained before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        toggle.performClick();
        // Lets the switch's debounced click listener take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SecureApp.getPreferences().isBreakInAlerts());
        assertEquals(View.VISIBLE, host.findViewById(R.id.vLlEmpty).getVisibility());
    }

    @Test
    public void switchingOnExplainsTheCameraFirstAndARefusalKeepsAlertsOff() throws Exception {
        user(true);
        SecureApp.getPreferences().setBreakInAlerts(false);
        open();
        // With a rationale due, the switch first shows an explanation dialog; its positive button
        // leads to the actual permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        host.findViewById(R.id.vSwAlerts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // As with activity requests, only the low 16 bits hold the fragment's own request code,
        // 12.
        assertEquals(12, request.requestCode & 0xffff);
        // The denial is delivered by hand, since no real permission prompt answers under
        // Robolectric.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SecureApp.getPreferences().isBreakInAlerts());
        assertFalse(((Switch) host.findViewById(R.id.vSwAlerts)).isChecked());
        // A denial keeps alerts off, unchecks the switch and shows a toast saying camera
        // permission was denied.
        assertEquals(app.getString(R.string.permission_camera_denied), ShadowToast.getTextOfLatestToast());
    }
}
