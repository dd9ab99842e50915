/*
 * Drives an album's settings screen end to end under Robolectric against a test backend. setUp
 * writes three albums and two encrypted image files in album "A" to disk; each test then opens the
 * main activity, taps an album row and the settings menu item, and checks both the widgets and the
 * metadata read back from disk. The helpers share the controller and main fields, so openAlbum
 * must run before openSettings, dialog, pinScreen and handBack. restart clears that state and the
 * album cache, so the next openAlbum rebuilds the screens from disk. Premium comes from a paid
 * login against the backend rule, and PIN screens are run as separate activities whose results are
 * handed back to main by hand.
 */
package com.belrelix.securedocs.impl.album.settings;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.prompt;
import static com.belrelix.securedocs.impl.Screens.start;
import static com.belrelix.securedocs.impl.Screens.typePin;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.album.list.preview.AlbumPreviewFragment;
import com.belrelix.securedocs.impl.album.settings.cover.CoverAlbumFragment;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.AesCrypto;
import unnamed.AlbumSettingsFragment;
import unnamed.BackendRule;
import unnamed.LoadAlbumsTask;
import unnamed.LoginTask;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;
import unnamed.LockAllAlbumsTask;

/**
 * An album's settings as the user reaches them: the main list opens the album, its menu the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSettingsTest {

    /**
     * The test backend; becomePremium switches its server to accept receipts as paid.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();
    /**
     * Null when no main activity is open; openAlbum uses this to decide whether to launch one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.bindTaskService();
        new RegisterTask().loadDataFromNetwork();
        // These preset the in-app, rate and banner state as already handled and recent before main
        // first opens.
        preferences.setInAppShowed(true);
        preferences.setRateUsCount(1);
        preferences.setLastBannerShowed(System.currentTimeMillis());

        // The order values 1, 2, 3 give the main list rows MAIN_ALBUM, Holiday, Work, so row 1 is
        // always album "A" ("Holiday"), which pinScreen expects.
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbum main = new MetaAlbum("M", MetaAlbum.MAIN_ALBUM, 1, MetaAlbum.CoverType.MAIN_ALBUM, null, false, 1L);
        main.setPreinstalled(true);
        albums.add(main);
        albums.add(new MetaAlbum("A", "Holiday", 2, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        albums.add(new MetaAlbum("B", "Work", 3, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
        // Two image files in album "A" with orders 1 and 2; they become the two "from album" rows
        // in the cover picker.
        file("F1", 1);
        file("F2", 2);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Writes the file's metadata, an encrypted original holding plain text, and an encrypted
     * thumbnail; every file made here belongs to album "A".
     */
    private void file(String id, int order) throws Exception {
        MetaFile file = new MetaFile(id, MetaFile.Type.IMAGE, id + ".jpg", 1L, 2048L, "A", false);
        file.setOrder(order);
        file.saveToMetaFile(app);
        AesCrypto.encryptToFile(new ByteArrayInputStream(("original of " + id).getBytes()), file.getOriginalPath(app));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The thumbnail has to be a real image, so an 8 by 8 RGB picture is encoded as JPEG before
        // it is encrypted.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        AesCrypto.encryptToFile(new ByteArrayInputStream(jpeg.toByteArray()), file.getThumbnailPath(app));
    }

    /**
     * Reads the album list straight from the metadata file, not from any screen, so the result
     * shows what was actually persisted. Returns null when no album has that id; a read failure
     * becomes an AssertionError, so callers need no throws clause.
     */
    private MetaAlbum albumOnDisk(String id) {
        try {
            MetaAlbumList albums = new MetaAlbumList();
            MetaAlbumList.readMetaFile(app, albums);
            for (MetaAlbum album : albums) {
                if (album.id.equals(id)) {
                    return album;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Advances the main looper clock by 20 ms and runs whatever became due, which covers
        // posted work and short delays after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void openMain() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Closes the screens; the next one reads the albums from disk again, as after a restart. */
    private void restart() {
        controller.pause().stop().destroy();
        controller = null;
        // Drops the cached album list so the next load has to read the metadata file again.
        app.clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
    }

    /**
     * Reads only the rows currently attached to the RecyclerView, so it lists what is laid out on
     * screen, not every adapter item.
     */
    private List<String> mainList() {
        RecyclerView albums = main.findViewById(R.id.vRvAlbums);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            titles.add(((TextView) albums.getChildAt(i).findViewById(R.id.vTvAlbumName)).getText().toString());
        }
        return titles;
    }

    private Fragment shown() {
        // Null when the container holds no fragment, as after an album is closed or refused.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Launches main only when none is open, so after restart it builds a fresh one. It then waits
     * until the row exists, because albums load asynchronously, and returns once the preview
     * fragment has a view.
     */
    private void openAlbum(int row) throws Exception {
        if (controller == null) {
            openMain();
        }
        RecyclerView albums = main.findViewById(R.id.vRvAlbums);
        waitFor(() -> albums.getChildCount() > row);
        albums.getChildAt(row).performClick();
        idle();
        waitFor(() -> shown() instanceof AlbumPreviewFragment && ((AlbumPreviewFragment) shown()).getView() != null);
    }

    private AlbumSettingsFragment openSettings(String title) throws Exception {
        // The album must already be open, because the settings item belongs to main's menu while
        // the preview is shown.
        shadowOf(main).clickMenuItem(R.id.settings);
        idle();
        AlbumSettingsFragment settings = (AlbumSettingsFragment) shown();
        // The album_name summary only equals the title once the settings have loaded the album, so
        // this wait marks the screen as ready.
        waitFor(() -> title.equals(String.valueOf(settings.findPreference("album_name").getSummary())));
        return settings;
    }

    private void back() {
        main.getSupportFragmentManager().popBackStack();
        idle();
    }

    /**
     * Waits for the tagged fragment and returns its dialog; it fails with a cast error if that
     * fragment is not a DialogFragment holding an AlertDialog.
     */
    private AlertDialog dialog(String tag) throws Exception {
        FragmentManager fragments = main.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog();
    }

    /** Types a name into the rename dialog and confirms it. */
    private void rename(AlbumSettingsFragment settings, String name) throws Exception {
        settings.findPreference("album_name").performClick();
        AlertDialog dialog = dialog("rename_album_dialog");
        EditText field = dialog.findViewById(R.id.vEtAlbumName);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes for refused names too, so waiting for it to leave makes the latest
        // toast the one this rename produced.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rename_album_dialog") == null);
    }

    private void becomePremium() throws Exception {
        backend.server.setReceiptsPaid(true);
        // A login carrying a purchase receipt and signature; with receipts paid, it has to leave
        // the user premium.
        assertTrue(new LoginTask("{\"orderId\":\"GPA.0001\",\"productId\":\"premium_monthly\"}", "signature")
                .loadDataFromNetwork());
        assertTrue(User.isPremium());
    }

    /** Runs the PIN screen the app asked for and hands its result back; returns the PIN screen. */
    private SignInActivity pinScreen(int mode) {
        // Consumes the next activity main started for a result and checks that it is the PIN
        // screen for album "A" in the given mode. It then starts that screen with the same intent,
        // so handBack can match the result to the request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(mode, request.intent.getIntExtra("pin_mode", -1));
        assertEquals("A", request.intent.getStringExtra("album_id"));
        return start(SignInActivity.class, request.intent);
    }

    private void handBack(SignInActivity signIn) {
        // The PIN screen must already have finished on its own; receiveResult then feeds its
        // result code and data to main as if the system had returned them.
        assertTrue(signIn.isFinishing());
        Intent request = signIn.getIntent();
        shadowOf(main).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
    }

    // ---- jobs

    @Test
    public void renameRefusesTheMainAlbumAndBadNamesAndShowsTheNewNameEverywhere() throws Exception {
        // Row 0 is the preinstalled main album, whose name must not be editable.
        openAlbum(0);
        AlbumSettingsFragment mainAlbum = openSettings(MetaAlbum.MAIN_ALBUM);
        mainAlbum.findPreference("album_name").performClick();
        idle();
        // No rename dialog appears for it; the two backs that follow pop the settings and then the
        // preview.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rename_album_dialog"));
        back();
        back();

        openAlbum(1);
        AlbumSettingsFragment settings = openSettings("Holiday");
        settings.findPreference("album_name").performClick();
        AlertDialog dialog = dialog("rename_album_dialog");
        assertEquals("Holiday", ((EditText) dialog.findViewById(R.id.vEtAlbumName)).getText().toString());
        // Cancelling leaves the field's prefilled name unsaved.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // A name of spaces only is refused as empty.
        rename(settings, "   ");
        assertEquals(app.getString(R.string.empty_album_name), ShadowToast.getTextOfLatestToast());
        // The literal text "null" is refused as empty too.
        rename(settings, "null");
        assertEquals(app.getString(R.string.empty_album_name), ShadowToast.getTextOfLatestToast());
        // "work" differs from "Work" only in case but still counts as an existing name.
        rename(settings, "work");
        assertEquals(app.getString(R.string.album_name_exist), ShadowToast.getTextOfLatestToast());
        // None of the three refused names reached the disk.
        assertEquals("Holiday", albumOnDisk("A").title);

        rename(settings, "Trips");
        waitFor(() -> "Trips".equals(String.valueOf(settings.findPreference("album_name").getSummary())));
        assertEquals("Trips", albumOnDisk("A").title);

        back();
        // The first back returns to the preview, whose action bar title must already show the new
        // name.
        waitFor(() -> "Trips".equals(String.valueOf(main.getSupportActionBar().getTitle())));
        back();
        waitFor(() -> mainList().equals(Arrays.asList(MetaAlbum.MAIN_ALBUM, "Trips", "Work")));
    }

    @Test
    public void albumPasswordIsSetAndAWrongPinKeepsTheAlbumClosedAndTheRightOneOpensAndClearsIt() throws Exception {
        // Before premium, tapping the password row opens the purchase screen instead of a PIN
        // screen; back then pops the settings.
        openAlbum(1);
        openSettings("Holiday").findPreference("album_password").performClick();
        assertEquals(InAppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        back();

        becomePremium();
        AlbumSettingsFragment settings = openSettings("Holiday");
        assertEquals(app.getString(R.string.album_unlocked), settings.findPreference("album_password").getSummary());
        settings.findPreference("album_password").performClick();
        // Mode 5 is the one used both to set and to remove an album password; the prompt tells the
        // two apart.
        SignInActivity create = pinScreen(5);
        assertEquals(app.getString(R.string.album_create_password), prompt(create));
        // The PIN is entered twice, as the second entry confirms the first.
        typePin(create, "1234");
        typePin(create, "1234");
        handBack(create);
        waitFor(() -> app.getString(R.string.album_locked).equals(String.valueOf(settings.findPreference("album_password").getSummary())));
        // Stored under the album's own key: the same PIN reads differently for another album.
        String stored = albumOnDisk("A").password;
        // Encryption is deterministic for a given key: encrypting "1234" again with "A" reproduces
        // the stored text exactly.
        assertEquals("1234", AesCrypto.decryptString(stored, "A"));
        assertEquals(stored, AesCrypto.encryptString("1234", "A"));
        assertNotEquals(stored, AesCrypto.encryptString("1234", "B"));

        // The next start locks it, as the app's PIN entry does.
        restart();
        // Marks the albums locked, which is what the preference for "A" later reflects.
        new LockAllAlbumsTask().loadDataFromNetwork();
        openAlbum(1);
        // Opening a locked album asks for its PIN in mode 6 before the preview appears.
        SignInActivity check = pinScreen(6);
        assertEquals(app.getString(R.string.album_check_password), prompt(check));
        typePin(check, "9999");
        assertEquals(app.getString(R.string.album_check_error_password), prompt(check));
        // A wrong PIN shows the error prompt and keeps the screen open for another try.
        assertFalse(check.isFinishing());
        // Giving up with back still finishes the screen; main then shows no album, and "A" stays
        // locked.
        check.onBackPressed();
        handBack(check);
        assertNull(shown());
        assertTrue(preferences.getBooleanPreference("A"));

        openAlbum(1);
        SignInActivity unlock = pinScreen(6);
        // The right PIN opens the preview and clears the lock flag for "A".
        typePin(unlock, "1234");
        handBack(unlock);
        assertTrue(shown() instanceof AlbumPreviewFragment);
        assertFalse(preferences.getBooleanPreference("A"));

        AlbumSettingsFragment reopened = openSettings("Holiday");
        reopened.findPreference("album_password").performClick();
        // The same mode 5 now asks for deletion, because the album already has a password.
        SignInActivity remove = pinScreen(5);
        assertEquals(app.getString(R.string.album_delete_password), prompt(remove));
        typePin(remove, "1234");
        handBack(remove);
        waitFor(() -> app.getString(R.string.album_unlocked).equals(String.valueOf(reopened.findPreference("album_password").getSummary())));
        // Removing the password stores an empty string, not null.
        assertEquals("", albumOnDisk("A").password);
    }

    /**
     * Opens the cover picker and waits until exactly count rows are laid out, which only happens
     * once the album's files have been added.
     */
    private CoverAlbumFragment openCovers(AlbumSettingsFragment settings, int count) throws Exception {
        settings.findPreference("album_cover").performClick();
        idle();
        CoverAlbumFragment covers = (CoverAlbumFragment) shown();
        RecyclerView list = main.findViewById(R.id.vRvCovers);
        waitFor(() -> list.getChildCount() == count);
        return covers;
    }

    /**
     * Checks the tick on the row laid out at that position, so it needs every row on screen.
     */
    private boolean ticked(int position) {
        RecyclerView list = main.findViewById(R.id.vRvCovers);
        return list.getChildAt(position).findViewById(R.id.vIvCoverSelected).getVisibility() == View.VISIBLE;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void coverPickedFromTheBuiltInOnesOrTheAlbumIsKeptAfterARestartAndCanBeSwitchedOff() throws Exception {
        becomePremium();
        openAlbum(1);
        // A tap on the cover row before the album has loaded opens nothing.
        shadowOf(main).clickMenuItem(R.id.settings);
        // The settings fragment is added without idling, so the cover tap below lands before the
        // album has loaded.
        main.getSupportFragmentManager().executePendingTransactions();
        AlbumSettingsFragment settings = (AlbumSettingsFragment) shown();
        settings.findPreference("album_cover").performClick();
        waitFor(() -> "Holiday".equals(String.valueOf(settings.findPreference("album_name").getSummary())));
        // The settings screen is still shown after loading, so the early tap was ignored.
        assertEquals(settings, shown());
        // A header, the built-in covers but the last two, a header and the album's two files.
        openCovers(settings, 1 + 4 + 1 + 2);
        SwitchCompat custom = main.findViewById(R.id.vScCover);
        RecyclerView list = main.findViewById(R.id.vRvCovers);
        // The switch starts off because the album's cover type is the default one.
        assertFalse(custom.isChecked());
        // Position 0 heads the four built-in covers and position 5 heads the album's files: 1 + 4
        // = 5.
        assertEquals(app.getString(R.string.default_covers), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.covers_from_album), ((TextView) list.getChildAt(5)).getText().toString());

        // Turning the switch on is what allows a cover to be chosen.
        custom.performClick();
        idle();
        // Position 3 is the third built-in cover; the album stores it as coverPhotoId "2".
        list.getChildAt(3).performClick();
        waitFor(() -> "2".equals(albumOnDisk("A").coverPhotoId));

        restart();
        openAlbum(1);
        ImageView header = main.findViewById(R.id.ll_image);
        // After a restart the preview header is drawn from the orange cover resource, which is
        // what coverPhotoId "2" now yields.
        assertEquals(R.drawable.ic_cover_orange, shadowOf(header.getDrawable()).getCreatedFromResId());
        openCovers(openSettings("Holiday"), 8);
        SwitchCompat reopened = main.findViewById(R.id.vScCover);
        RecyclerView covers = main.findViewById(R.id.vRvCovers);
        assertTrue(reopened.isChecked());
        assertTrue(ticked(3));

        // Position 6, the first file row, stores "F2", so the file with the higher order is listed
        // first.
        covers.getChildAt(6).performClick();
        waitFor(() -> "F2".equals(albumOnDisk("A").coverPhotoId));
        // Picking a file moves the single tick from the built-in row to the file row.
        assertTrue(ticked(6));
        assertFalse(ticked(3));

        // Switching off clears the stored cover to an empty string and removes every tick.
        reopened.performClick();
        waitFor(() -> "".equals(albumOnDisk("A").coverPhotoId));
        waitFor(() -> !reopened.isChecked() && !ticked(6));
        back();
        // Back from the picker returns to the settings, not to the preview.
        assertTrue(shown() instanceof AlbumSettingsFragment);
    }

    @Test
    public void freeUsersDeleteTheAlbumForGoodAndItLeavesTheMainList() throws Exception {
        openAlbum(1);
        openSettings("Holiday");
        // Delete is a menu item on main, reachable while the settings are shown.
        shadowOf(main).clickMenuItem(R.id.delete);
        AlertDialog alert = dialog("alertDialog");
        assertEquals(app.getString(R.string.album_delete_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // For a free user, the dialog warns of permanent deletion.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming closes the album completely, leaving no fragment in the container.
        waitFor(() -> shown() == null);
        assertEquals(app.getString(R.string.album_delete_toast), ShadowToast.getTextOfLatestToast());
        waitFor(() -> mainList().equals(Arrays.asList(MetaAlbum.MAIN_ALBUM, "Work")));
        // The album stays in the metadata file, flagged as deleted, while the original of F1 is
        // removed from its file folder.
        assertTrue(albumOnDisk("A").isDeleted);
        assertFalse(new File(MetaFile.getFileDir(app, "F1"), MetaFile.ORIGINAL_FILE_NAME).exists());
        // The list still lacks Holiday after a restart, so the deleted flag survives a fresh read
        // from disk.
        restart();
        openMain();
        waitFor(() -> mainList().equals(Arrays.asList(MetaAlbum.MAIN_ALBUM, "Work")));
    }

    @Test
    public void premiumUsersDeleteTheAlbumAndItsFilesGoToTheTrash() throws Exception {
        becomePremium();
        openAlbum(1);
        openSettings("Holiday");
        shadowOf(main).clickMenuItem(R.id.delete);
        // For a premium user, the dialog offers to move the files to the trash instead.
        AlertDialog alert = dialog("alertDialog");
        assertEquals(app.getString(R.string.move_all_files_to_trash),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shown() == null);
        // Deleting creates a trash album, which the main list shows after Work.
        waitFor(() -> mainList().equals(Arrays.asList(MetaAlbum.MAIN_ALBUM, "Work", app.getString(R.string.trash))));
        assertTrue(albumOnDisk("A").isDeleted);
        // F1's own metadata now names the trash album, and its original file still exists.
        MetaFile moved = MetaFile.readFromMetaFile(new File(MetaFile.getFileDir(app, "F1"), MetaFile.META_FILE_NAME));
        assertTrue(albumOnDisk(moved.albumId).isTrash);
        assertTrue(new File(moved.getOriginalPath(app)).exists());
    }
}
