/*
 * Exercises the album tasks on two albums, A and B, with three image files F1 to F3 in A at orders
 * 1, 2 and 3. Setup saves these to disk and then loads them through Screens.loadAlbums, keeping
 * that list as the in-memory copy the tasks update. Each test runs one task and then checks both
 * the meta files reread from disk with onDisk and the objects in the cached list, so the two must
 * stay in step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;


import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the album screen's tasks keep, on the album list the app has loaded and cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTasksTest {

    private final SecureApp app = SecureApp.getInstance();
    private MetaAlbumList cached;

    @Before
    public void setUp() throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(new MetaAlbum("A", "Holiday", 1, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        albums.add(new MetaAlbum("B", "Work", 2, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L));
        MetaAlbumList.saveToMetaFile(app, albums);
        // Each file gets its own meta record in album A, with orders 1, 2 and 3.
        for (int order = 1; order <= 3; order++) {
            MetaFile file = new MetaFile("F" + order, MetaFile.Type.IMAGE, order + ".jpg", 1L, 10L, "A", false);
            file.setOrder(order);
            file.saveToMetaFile(app);
        }
        // Loading after saving means the cached list contains the files; the tasks below are
        // expected to update these same objects.
        cached = Screens.loadAlbums();
    }

    /**
     * Reads a file's meta record straight from its directory, never from a cache.
     */
    private MetaFile onDisk(String id) throws Exception {
        return MetaFile.readFromMetaFile(new File(MetaFile.getFileDir(app, id), MetaFile.META_FILE_NAME));
    }

    /**
     * Linear search by id; returns null when the id is absent, so a later assertion on it would
     * throw.
     */
    private MetaAlbum cachedAlbum(String id) {
        for (MetaAlbum album : cached) {
            if (album.id.equals(id)) {
                return album;
            }
        }
        return null;
    }

    private static List<String> ids(MetaFileList files) {
        List<String> ids = new ArrayList<>();
        for (MetaFile file : files) {
            ids.add(file.id);
        }
        return ids;
    }

    @Test
    public void trashAlbumIsMadeOnce() throws Exception {
        // Two separate moves: the first must create the trash album and the second must reuse it.
        new MoveToTrashTask("A", new ArrayList<>(Arrays.asList("F1"))).loadDataFromNetwork();
        new MoveToTrashTask("A", new ArrayList<>(Arrays.asList("F3"))).loadDataFromNetwork();

        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, albums);
        List<MetaAlbum> trashes = new ArrayList<>();
        for (MetaAlbum album : albums) {
            if (album.isTrash) {
                trashes.add(album);
            }
        }
        assertEquals(1, trashes.size());
        MetaAlbum trash = trashes.get(0);
        assertEquals(app.getString(R.string.trash), trash.title);
        assertEquals(MetaAlbum.CoverType.TRASH_ALBUM, trash.coverType);
        // Order 3 is one past the two albums set up with orders 1 and 2.
        assertEquals(3, trash.order);
        assertFalse(trash.isFake);
        assertEquals(trash.id, onDisk("F1").albumId);
        assertEquals(trash.id, onDisk("F3").albumId);
        // Trashed files keep the order they were moved in, F1 then F3, which leaves F2 as A's only
        // file.
        assertEquals(Arrays.asList("F1", "F3"), ids(cachedAlbum(trash.id).fileList));
        assertEquals(Arrays.asList("F2"), ids(cachedAlbum("A").fileList));
    }

    @Test
    public void reorderNumbersTheFilesFromTheTopDownAndSavesOnlyChangedOnes() throws Exception {
        // The cached list runs from the highest order down (F3, F2, F1), so taking items 0, 2 and
        // 1 gives the new order F3, F1, F2.
        MetaFileList newOrder = new MetaFileList();
        MetaAlbum album = cachedAlbum("A");
        newOrder.add(album.fileList.get(0));
        newOrder.add(album.fileList.get(2));
        newOrder.add(album.fileList.get(1));
        String unchangedHash = onDisk("F1").hash;
        String movedHash = onDisk("F2").hash;

        new ReorderFilesTask("A", newOrder).loadDataFromNetwork();

        // With three files the top gets 2 and the bottom 0: F3 gets 2, F1 gets 1, F2 gets 0.
        assertEquals(2, onDisk("F3").order);
        assertEquals(1, onDisk("F1").order);
        assertEquals(0, onDisk("F2").order);
        // F1 was at order 1 before and after, so its record keeps its hash; F2 went from 2 to 0,
        // is saved again and its hash changes.
        assertEquals(unchangedHash, onDisk("F1").hash);
        assertNotEquals(movedHash, onDisk("F2").hash);
        // The cached album's list is reordered in place to match.
        assertEquals(Arrays.asList("F3", "F1", "F2"), ids(album.fileList));
    }

    @Test
    public void albumPasswordIsClearedBeforeTheListIsCached() throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(app, albums);
        // Sets a password on disk and drops the LoadAlbumsTask cache, so the task cannot take a
        // stale list from the cache.
        albums.get(0).password = "secret";
        MetaAlbumList.saveToMetaFile(app, albums);
        app.clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);

        new ClearAlbumPasswordTask(albums.get(0).id).loadDataFromNetwork();

        MetaAlbumList.readMetaFile(app, albums = new MetaAlbumList());
        // Cleared to an empty string, not to null.
        assertEquals("", albums.get(0).password);
    }
}
