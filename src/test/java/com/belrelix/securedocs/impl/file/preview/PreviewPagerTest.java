/*
 * Drives the album pager the way a user reaches it, under Robolectric with the main looper's clock
 * advanced by hand. setUp registers an account, sets the in-app, rate-us and banner preferences,
 * and saves one album with id "A". Each test first writes that album's encrypted files with
 * file(). It then calls openAlbum and openFile in that order, since openFile reads the `main` that
 * openAlbum sets. It acts through swipes, taps, the menu and the confirm dialog, then checks the
 * title, the shown page, toasts and the metadata and encrypted content read back from disk.
 * tearDown closes whatever screen `controller` holds.
 */
package com.belrelix.securedocs.impl.file.preview;

import static com.belrelix.securedocs.impl.Screens.nextStarted;
import static com.belrelix.securedocs.impl.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.widget.HackyViewPager;
import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.file.preview.image.ImagePreviewFragment;
import com.belrelix.securedocs.impl.file.preview.unsupported.UnsupportedPreviewFragment;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.player.PlayerActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import unnamed.AesCrypto;
import unnamed.BackendRule;
import unnamed.RegisterTask;
import unnamed.SecurePreferences;

/**
 * The file pager as the user reaches it: main screen, album row, then a file of the album.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SecureApp app = SecureApp.getInstance();
    /**
     * Set by openAlbum and still null in a test that never opens the main screen, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The task service is bound before any network task or screen runs.
        Screens.bindTaskService();
        // Registration runs synchronously here. Its result is not checked, unlike in the purchase
        // tests.
        new RegisterTask().loadDataFromNetwork();
        SecurePreferences preferences = SecureApp.getPreferences();
        preferences.setInAppShowed(true);
        preferences.setRateUsCount(1);
        preferences.setLastBannerShowed(System.currentTimeMillis());

        // The only album, so openAlbum can always tap the first row, and every MetaFile made by
        // file() names it by the id "A".
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Holiday", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity down through the lifecycle in order, so its pause and destroy
            // work runs before the next test.
            controller.pause().stop().destroy();
        }
    }

    // ---- what the user's imports left in the album

    private static byte[] jpeg(int width, int height) throws Exception {
        // Only the size and a valid JPEG encoding matter. The pixels are the image's defaults and
        // nothing compares them.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Files are listed by descending order: the higher the order, the nearer the start. */
    private MetaFile file(String id, MetaFile.Type type, String name, int order, byte[] content) throws Exception {
        // The stored size is the plain content's length, which the crop tests compare with
        // originalFileSize after editing.
        MetaFile file = new MetaFile(id, type, name, 1L, content.length, "A", false);
        file.setOrder(order);
        // The metadata is saved before the content is encrypted to the path that same metadata
        // yields, so both agree on where the file lives.
        file.saveToMetaFile(app);
        AesCrypto.encryptToFile(new ByteArrayInputStream(content), file.getOriginalPath(app));
        return file;
    }

    private MetaFile onDisk(String id) throws Exception {
        // Reads the metadata back from disk rather than using the in-memory MetaFile, so
        // assertions see what the app itself wrote.
        return MetaFile.readFromMetaFile(new File(MetaFile.getFileDir(app, id), MetaFile.META_FILE_NAME));
    }

    private byte[] decrypted(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decrypts the stored file into memory so it can be compared byte for byte with the plain
        // picture.
        AesCrypto.decryptStream(Files.newInputStream(new File(path).toPath()), out);
        return out.toByteArray();
    }

    // ---- what the user does

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running every message posted for that span,
        // such as the delayed hiding of the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void openAlbum() throws Exception {
        // setup() takes the activity through create, start, resume and visible before its views
        // are read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        RecyclerView albums = main.findViewById(R.id.vRvAlbums);
        waitFor(() -> albums.getChildCount() > 0);
        // Row 0 is the single album saved in setUp.
        albums.getChildAt(0).performClick();
        idle(20);
        RecyclerView files = main.findViewById(R.id.rv_album_preview);
        // Waits until every adapter item is laid out as a child, so openFile can tap the child at
        // an adapter position directly.
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() > 0
                && files.getChildCount() == files.getAdapter().getItemCount());
    }

    /** Taps the album's file at this position and waits for the pager to show the album's files. */
    private HackyViewPager openFile(int position, int count) throws Exception {
        RecyclerView files = main.findViewById(R.id.rv_album_preview);
        // With all rows laid out, child index equals adapter position, and the file with the
        // highest order sits at position 0.
        files.getChildAt(position).performClick();
        idle(20);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreviewPagerFragment);
        HackyViewPager pager = main.findViewById(R.id.vVpPreview);
        // The pager is ready only when it holds the album's count, sits on the tapped position and
        // has attached at least one page view.
        waitFor(() -> pager.getAdapter().getCount() == count && pager.getCurrentItem() == position
                && pager.getChildCount() > 0);
        return pager;
    }

    /** The pager screen's own views (the main screen has a toolbar of the same id). */
    private View pagerView() {
        // Looking views up under the container fragment keeps the main screen's toolbar of the
        // same id out of reach.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String title() {
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** The page the pager shows. */
    private View page(HackyViewPager pager) {
        // The pager's child fragment manager also keeps neighbouring pages alive. The user-visible
        // hint picks the current one, and the parent check skips views not attached to the pager.
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null && fragment.getView().getParent() == pager) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static void swipeLeft(View pager) {
        // Worked numbers for a width W: down at 0.9W, ten moves of 0.08W each over 100 ms down to
        // 0.1W, then up at 110 ms. That drags 0.8W, far past half the width and quickly, so the
        // pager turns exactly one page forward.
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.9f;
        long start = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
                    from - pager.getWidth() * 0.08f * step, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP,
                from - pager.getWidth() * 0.8f, y, 0));
        // Lets the settle scroll's time pass before the two computeScroll calls below finish it.
        idle(1000);
        // The pager settles as it draws its frames, and nothing draws here: the first frame after
        // the scroll's time moves it to its end, the next one ends it.
        pager.computeScroll();
        pager.computeScroll();
        idle(20);
    }

    private String confirm() throws Exception {
        // Waits because the dialog fragment is committed asynchronously after the tap.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        AlertDialog alert = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("alertDialog")).getDialog();
        // The message is read before the positive click, which dismisses the dialog.
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        return message;
    }

    // ---- jobs

    @Test
    public void swipingShowsEachFileWithItsPlaceAndAnUnsupportedFileItsExtension() throws Exception {
        // Orders 3, 2 and 1 give positions 0, 1 and 2, so the pdf lands in the middle page.
        file("F1", MetaFile.Type.IMAGE, "one.jpg", 3, jpeg(8, 8));
        file("F2", MetaFile.Type.PDF, "notes.pdf", 2, "%PDF-1.4".getBytes());
        file("F3", MetaFile.Type.IMAGE, "three.jpg", 1, jpeg(8, 8));
        openAlbum();

        HackyViewPager pager = openFile(0, 3);
        assertEquals("1 of 3", title());
        // Waits for the image page to finish decoding before swiping, so a page that never loads
        // fails here rather than later.
        waitFor(() -> ((ImageView) page(pager).findViewById(R.id.vIvPreview)).getDrawable() != null);

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 3", title());
        // The pdf is shown by the page that only names the extension, taken from the file's name.
        assertEquals(".pdf", ((TextView) page(pager).findViewById(R.id.vTvExtension)).getText().toString());

        // The controls slide away 4 s after the pager opened; a tap on a picture brings them back.
        View toolbar = pagerView().findViewById(R.id.toolbar);
        idle(4000);
        assertTrue(toolbar.getTranslationY() < 0);
        swipeLeft(pager);
        assertEquals("3 of 3", title());
        // The tap goes to the third page's picture, so the controls are restored from a page other
        // than the first.
        page(pager).findViewById(R.id.vIvPreview).performClick();
        idle(1000);
        assertEquals(0f, toolbar.getTranslationY(), 0f);

        // Back on the album, no page is left behind.
        main.getSupportFragmentManager().popBackStack();
        idle(20);
        // After popping the back stack, the activity's fragment manager keeps no preview page of
        // either kind.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ImagePreviewFragment || fragment instanceof UnsupportedPreviewFragment);
        }
    }

    @Test
    public void theSlideShowTurnsAPageEvery4SecondsAndStopsAtTheLast() throws Exception {
        file("F1", MetaFile.Type.IMAGE, "one.jpg", 2, jpeg(8, 8));
        file("F2", MetaFile.Type.IMAGE, "two.jpg", 1, jpeg(8, 8));
        openAlbum();
        HackyViewPager pager = openFile(0, 2);
        View toolbar = pagerView().findViewById(R.id.toolbar);

        // Measured with the JVM's clock rather than the looper's, so the two time checks below
        // show real waiting between page turns.
        long start = System.nanoTime();
        pagerView().findViewById(R.id.vIbSlideShow).performClick();
        idle(1000);
        assertEquals(main.getString(R.string.start_slide_show), ShadowToast.getTextOfLatestToast());
        // Starting the slide show hides the controls at once.
        assertTrue(toolbar.getTranslationY() < 0);

        waitFor(() -> pager.getCurrentItem() == 1);
        // The first turn comes no earlier than 4 s after the tap.
        assertTrue(System.nanoTime() - start >= 4_000_000_000L);
        assertEquals("2 of 2", title());

        waitFor(() -> main.getString(R.string.stop_slide_show).equals(ShadowToast.getTextOfLatestToast()));
        // At the last page the next tick stops the show instead of turning, at least 8 s after
        // starting, and the controls come back.
        assertTrue(System.nanoTime() - start >= 8_000_000_000L);
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0f, toolbar.getTranslationY(), 0f);
    }

    @Test
    public void aFreeUserDeletesTheShownFileForGood() throws Exception {
        file("F1", MetaFile.Type.IMAGE, "one.jpg", 3, jpeg(8, 8));
        file("F2", MetaFile.Type.IMAGE, "two.jpg", 2, jpeg(8, 8));
        file("F3", MetaFile.Type.IMAGE, "three.jpg", 1, jpeg(8, 8));
        openAlbum();
        // Opens the middle file, so deleting it leaves a page on each side.
        HackyViewPager pager = openFile(1, 3);
        assertEquals("2 of 3", title());

        pagerView().findViewById(R.id.vIbDelete).performClick();
        assertEquals("Delete 1 file for good? This cannot be undone.", confirm());

        // Deletion shrinks the adapter. The pager stays at index 1, which now holds the former
        // third file, hence "2 of 2".
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(main.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
        assertEquals("2 of 2", title());
        // Only the shown file is flagged deleted and its encrypted original removed. The other two
        // keep their metadata untouched.
        assertTrue(onDisk("F2").isDeleted);
        assertFalse(new File(onDisk("F2").getOriginalPath(app)).exists());
        assertFalse(onDisk("F1").isDeleted);
        assertFalse(onDisk("F3").isDeleted);
    }

    /** Edit on the menu: the decrypted picture goes to the crop screen, whose request is returned. */
    private ShadowActivity.IntentForResult edit() throws Exception {
        shadowOf(main).clickMenuItem(R.id.edit);
        // Waits because the crop screen is started only after the picture has been decrypted to a
        // plain file.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aCancelledOrFailedCropLeavesTheFileAsItWas() throws Exception {
        byte[] picture = jpeg(8, 8);
        file("F1", MetaFile.Type.IMAGE, "one.jpg", 1, picture);
        openAlbum();
        openFile(0, 1);

        ShadowActivity.IntentForResult crop = edit();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop screen gets the plain picture: its input file holds exactly the bytes that were
        // encrypted.
        assertArrayEquals(picture, Files.readAllBytes(new File(input.getPath()).toPath()));
        assertEquals("A", crop.intent.getStringExtra("com.yalantis.ucrop.MetaAlbumId"));
        // A cancelled crop gives no toast, and the file is checked unchanged at the end.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertNull(ShadowToast.getLatestToast());

        crop = edit();
        // An error result shows the exception's own message as the toast.
        shadowOf(main).receiveResult(crop.intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("The picture cannot be cropped")));
        idle(1000);
        assertEquals("The picture cannot be cropped", ShadowToast.getTextOfLatestToast());

        assertArrayEquals(picture, decrypted(onDisk("F1").getOriginalPath(app)));
        assertEquals(picture.length, onDisk("F1").originalFileSize);
    }

    @Test
    public void aCroppedPictureIsEncryptedOverTheFileAndItsThumbnailsAreMadeAgain() throws Exception {
        MetaFile original = file("F1", MetaFile.Type.IMAGE, "one.jpg", 1, jpeg(8, 8));
        // A thumbnail and preview exist before the edit, so their absence afterwards shows the
        // edit removed them.
        AesCrypto.encryptToFile(new ByteArrayInputStream(jpeg(8, 8)), original.getThumbnailPath(app));
        AesCrypto.encryptToFile(new ByteArrayInputStream(jpeg(8, 8)), original.getPreviewPath(app));
        openAlbum();
        HackyViewPager pager = openFile(0, 1);

        ShadowActivity.IntentForResult crop = edit();
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 16 by 4 crop, a ratio the 8 by 8 original cannot match, so isWide tells the new
        // picture from the old.
        byte[] cropped = jpeg(16, 4);
        // Writes the crop output where the crop screen would before the result is delivered.
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        waitFor(() -> pager.getChildCount() > 0 && isWide(((ImageView) page(pager).findViewById(R.id.vIvPreview)).getDrawable()));
        MetaFile edited = onDisk("F1");
        assertArrayEquals(cropped, decrypted(edited.getOriginalPath(app)));
        assertEquals(cropped.length, edited.originalFileSize);
        // The edit gives a new content hash and puts the file back in sync progress.
        assertNotEquals(original.contentHash, edited.contentHash);
        assertEquals(MetaFile.SyncStatus.IN_PROGRESS, edited.status);
        assertFalse(new File(edited.getThumbnailPath(app)).exists());
        assertFalse(new File(edited.getPreviewPath(app)).exists());

        // Back in the album, the thumbnail is made from the cropped picture.
        main.onBackPressed();
        idle(20);
        RecyclerView files = main.findViewById(R.id.rv_album_preview);
        waitFor(() -> files.getChildCount() == 1
                && ((ImageView) files.getChildAt(0).findViewById(R.id.vIvThumbnail)).getDrawable() != null);
    }

    private static boolean isWide(Drawable picture) {
        // True only for a width exactly four times the height: 16 by 4 gives 16 == 4 × 4, while 8
        // by 8 gives 8 != 32.
        return picture != null && picture.getIntrinsicWidth() == 4 * picture.getIntrinsicHeight();
    }

    @Test
    public void aVideoPlaysDecryptedInThePlayer() throws Exception {
        // Any bytes do, since the shadowed VideoView only records its path and never decodes it.
        byte[] video = "the video's bytes".getBytes();
        file("F1", MetaFile.Type.VIDEO, "clip.mp4", 1, video);
        openAlbum();
        HackyViewPager pager = openFile(0, 1);

        View play = page(pager).findViewById(R.id.vIvPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = nextStarted(main);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.belrelix.securedocs.action.VIEW", intent.getAction());
        // The player gets the encrypted original's path, not a plain copy.
        assertEquals(onDisk("F1").getOriginalPath(app), intent.getData().getPath());

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ShadowVideoView videoView = shadowOf((VideoView) player.get().findViewById(R.id.vVvPlayer));
        // The player decrypts to a file of its own, and the path it hands the video view holds the
        // plain bytes.
        waitFor(() -> videoView.getVideoPath() != null);
        File decrypted = new File(videoView.getVideoPath());
        assertArrayEquals(video, Files.readAllBytes(decrypted.toPath()));
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        player.pause().stop().destroy();
        // Destroying the player removes the decrypted copy.
        assertFalse(decrypted.exists());
    }
}
