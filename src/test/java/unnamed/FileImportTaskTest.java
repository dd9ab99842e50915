/*
 * Imports files from external storage with FileImportTask and then checks the vault. Setup saves
 * albums A and B, and source writes a file under DCIM/Camera. album reloads the albums through
 * LoadAlbumsTask to get the recorded files, and decrypted reads a stored file back through
 * AesCrypto.decryptStream. The tests compare stored bytes with the plaintext both raw and
 * decrypted, so an import that skips encryption, or whose output does not decrypt back to the
 * source, fails.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.impl.SecureApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * What an import leaves in the vault: the file encrypted as "0" beside its meta record, a frame of
 * a video as its thumbnail and preview, and the album it lands in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileImportTaskTest {

    private final SecureApp app = SecureApp.getInstance();

    @Before
    public void setUp() throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Holiday", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        albums.add(new MetaAlbum("B", "Work", 2, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
    }

    private static File source(String name, byte[] content) throws Exception {
        // mkdirs creates DCIM/Camera on first use; Files.write replaces any earlier content at
        // that path.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private MetaAlbum album(String id) throws Exception {
        // Throws instead of returning null so that a missing album is reported by its id.
        for (MetaAlbum album : new LoadAlbumsTask().loadDataFromNetwork()) {
            if (album.id.equals(id)) {
                return album;
            }
        }
        throw new AssertionError("no album " + id);
    }

    private static byte[] decrypted(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // decryptStream writes the plaintext into out, so the returned array holds the whole
        // decrypted file.
        AesCrypto.decryptStream(new FileInputStream(path), out);
        return out.toByteArray();
    }

    @Test
    public void aFileIsKeptEncryptedInItsAlbum() throws Exception {
        byte[] content = "the photo's bytes, long enough to span a few cipher blocks".getBytes();
        File photo = source("photo.jpg", content);

        assertTrue(new FileImportTask(Collections.singletonList(Uri.fromFile(photo)), "A").loadDataFromNetwork());

        MetaFile file = album("A").fileList.get(0);
        assertEquals("A", file.albumId);
        assertEquals("photo.jpg", file.fileName);
        assertEquals(MetaFile.Type.IMAGE, file.type);
        // The recorded size is the plaintext length, not the size of the encrypted file.
        assertEquals(content.length, file.originalFileSize);
        assertEquals(MetaFile.SyncStatus.IN_PROGRESS, file.status);
        byte[] stored = Files.readAllBytes(new File(file.getOriginalPath(app)).toPath());
        // Compares only the first content.length bytes because the stored file may be longer; if
        // it is shorter, copyOf pads it with zeros.
        assertFalse(Arrays.equals(content, Arrays.copyOf(stored, content.length)));
        // Decrypting the stored file must give back the exact source bytes.
        assertArrayEquals(content, decrypted(file.getOriginalPath(app)));
    }

    @Test
    public void aVideoGetsAFrameAsThumbnailAndPreviewAndComesAfterTheAlbumsFiles() throws Exception {
        File video = source("clip.mp4", "the video's bytes".getBytes());
        // Robolectric's retriever returns only what is registered for a path: here a duration of
        // 8000 ms and a 16x9 frame at 4,000,000 microseconds, which is 4 s, halfway through the
        // clip.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 4_000_000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        // A photo is imported into B first, so the video arrives after one existing file.
        File photo = source("photo.jpg", "a photo".getBytes());
        assertTrue(new FileImportTask(Collections.singletonList(Uri.fromFile(photo)), "B").loadDataFromNetwork());

        assertTrue(new FileImportTask(Collections.singletonList(Uri.fromFile(video)), "B").loadDataFromNetwork());

        // fileList starts with the highest order, so the newer video, with order 1, comes ahead of
        // the photo.
        MetaFile file = album("B").fileList.get(0);
        assertEquals(MetaFile.Type.VIDEO, file.type);
        assertEquals(1, file.order);
        File dir = new File(MetaFile.getFileDir(app, file.id));
        // Thumbnail and preview are checked only for being non-empty after decryption, under their
        // temp file names.
        assertTrue(decrypted(new File(dir, MetaFile.THUMBNAIL_FILE_NAME_TEMP).getPath()).length > 0);
        assertTrue(decrypted(new File(dir, MetaFile.PREVIEW_FILE_NAME_TEMP).getPath()).length > 0);
        assertArrayEquals("the video's bytes".getBytes(), decrypted(file.getOriginalPath(app)));
    }
}
