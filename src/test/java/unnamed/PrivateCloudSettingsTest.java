/*
 * Builds a registered account with album A1, one synchronized file of 2048 bytes and one
 * in-progress file of 1024 bytes, then shows PrivateCloudSettingsFragment in an MVPActivity. It
 * reads the screen back as the texts of all TextViews, and finds rows by title to click them. Plan
 * must start InAppActivity. Automatic backup and Back up over Wi-Fi only must flip their
 * preferences and cancel or reschedule the JobSyncFileService job.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.service.JobSyncFileService;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tall screen keeps every settings row laid out as a child of the list, which row() needs,
 * since lists only hold views for rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PrivateCloudSettingsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();

    /**
     * Saves an image record in album A1, the album saved in the test, with the given id, sync
     * status and size in bytes.
     */
    private void file(String id, MetaFile.SyncStatus status, long size) throws Exception {
        MetaFile file = new MetaFile(id, MetaFile.Type.IMAGE, id + ".jpg", 1L, size, "A1", false);
        file.setStatus(status);
        file.saveToMetaFile(app);
    }

    /**
     * Collects the text of every TextView under view, parents before children.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        texts(view, all);
        return all;
    }

    /**
     * Finds a row among the list's direct children by exact title; List.contains compares whole
     * strings, so "Plan" does not match a longer text.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void showsTheSizesAndTheAutoBackupSwitchesCancelAndRescheduleTheSync() throws Exception {
        new RegisterTask().loadDataFromNetwork();
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A1", "Holidays", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
        // With 2048 and 1024 bytes, the screen should show 3 KB for both files, 2 KB of 100 MB for
        // the synchronized one and 1 KB for the one in progress.
        file("UP", MetaFile.SyncStatus.SYNCHRONIZED, 2048);
        file("WAIT", MetaFile.SyncStatus.IN_PROGRESS, 1024);
        Screens.bindTaskService();
        // Starts with a pending job, so the first switch has one to cancel.
        SyncFileService.scheduleJob(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        ActivityController<MVPActivity> controller = Robolectric.buildActivity(MVPActivity.class);
        // The theme must be set before setup runs onCreate and inflates the views.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        MVPActivity activity = controller.setup().get();
        PrivateCloudSettingsFragment fragment = (PrivateCloudSettingsFragment) PrivateCloudSettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = activity.findViewById(android.R.id.content);
        // The sizes appear after the fragment is added, so this waits until the last one is on
        // screen before reading.
        Screens.waitFor(() -> texts(screen).contains("1 KB"));

        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("Private cloud"));
        assertTrue(shown.toString(), shown.contains("Free"));
        assertTrue(shown.toString(), shown.contains("3 KB"));
        assertTrue(shown.toString(), shown.contains("2 KB of 100 MB"));
        assertTrue(shown.toString(), shown.contains("1 KB"));

        row(fragment.getListView(), "Plan").performClick();
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Backup starts on, so the first click turns it off and leaves no pending job.
        row(fragment.getListView(), "Automatic backup").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SecureApp.getPreferences().isAutoBackup());
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        // Drops the services started so far, so the next getNextStartedService returns the one the
        // second click starts.
        shadowOf(app).clearStartedServices();
        row(fragment.getListView(), "Automatic backup").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SecureApp.getPreferences().isAutoBackup());
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(JobSyncFileService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncFileService.class.getName(), started.getComponent().getClassName());

        // Wi-Fi only changes the single rescheduled job to require an unmetered network.
        row(fragment.getListView(), "Back up over Wi-Fi only").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SecureApp.getPreferences().isBackupWifi());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, jobs.getAllPendingJobs().get(0).getNetworkType());
        controller.pause().stop().destroy();
    }
}
