/*
 * Robolectric tests of adding files to an album: gallery folders with single or multiple image
 * pickers, the system file picker, the camera, and the storage permission dialogs. setUp registers
 * a user against the BackendRule's server, sets the offer flags and saves albums A "Holiday" and B
 * "Work". openAlbum then opens them by row in a MainActivity built on first use. Two content
 * providers play the device's MediaStore and another app's documents; each test registers only the
 * one it needs. Each screen in a chain is built by hand and hands its result back with
 * receiveResult, ending in runImport. The imported files are then checked by decrypting them.
 */
package com.belrelix.securedocs.impl.album.list.preview;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.gallery.folder.FolderPickerActivity;
import com.belrelix.securedocs.impl.gallery.image.multi.MultipleImagePickerActivity;
import com.belrelix.securedocs.impl.gallery.image.single.SingleImagePickerActivity;
import com.belrelix.securedocs.impl.importing.ImportingActivity;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.AesCrypto;
import unnamed.BackendRule;
import com.afollestad.materialcamera.MaterialCamera;
import unnamed.FileUtils;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;

/**
 * Adding files to an album from its add menu: the gallery's folders and pickers, the system file
 * picker, the camera, and the permission dialogs on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumImportTest {

    /**
     * The backend that setUp's registration talks to.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    private final SecurePreferences preferences = SecureApp.getPreferences();
    /**
     * Built on the first openAlbum call and destroyed in tearDown; null in tests that never open
     * an album.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Cleared before anything in this test builds a FileProvider URI, so the roots come from
        // this test's folders.
        forgetFileProviderRoots();
        Screens.bindTaskService();
        // A registered user, so the main screen opens and lists the saved albums.
        new RegisterTask().loadDataFromNetwork();
        preferences.setInAppShowed(true);
        // lastBannerShowed set to now is changed to 0 only by the first test, which expects
        // InAppActivity after its import.
        preferences.setRateUsCount(1);
        preferences.setLastBannerShowed(System.currentTimeMillis());

        MetaAlbumList albums = new MetaAlbumList();
        // Row 0 of the main list is album A and row 1 is album B, as the gallery test confirms by
        // checking ALBUM_ID "B" after opening row 1.
        albums.add(new MetaAlbum("A", "Holiday", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        albums.add(new MetaAlbum("B", "Work", 2, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cleared again, so the next test starts without this test's roots.
        forgetFileProviderRoots();
    }

    /**
     * The support library's FileProvider keeps each authority's folders in a static map, while
     * every test has folders of its own.
     */
    private static void forgetFileProviderRoots() throws Exception {
        // Reflection on a private static field: if the library has no sCache, getDeclaredField
        // throws NoSuchFieldException and setUp fails before any test body runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- the device: its gallery (MediaStore) and a document provider of another app

    /** The device's MediaStore images, as rows the test inserts. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Inserted rows, each a ContentValues keyed by column name; only this provider instance
         * holds them.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting at the front keeps the list newest first, and query returns it in that
            // order.
            rows.add(0, values);
            // The id is the row count after the insert, so the first photo gets /1 and the third
            // gets /3.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        /** Newest first, filtered by one "column=?" selection. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Understands only a single equality of the form "col=?" with its value in
                // args[0]: removing "=?" leaves the column to compare. A null selection returns
                // every row.
                if (selection == null || args[0].equals(row.getAsString(selection.replace("=?", "")))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Columns a row lacks come back as null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Another app's files, served as content URIs that have no file path. */
    public static class DocumentsStandIn extends ContentProvider {
        static final String AUTHORITY = "com.other.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        private File file(Uri uri) {
            return new File(Environment.getExternalStorageDirectory(), "Other/" + uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // When no projection is given, the display name and size columns are returned.
            String[] columns = projection != null ? projection
                    : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // DISPLAY_NAME is the last path segment and SIZE is the file's length, 0 if the
                // file does not exist; any other column is null.
                values[i] = columns[i].equals(OpenableColumns.DISPLAY_NAME) ? uri.getLastPathSegment()
                        : columns[i].equals(OpenableColumns.SIZE) ? file(uri).length() : null;
            }
            // Always exactly one row, whatever the URI.
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every document reports itself as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Any failure to open, such as a missing file, reaches the caller as an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * An all-black size by size JPEG; the size is in the encoded header, so an 8 and a 12 pixel
     * image never have equal bytes.
     */
    private static byte[] jpeg(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A photo in the device's gallery: the file and its MediaStore row. */
    private File galleryPhoto(String bucket, String name, int size) throws Exception {
        // Files sit in DCIM/<bucket>/ under external storage, and the row's bucket name groups
        // them into one gallery folder.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(size));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        // Goes to whatever provider serves MediaStore.AUTHORITY, so tests register
        // MediaStoreStandIn before adding photos.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    // ---- what the user does

    private static void idle() {
        // Runs the main looper's callbacks that fall due within the next 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private AlbumPreviewFragment openAlbum(int row) throws Exception {
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
        }
        RecyclerView albums = main.findViewById(R.id.vRvAlbums);
        // Waits for the album rows to be laid out; row must be below the number of albums or this
        // times out.
        waitFor(() -> albums.getChildCount() > row);
        albums.getChildAt(row).performClick();
        idle();
        // The clicked album's preview is the fragment that ends up in R.id.container.
        AlbumPreviewFragment fragment = (AlbumPreviewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the adapter exists and every item has a bound view, so tests can read both
        // the files and their rows.
        waitFor(() -> fragment.adapter != null && fragment.mRecyclerView.getChildCount() == fragment.adapter.getItemCount());
        return fragment;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static void waitForRows(RecyclerView list, int count) throws Exception {
        waitFor(() -> list.getChildCount() == count);
    }

    /** Runs the import screen the app started and hands its result back as the system would. */
    private ImportingActivity runImport(Activity caller, ShadowActivity.IntentForResult started) throws Exception {
        assertEquals(ImportingActivity.class.getName(), started.intent.getComponent().getClassName());
        ImportingActivity importing = Robolectric.buildActivity(ImportingActivity.class, started.intent).setup().get();
        // The import screen runs its work and then finishes itself; waiting on isFinishing covers
        // both steps.
        waitFor(importing::isFinishing);
        // Only the result code is passed back, with no data, under the intent the caller started,
        // so it matches that request.
        shadowOf(caller).receiveResult(started.intent, shadowOf(importing).getResultCode(), null);
        idle();
        return importing;
    }

    /**
     * A folder row read as "name count", for example "Trips 1" for the single photo in Trips.
     */
    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.folder_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.folder_count)).getText();
    }

    private static byte[] decrypted(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decrypts with AesCrypto, so the stored files can be compared byte for byte with their
        // sources.
        AesCrypto.decryptStream(new FileInputStream(path), out);
        return out.toByteArray();
    }

    private List<String> shownNames(AlbumPreviewFragment fragment) {
        List<String> names = new ArrayList<>();
        for (MetaFile file : fragment.adapter.getFiles()) {
            names.add(file.fileName);
        }
        // Sorted, so the comparison does not depend on the order the album lists its files in.
        Collections.sort(names);
        return names;
    }

    // ---- jobs

    @Test
    public void aFolderOfTheGalleryAndATapImportTheImageAndAFreeUserIsOfferedPremium() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Two Camera photos and one Trips photo give three folder rows: All with 3 first, then
        // Camera and Trips in an order the test does not rely on.
        galleryPhoto("Camera", "old.jpg", 8);
        File beach = galleryPhoto("Trips", "beach.jpg", 12);
        galleryPhoto("Camera", "new.jpg", 8);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A banner time of 0 is what makes this import end by starting InAppActivity, unlike the
        // other tests.
        preferences.setLastBannerShowed(0);

        // The folder list as a picker without multiple selection shows it.
        FolderPickerActivity folders = Robolectric.buildActivity(FolderPickerActivity.class,
                new Intent(app, FolderPickerActivity.class).putExtra("multiple", false).putExtra("ALBUM_ID", "A"))
                .setup().get();
        // Without multiple selection, the folder screen opens the single image picker.
        RecyclerView folderList = folders.findViewById(R.id.recycler_view);
        waitForRows(folderList, 3);
        assertEquals("All 3", texts(folderList.getChildAt(0)));
        // Takes whichever of rows 1 and 2 shows Trips.
        View trips = texts(folderList.getChildAt(1)).equals("Trips 1") ? folderList.getChildAt(1) : folderList.getChildAt(2);
        assertEquals("Trips 1", texts(trips));
        trips.performClick();
        idle();

        ShadowActivity.IntentForResult pickerStarted = shadowOf(folders).getNextStartedActivityForResult();
        // The picker is started for a result, with request code 32.
        assertEquals(32, pickerStarted.requestCode);
        // in a window narrower than one image, as a split screen gives
        RuntimeEnvironment.setQualifiers("+w90dp");
        SingleImagePickerActivity picker = Robolectric.buildActivity(SingleImagePickerActivity.class,
                pickerStarted.intent).setup().get();
        // The width is restored right after setup, so later screens in this test get the normal
        // width.
        RuntimeEnvironment.setQualifiers("+w320dp");
        RecyclerView images = picker.findViewById(R.id.recycler_view);
        // Trips holds only beach.jpg, so the picker shows one row even in the narrow window.
        waitForRows(images, 1);
        images.getChildAt(0).performClick();
        idle();

        ShadowActivity.IntentForResult importStarted = shadowOf(picker).getNextStartedActivityForResult();
        // Tapping the image alone starts the import, request code 101, with no confirm step.
        assertEquals(101, importStarted.requestCode);
        ImportingActivity importing = runImport(picker, importStarted);
        assertEquals(Activity.RESULT_OK, shadowOf(importing).getResultCode());
        assertEquals(app.getString(R.string.importing_success), ShadowToast.getTextOfLatestToast());
        assertEquals(InAppActivity.class.getName(), shadowOf(importing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // Feeding the picker's result back makes the folder screen finish with RESULT_OK too, so
        // the whole chain closes after one import.
        shadowOf(folders).receiveResult(pickerStarted.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());

        // Set back to now before the main screen opens, as setUp left it.
        preferences.setLastBannerShowed(System.currentTimeMillis());
        AlbumPreviewFragment album = openAlbum(0);
        assertEquals(1, album.adapter.getItemCount());
        MetaFile imported = album.adapter.getFiles().get(0);
        assertEquals("beach.jpg", imported.fileName);
        assertEquals("A", imported.albumId);
        byte[] stored = Files.readAllBytes(new File(imported.getOriginalPath(app)).toPath());
        // The stored file's first bytes, as many as the source has, differ from the source, yet
        // the whole file decrypts to exactly the source bytes.
        assertFalse(Arrays.equals(Files.readAllBytes(beach.toPath()), Arrays.copyOf(stored, (int) beach.length())));
        assertArrayEquals(Files.readAllBytes(beach.toPath()), decrypted(imported.getOriginalPath(app)));
        ImageView thumbnail = album.mRecyclerView.getChildAt(0).findViewById(R.id.vIvThumbnail);
        // The thumbnail is only set after the rows are bound, so the test waits for it.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void theGalleryItemImportsAWholeFolderWithSelectAll() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        galleryPhoto("Camera", "one.jpg", 8);
        galleryPhoto("Camera", "two.jpg", 8);
        galleryPhoto("Trips", "beach.jpg", 8);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Row 1 is album B, the album the folder picker must be started for.
        AlbumPreviewFragment album = openAlbum(1);

        tap(R.id.fab_gallery);
        ShadowActivity.IntentForResult foldersStarted = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FolderPickerActivity.class.getName(), foldersStarted.intent.getComponent().getClassName());
        assertEquals("B", foldersStarted.intent.getStringExtra("ALBUM_ID"));
        FolderPickerActivity folders = Robolectric.buildActivity(FolderPickerActivity.class, foldersStarted.intent)
                .setup().get();
        RecyclerView folderList = folders.findViewById(R.id.recycler_view);
        waitForRows(folderList, 3);
        // Takes whichever of rows 1 and 2 has the Camera name.
        View camera = texts(folderList.getChildAt(1)).startsWith("Camera") ? folderList.getChildAt(1) : folderList.getChildAt(2);
        camera.performClick();
        idle();

        ShadowActivity.IntentForResult pickerStarted = shadowOf(folders).getNextStartedActivityForResult();
        MultipleImagePickerActivity picker = Robolectric.buildActivity(MultipleImagePickerActivity.class,
                pickerStarted.intent).setup().get();
        RecyclerView images = picker.findViewById(R.id.recycler_view);
        waitForRows(images, 2);
        // The import button stays disabled until at least one image is selected.
        assertFalse(picker.findViewById(R.id.import_button).isEnabled());
        shadowOf(picker).clickMenuItem(R.id.menu_select_all);
        idle();
        // Select all checks every image, the second row included, and the toolbar reads selected_n
        // with 2.
        assertTrue(((CheckBox) images.getChildAt(1).findViewById(R.id.check)).isChecked());
        assertEquals(picker.getString(R.string.selected_n, 2), ((Toolbar) picker.findViewById(R.id.toolbar)).getTitle().toString());
        picker.findViewById(R.id.import_button).performClick();
        idle();

        runImport(picker, shadowOf(picker).getNextStartedActivityForResult());
        // Results go back through the folder screen to the main activity, after which album B's
        // preview shows both files.
        shadowOf(folders).receiveResult(pickerStarted.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(main).receiveResult(foldersStarted.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        waitFor(() -> album.adapter.getItemCount() == 2);
        assertEquals(Arrays.asList("one.jpg", "two.jpg"), shownNames(album));
        assertEquals("B", album.adapter.getFiles().get(0).albumId);
    }

    @Test
    public void theFileItemImportsWhatTheSystemPickerReturnsAndWithoutAPickerSaysSo() throws Exception {
        // Only the documents provider is registered here; no MediaStore provider is set up.
        Robolectric.setupContentProvider(DocumentsStandIn.class, DocumentsStandIn.AUTHORITY);
        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        Files.write(new File(other, "scan.jpg").toPath(), jpeg(8));
        Files.write(new File(other, "receipt.jpg").toPath(), jpeg(10));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AlbumPreviewFragment album = openAlbum(0);

        // No activity handles GET_CONTENT yet, so the app shows install_file_manager and starts
        // nothing.
        tap(R.id.fab_file);
        assertEquals(app.getString(R.string.install_file_manager), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ComponentName files = new ComponentName("com.other.files", "com.other.files.PickActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("*/*");
        // Declares another app's picker for GET_CONTENT of any type in the openable category, so
        // the app's second tap finds a handler.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(files, filter);
        tap(R.id.fab_file);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The app starts a chooser; the real request is its EXTRA_INTENT, which asks for several
        // files.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The documents app serves its files as streams.
        for (String name : new String[] {"scan.jpg", "receipt.jpg"}) {
            // Registered with the shadow resolver, so opening these two URIs as input streams
            // reads the files in Other.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("content://" + DocumentsStandIn.AUTHORITY + "/doc/" + name), () -> {
                        try {
                            return new FileInputStream(new File(other, name));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
        }
        Intent picked = new Intent();
        // Several picked files arrive as ClipData with one item per URI, not as the intent's data.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://" + DocumentsStandIn.AUTHORITY + "/doc/scan.jpg"));
        clip.addItem(new ClipData.Item(Uri.parse("content://" + DocumentsStandIn.AUTHORITY + "/doc/receipt.jpg")));
        picked.setClipData(clip);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        idle();
        ShadowActivity.IntentForResult importStarted = shadowOf(main).getNextStartedActivityForResult();
        // Both URIs reach the import screen in its photo_list extra.
        assertEquals(2, importStarted.intent.getParcelableArrayListExtra("photo_list").size());
        runImport(main, importStarted);
        assertEquals(app.getString(R.string.importing_success), ShadowToast.getTextOfLatestToast());

        waitFor(() -> album.adapter.getItemCount() == 2);
        // The album shows both files under their document names.
        assertEquals(Arrays.asList("receipt.jpg", "scan.jpg"), shownNames(album));
        for (MetaFile file : album.adapter.getFiles()) {
            // Each imported file decrypts to the bytes of its source in Other.
            assertArrayEquals(Files.readAllBytes(new File(other, file.fileName).toPath()), decrypted(file.getOriginalPath(app)));
        }
    }

    @Test
    public void theCameraItemTakesAPhotoThatIsImported() throws Exception {
        // Both permissions are granted up front, so no dialog interrupts the tap.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AlbumPreviewFragment album = openAlbum(0);

        tap(R.id.fab_camera);
        ShadowActivity.IntentForResult captureStarted = shadowOf(main).getNextStartedActivityForResult();
        // MaterialCamera's capture screen, built from the intent the app started.
        MaterialCamera.CaptureActivity capture = Robolectric.buildActivity(MaterialCamera.CaptureActivity.class,
                captureStarted.intent).setup().get();
        // The camera app fills the file it was handed.
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI belongs to the app's own FileProvider authority.
        assertEquals("com.belrelix.securedocs.fileprovider", output.getAuthority());
        byte[] photo = jpeg(16);
        // The test writes the photo itself into the cache folder under the URI's last segment; the
        // import below finds it there.
        Files.write(new File(FileUtils.getCacheDir(app), output.getLastPathSegment()).toPath(), photo);
        // The capture result carries no data, since the file is the result; on RESULT_OK the
        // capture screen finishes.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(captureStarted.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();

        runImport(main, shadowOf(main).getNextStartedActivityForResult());
        waitFor(() -> album.adapter.getItemCount() == 1);
        MetaFile taken = album.adapter.getFiles().get(0);
        // The imported file gets a name beginning with IMG_ and ending in .jpg.
        assertTrue(taken.fileName.startsWith("IMG_") && taken.fileName.endsWith(".jpg"));
        assertArrayEquals(photo, decrypted(taken.getOriginalPath(app)));
    }

    @Test
    public void aRefusedPermissionIsExplainedThenLeadsToTheAppSettings() throws Exception {
        // With no permission granted and a rationale due, tapping the gallery item shows an
        // explanation before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        openAlbum(0);

        tap(R.id.fab_gallery);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.external_storage_permission_explain),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Tapping the rationale's positive button asks for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // "Deny" with "don't ask again": no rationale may be shown any more.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // The denial is delivered by calling the activity directly with the request code it used.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        // Once no rationale may be shown after the denial, the app shows
        // external_storage_denied_never_ask instead.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.external_storage_denied_never_ask),
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // That dialog's positive button opens the system's details screen for this package.
        Intent opened = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.belrelix.securedocs", opened.getDataString());
    }
}
