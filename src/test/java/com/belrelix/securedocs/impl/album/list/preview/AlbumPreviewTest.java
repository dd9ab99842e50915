/*
 * Drives the album screen of the app the way a user does, inside Robolectric, against a backend
 * supplied by the rule, and checks both what the screen shows and what ends up on disk. Each test
 * starts from the same vault made in setUp: two albums and three encrypted image files, all in the
 * first album. The helpers open the main screen, tap an album row and wait for the looper to
 * deliver results; the tests then select, move, share, export, delete or drag files. Persistence
 * is checked by reading meta files directly, or by restarting the main screen after clearing the
 * cached album list.
 */
package com.belrelix.securedocs.impl.album.list.preview;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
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
import com.belrelix.securedocs.impl.album.list.preview.adapter.AlbumPreviewAdapterGridImpl;
import com.belrelix.securedocs.impl.album.list.preview.adapter.AlbumPreviewAdapterListImpl;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.AesCrypto;
import unnamed.AlertDialogFragment;
import unnamed.BackendRule;
import unnamed.FileUtils;
import unnamed.LoadAlbumsTask;
import unnamed.LoginTask;
import unnamed.RegisterTask;
import unnamed.SecretDoorSettingsFragment;
import unnamed.SecurePreferences;

/**
 * The album screen as the user reaches it: the main screen's album row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewTest {

    /**
     * Supplies the backend that RegisterTask and LoginTask talk to; becomePremium uses its server
     * to mark receipts as paid.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();
    /**
     * Null until the first openAlbum call, and set back to null by restart so the next openAlbum
     * builds a fresh MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Registers a user and writes the vault every test starts from: Holiday (id A, order 1)
     * holding F1..F3 with orders 1..3, and an empty Work (id B, order 2).
     */
    @Before
    public void setUp() throws Exception {
        Screens.bindTaskService();
        new RegisterTask().loadDataFromNetwork();
        // These three preferences keep the in-app offer, the rate prompt and the banner from
        // opening over the album screen. The first test relies on this when it expects no started
        // activity; the empty-album test undoes the banner time to get the offer.
        preferences.setInAppShowed(true);
        preferences.setRateUsCount(1);
        preferences.setLastBannerShowed(System.currentTimeMillis());

        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Holiday", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        albums.add(new MetaAlbum("B", "Work", 2, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
        file("F1", "one.jpg", 1);
        file("F2", "two.jpg", 2);
        file("F3", "three.jpg", 3);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the data a user's imports leave on disk

    private static byte[] original(String id) {
        // The plaintext each vault file is encrypted from, so export and share tests can compare
        // the decrypted output byte for byte.
        return ("original of " + id).getBytes();
    }

    /**
     * A real 8x8 JPEG, so the encrypted thumbnail can be decoded into a drawable when the grid
     * shows it.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Writes one image file into album A with size 2048 bytes, which the list view shows as "2
     * KB". Its meta file, its encrypted original and its encrypted thumbnail are stored at the
     * paths the app itself computes.
     */
    private void file(String id, String name, int order) throws Exception {
        MetaFile file = new MetaFile(id, MetaFile.Type.IMAGE, name, 1L, 2048L, "A", false);
        file.setOrder(order);
        file.saveToMetaFile(app);
        AesCrypto.encryptToFile(new ByteArrayInputStream(original(id)), file.getOriginalPath(app));
        AesCrypto.encryptToFile(new ByteArrayInputStream(jpeg()), file.getThumbnailPath(app));
    }

    /**
     * Reads the file's meta file straight from its directory rather than from any cache, so
     * assertions see only what was persisted.
     */
    private MetaFile onDisk(String id) throws Exception {
        return MetaFile.readFromMetaFile(new File(MetaFile.getFileDir(app, id), MetaFile.META_FILE_NAME));
    }

    /**
     * Looks up an album by title in the persisted album list. It returns null when no album has
     * that title, which the free-delete test uses to show that no Trash album was created.
     */
    private MetaAlbum albumOnDisk(String title) throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, albums);
        for (MetaAlbum album : albums) {
            if (album.title.equals(title)) {
                return album;
            }
        }
        return null;
    }

    // ---- what the user does

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 20 ms, which lets clicks,
        // dialogs and posted callbacks take effect before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Reuses the running MainActivity when there is one, so after popBackStack the same screen's
     * album list is tapped again. Rows are counted in display order: 0 and 1 are the albums from
     * setUp, and 2 is Trash once it exists.
     */
    private AlbumPreviewFragment openAlbum(int row) throws Exception {
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
        }
        RecyclerView albums = main.findViewById(R.id.vRvAlbums);
        waitFor(() -> albums.getChildCount() > row);
        albums.getChildAt(row).performClick();
        idle();
        AlbumPreviewFragment fragment = (AlbumPreviewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until every adapter item has a child view. Only then does getChildAt(position) in
        // select and the tests line up with the adapter position, which holds only while all files
        // fit on screen.
        waitFor(() -> fragment.adapter != null && fragment.mRecyclerView.getChildCount() == fragment.adapter.getItemCount());
        return fragment;
    }

    /** Closes the screens and reopens the main screen with the albums read from disk again. */
    private void restart() {
        controller.pause().stop().destroy();
        controller = null;
        app.clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
    }

    private List<String> shownIds(AlbumPreviewFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (MetaFile file : fragment.adapter.getFiles()) {
            ids.add(file.id);
        }
        return ids;
    }

    /**
     * Turns on selection mode from the menu and then taps each given position. With no positions
     * it only enters the mode, which the select-all test needs before it taps select_all.
     */
    private void select(AlbumPreviewFragment fragment, int... positions) {
        shadowOf(main).clickMenuItem(R.id.select_objects);
        idle();
        for (int position : positions) {
            fragment.mRecyclerView.getChildAt(position).performClick();
            idle();
        }
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Waits for the dialog fragment with this tag to be added, then returns the AlertDialog it
     * shows.
     */
    private AlertDialog dialog(String tag) throws Exception {
        FragmentManager fragments = main.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog();
    }

    /** Answers yes to the alert and returns its message. */
    private String confirm() throws Exception {
        AlertDialog alert = dialog("alertDialog");
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /**
     * Waits for the move sheet to list exactly count albums. The album being viewed is left out,
     * so moving from Holiday lists only Work, and moving from Trash lists Holiday and Work.
     */
    private RecyclerView moveSheetAlbums(int count) throws Exception {
        FragmentManager fragments = main.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag("bottom_sheet_dialog") != null);
        DialogFragment sheet = (DialogFragment) fragments.findFragmentByTag("bottom_sheet_dialog");
        RecyclerView albums = sheet.getDialog().findViewById(R.id.vRvAlbumList);
        waitFor(() -> albums.getChildCount() == count);
        return albums;
    }

    /**
     * Makes the server treat receipts as paid, then logs in with a purchase receipt and a
     * signature so the user becomes premium. Several features asserted below depend on that:
     * covers and the trash.
     */
    private void becomePremium() throws Exception {
        backend.server.setReceiptsPaid(true);
        assertTrue(new LoginTask("{\"orderId\":\"GPA.0001\",\"productId\":\"premium_monthly\"}", "signature")
                .loadDataFromNetwork());
        assertTrue(User.isPremium());
    }

    // ---- jobs

    @Test
    public void albumRowOpensTheAlbumWithItsFilesAndDecryptedThumbnails() throws Exception {
        // Shows files in descending order, so F3 (order 3) comes first. The sync icon is set
        // straight away, but the thumbnail is decrypted and decoded later, hence the waitFor.
        AlbumPreviewFragment fragment = openAlbum(0);

        assertEquals("Holiday", main.getSupportActionBar().getTitle());
        assertTrue(fragment.adapter instanceof AlbumPreviewAdapterGridImpl);
        assertEquals(Arrays.asList("F3", "F2", "F1"), shownIds(fragment));
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
        View first = fragment.mRecyclerView.getChildAt(0);
        assertNotNull(((ImageView) first.findViewById(R.id.vIvSyncStatus)).getDrawable());
        waitFor(() -> ((ImageView) first.findViewById(R.id.vIvThumbnail)).getDrawable() != null);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void emptyAlbumShowsItsEmptyStateAndAFreeUserIsOfferedPremium() throws Exception {
        // A banner time of 0 lets the premium offer show when the album opens, unlike in the other
        // tests.
        preferences.setLastBannerShowed(0);

        AlbumPreviewFragment fragment = openAlbum(1);

        assertEquals("Work", main.getSupportActionBar().getTitle());
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_album_preview).getVisibility());
        assertEquals(InAppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void lockedAlbumAsksForItsPasswordAndACancelLeavesIt() throws Exception {
        // A true boolean preference keyed by the album id marks album A as locked, so opening it
        // starts sign-in for a result instead of showing the files.
        preferences.setBooleanPreference("A", true);
        openAlbum(0);

        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(6, signIn.intent.getIntExtra("pin_mode", -1));
        assertEquals("A", signIn.intent.getStringExtra("album_id"));
        // A cancelled sign-in takes the album fragment out of the container, so the files are
        // never shown.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** The titles of the items the toolbar's menu offers. */
    private static List<String> offered(Toolbar toolbar) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            if (toolbar.getMenu().getItem(i).isVisible()) {
                titles.add(toolbar.getMenu().getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    private static void choose(Toolbar toolbar, int id) {
        // Triggers the item as a tap would, through the menu's own dispatch.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void theAlbumMenuSwitchesGridAndListTheModeIsKeptAndTheMainMenuComesBack() throws Exception {
        AlbumPreviewFragment fragment = openAlbum(0);
        Toolbar mainToolbar = main.findViewById(R.id.toolbar);
        String list = main.getString(R.string.list_view);
        String grid = main.getString(R.string.grid_view);
        String settings = main.getString(R.string.settings);
        String select = main.getString(R.string.select_objects);

        // The album screen has its own toolbar while the main one is hidden; the menu offers the
        // mode that is not active. The chosen mode is saved as isList on the album's meta, and it
        // survives a restart.
        assertEquals(View.GONE, mainToolbar.getVisibility());
        assertEquals(Arrays.asList(list, settings, select), offered(fragment.toolbar));
        choose(fragment.toolbar, R.id.listView);
        waitFor(() -> fragment.adapter instanceof AlbumPreviewAdapterListImpl
                && fragment.mRecyclerView.getChildCount() == 3);
        View row = fragment.mRecyclerView.getChildAt(0);
        assertEquals("three.jpg", ((TextView) row.findViewById(R.id.vTvFileName)).getText().toString());
        assertEquals("2 KB", ((TextView) row.findViewById(R.id.vTvFileSize)).getText().toString());
        assertTrue(albumOnDisk("Holiday").isList);
        assertEquals(Arrays.asList(grid, settings, select), offered(fragment.toolbar));

        restart();
        AlbumPreviewFragment reopened = openAlbum(0);
        assertTrue(reopened.adapter instanceof AlbumPreviewAdapterListImpl);

        choose(reopened.toolbar, R.id.gridView);
        waitFor(() -> reopened.adapter instanceof AlbumPreviewAdapterGridImpl);
        // The switch back to grid is saved after the adapter changes, so the test polls the disk
        // instead of checking once.
        waitFor(() -> !isListOnDisk());
        assertEquals(Arrays.asList(list, settings, select), offered(reopened.toolbar));

        // Back returns to the album list, whose toolbar comes back showing only settings, and
        // settings opens SecretDoorSettingsFragment in the container.
        main.onBackPressed();
        idle();
        Toolbar listToolbar = main.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, listToolbar.getVisibility());
        assertEquals(Arrays.asList(settings), offered(listToolbar));
        choose(listToolbar, R.id.action_settings);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SecretDoorSettingsFragment);
    }

    /**
     * Turns a failed read into an AssertionError so the check can run inside a waitFor lambda and
     * still fail the test.
     */
    private boolean isListOnDisk() {
        try {
            return albumOnDisk("Holiday").isList;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void moveSheetCreatesAnAlbumRefusingBlankAndTakenNamesAndMovesIntoIt() throws Exception {
        AlbumPreviewFragment fragment = openAlbum(0);
        // Position 0 is F3, the file that should end up in the new album.
        select(fragment, 0);
        tap(R.id.ib_move_to_album);
        RecyclerView albums = moveSheetAlbums(1);
        assertEquals("Work", ((TextView) albums.getChildAt(0).findViewById(R.id.vTvAlbumName)).getText().toString());

        FragmentManager fragments = main.getSupportFragmentManager();
        ((DialogFragment) fragments.findFragmentByTag("bottom_sheet_dialog")).getDialog()
                .findViewById(R.id.vLlCreateAlbum).performClick();
        idle();
        AlertDialog create = dialog("create_album_dialog");
        EditText name = create.findViewById(R.id.vEtAlbumName);

        // A name of only spaces is rejected as empty, so names are trimmed before the check.
        name.setText("   ");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> name.getError() != null);
        assertEquals(main.getString(R.string.empty_album_name), name.getError().toString());

        // " work " is refused as an existing name, which shows that the comparison also trims and
        // ignores case against "Work".
        name.setText(" work ");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.album_name_exist).equals(String.valueOf(name.getError())));

        // A free name creates the album and moves the selected file in one step, leaving two files
        // in Holiday.
        name.setText("Trips");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.adapter.getItemCount() == 2);

        MetaAlbum trips = albumOnDisk("Trips");
        // The new album gets order 3, one past Work's order 2, and an upper-case id; F3 now points
        // to that id. Both dialogs close and a success toast is shown.
        assertEquals(3, trips.order);
        assertEquals(trips.id.toUpperCase(), trips.id);
        assertEquals(trips.id, onDisk("F3").albumId);
        waitFor(() -> fragments.findFragmentByTag("create_album_dialog") == null
                && fragments.findFragmentByTag("bottom_sheet_dialog") == null);
        assertEquals(main.getString(R.string.move_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedFilesMoveToAnotherAlbum() throws Exception {
        // covers are a premium feature
        becomePremium();
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, albums);
        // Album lookup goes through a comparable album built from the id only, so indexOf matches
        // on id. Setting coverPhotoId on Work changes the picture its row shows in the move sheet.
        albums.get(albums.indexOf(MetaAlbum.createComparableMetaAlbum("B"))).coverPhotoId = "2";
        MetaAlbumList.saveToMetaFile(app, albums);
        AlbumPreviewFragment fragment = openAlbum(0);
        // Positions 0 and 2 are F3 and F1, so only F2 stays behind.
        select(fragment, 0, 2);
        tap(R.id.ib_move_to_album);

        // The target album shows its built-in cover as its picture.
        RecyclerView targets = moveSheetAlbums(1);
        ImageView icon = targets.getChildAt(0).findViewById(R.id.vIvAlbumIcon);
        assertEquals(R.drawable.ic_cover_orange_thumb, shadowOf(icon.getDrawable()).getCreatedFromResId());
        targets.getChildAt(0).performClick();
        waitFor(() -> fragment.adapter.getItemCount() == 1);

        assertEquals(Arrays.asList("F2"), shownIds(fragment));
        assertEquals("B", onDisk("F3").albumId);
        assertEquals("B", onDisk("F1").albumId);
        // Moving changes the album id but keeps the file's order, and the selection mode ends
        // afterwards.
        assertEquals(3, onDisk("F3").order);
        assertEquals(null, fragment.actionMode);
    }

    @Test
    public void selectAllSharesThroughTheChooserWithFileProviderUris() throws Exception {
        // main is null here because no screen is open yet, so the application's package manager is
        // used. The test registers two activities that accept multiple images: one in another
        // package and one in the app's own package.
        PackageManager packages = main == null ? app.getPackageManager() : main.getPackageManager();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        ComponentName other = new ComponentName("com.other.messenger", "com.other.messenger.ShareActivity");
        ComponentName self = new ComponentName(app.getPackageName(), "com.belrelix.securedocs.ShareTarget");
        shadowOf(packages).addActivityIfNotPresent(other);
        shadowOf(packages).addIntentFilterForActivity(other, filter);
        shadowOf(packages).addActivityIfNotPresent(self);
        shadowOf(packages).addIntentFilterForActivity(self, filter);

        AlbumPreviewFragment fragment = openAlbum(0);
        select(fragment);
        tap(R.id.select_all);
        assertEquals(3, fragment.adapter.getSelectedCount());
        tap(R.id.ib_share);

        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through the chooser, aimed at the other package, with read permission
        // granted on the URIs. The app's own share target is left out, and the initial-intents
        // list is empty.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.other.messenger", target.getPackage());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, target.getAction());
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(0, others.length);
        ArrayList<Uri> uris = target.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        Uri uri = uris.get(0);
        assertEquals("content", uri.getScheme());
        assertEquals("com.belrelix.securedocs.fileprovider", uri.getAuthority());
        // Each URI comes from the app's file provider, and its path ends with the file id and
        // name, newest file first.
        assertTrue(uri.getPath().endsWith("/F3/three.jpg"));
        // The provider serves the decrypted copy made for sharing.
        assertEquals("image/jpeg", main.getContentResolver().getType(uri));
        File shared = new File(FileUtils.getCacheDir(app), "share/F3/three.jpg");
        // The provider serves a decrypted copy written under the cache's share directory, whose
        // bytes equal the plaintext the file was made from.
        assertEquals(Uri.fromFile(shared).getLastPathSegment(), uri.getLastPathSegment());
        assertArrayEquals(original("F3"), Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void exportAsksForStorageThenWritesThePublicCopyAndLeavesTheVault() throws Exception {
        AlbumPreviewFragment fragment = openAlbum(0);
        select(fragment, 0);
        tap(R.id.ib_export);
        // Export asks for confirmation first, and only after that asks for the storage permission.
        assertTrue(confirm().startsWith("Export 1 file"));

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests on its own, so the test grants the
        // permission and delivers the result to the activity itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The exported file leaves the album. Its decrypted bytes land under DCIM/public on
        // external storage, and the vault original is removed while its meta is kept and marked
        // deleted.
        waitFor(() -> fragment.adapter.getItemCount() == 2);
        File exported = new File(Environment.getExternalStorageDirectory(), "DCIM/public/three.jpg");
        assertArrayEquals(original("F3"), Files.readAllBytes(exported.toPath()));
        assertFalse(new File(onDisk("F3").getOriginalPath(app)).exists());
        assertTrue(onDisk("F3").isDeleted);
    }

    @Test
    public void freeUsersDeleteForGood() throws Exception {
        AlbumPreviewFragment fragment = openAlbum(0);
        select(fragment, 0);
        tap(R.id.ib_delete);

        // Without premium, delete confirms a permanent removal. The original and the thumbnail go
        // away, the meta is marked deleted, and no Trash album is created.
        assertEquals("Delete 1 file for good? This cannot be undone.", confirm());
        waitFor(() -> fragment.adapter.getItemCount() == 2);

        assertEquals(Arrays.asList("F2", "F1"), shownIds(fragment));
        assertTrue(onDisk("F3").isDeleted);
        assertFalse(new File(onDisk("F3").getOriginalPath(app)).exists());
        assertFalse(new File(onDisk("F3").getThumbnailPath(app)).exists());
        assertEquals(null, albumOnDisk("Trash"));
        assertEquals(main.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumUsersDeleteIntoTheTrashRestoreByMovingAndEmptyIt() throws Exception {
        becomePremium();
        AlbumPreviewFragment fragment = openAlbum(0);
        // Positions 0 and 1 are F3 and F2; with premium they go to a Trash album that is created
        // on demand and flagged isTrash.
        select(fragment, 0, 1);
        tap(R.id.ib_delete);

        assertEquals("Move 2 files to the trash?", confirm());
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        MetaAlbum trash = albumOnDisk("Trash");
        assertTrue(trash.isTrash);
        assertEquals(trash.id, onDisk("F3").albumId);
        assertEquals(main.getString(R.string.move_to_trash_success), ShadowToast.getTextOfLatestToast());

        // Going back to the album list lets openAlbum tap Trash, which now shows as row 2 after
        // the two albums from setUp.
        main.getSupportFragmentManager().popBackStack();
        idle();
        AlbumPreviewFragment trashScreen = openAlbum(2);
        assertEquals("Trash", main.getSupportActionBar().getTitle());
        // Share and export are hidden inside the trash.
        assertEquals(View.GONE, main.findViewById(R.id.ib_share).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ib_export).getVisibility());

        // Trash shows F3 before F2, and row 0 of the move sheet is Holiday, so this moves F3 back
        // to album A.
        select(trashScreen, 0);
        tap(R.id.ib_move_to_album);
        RecyclerView albums = moveSheetAlbums(2);
        albums.getChildAt(0).performClick();
        waitFor(() -> trashScreen.adapter.getItemCount() == 1);
        assertEquals("A", onDisk("F3").albumId);

        // Inside the trash the add button is the empty-trash action; it permanently deletes what
        // remains (F2) and leaves the restored F3 alone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_add_file).getVisibility());
        tap(R.id.fab_add_file);
        assertEquals(main.getString(R.string.remove_file_from_trash), confirm());
        waitFor(() -> trashScreen.adapter.getItemCount() == 0);
        assertTrue(onDisk("F2").isDeleted);
        assertFalse(new File(onDisk("F2").getOriginalPath(app)).exists());
        assertFalse(onDisk("F3").isDeleted);
    }

    @Test
    public void dragReordersTheFilesAndTheOrderIsKeptAfterARestart() throws Exception {
        AlbumPreviewFragment fragment = openAlbum(0);
        RecyclerView list = fragment.mRecyclerView;
        View first = list.getChildAt(0);
        float width = first.getWidth();
        float x = first.getLeft() + width / 2;
        float y = first.getTop() + first.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();

        // A press at the centre of the first cell followed by a long click starts the drag. Twelve
        // moves of 20 ms each then carry it 2.4 cell widths to the right before the release.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        first.performLongClick();
        idle();
        for (int step = 1; step <= 12; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
                    x + width * 2.4f * step / 12, y, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, x + width * 2.4f, y, 0));

        // F3 is dragged from first to last place, and the orders are rewritten to match the
        // display, highest first: F2 gets 2, F1 gets 1 and F3 gets 0. The restart shows that this
        // order is read back from disk.
        waitFor(() -> orderOnDisk("F3") == 0);
        assertEquals(Arrays.asList("F2", "F1", "F3"), shownIds(fragment));
        assertEquals(2, orderOnDisk("F2"));
        assertEquals(1, orderOnDisk("F1"));

        restart();
        assertEquals(Arrays.asList("F2", "F1", "F3"), shownIds(openAlbum(0)));
    }

    /**
     * Like isListOnDisk, wraps a failed read as an AssertionError so it can be polled from a
     * waitFor lambda.
     */
    private int orderOnDisk(String id) {
        try {
            return onDisk(id).order;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
