/*
 * Robolectric tests for loading the album list. Each test writes album and file records through
 * the model's save methods, then loads through Screens.loadAlbums or
 * LoadAlbumsTask.loadDataFromNetwork and checks the returned MetaAlbumList. The expected result
 * drops deleted albums and, outside fake-user mode, fake ones, orders albums by sort order,
 * attaches files to their albums and caches the list under LoadAlbumsTask.TAG. In fake-user mode
 * only fake albums come back, and an unreadable file record is skipped and then removed from disk.
 */
package com.belrelix.securedocs.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

import unnamed.AesCrypto;
import unnamed.FileUtils;
import unnamed.LoadAlbumsTask;

@RunWith(RobolectricTestRunner.class)
public class AlbumStoreTest {

    private final SecureApp app = SecureApp.getInstance();

    /**
     * Builds an unsaved album with a default cover; the caller adds it to a list that is saved as
     * a whole.
     */
    private MetaAlbum album(String id, String title, int order, boolean isFake) {
        MetaAlbum album = new MetaAlbum(id, title, order, MetaAlbum.CoverType.DEFAULT_ALBUM, null, false, 1L);
        album.isFake = isFake;
        return album;
    }

    /**
     * Unlike album, this saves the file record at once, so it exists on disk before the load runs.
     */
    private MetaFile file(String id, String albumId, int order) throws Exception {
        MetaFile file = new MetaFile(id, MetaFile.Type.IMAGE, id + ".jpg", 1L, 10L, albumId, false);
        file.setOrder(order);
        file.saveToMetaFile(app);
        return file;
    }

    @Test
    public void loadsAlbumsWithTheirFilesAndCachesTheList() throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(album("B", "Second", 2, false));
        albums.add(album("A", "First", 1, false));
        albums.add(album("F", "Decoy", 3, true));
        MetaAlbum deleted = album("D", "Deleted", 4, false);
        deleted.isDeleted = true;
        albums.add(deleted);
        MetaAlbumList.saveToMetaFile(app, albums);
        file("F1", "A", 1);
        file("F2", "A", 2);
        file("F3", "UNKNOWN", 3);

        // Worked trace: of B(2), A(1), F(fake) and D(deleted), only A and B remain, ordered by
        // sort order as First then Second.
        MetaAlbumList loaded = Screens.loadAlbums();

        assertNotNull(loaded);
        assertEquals(2, loaded.size());
        assertEquals("First", loaded.get(0).title);
        assertEquals("Second", loaded.get(1).title);
        // Files of an album come back in descending order: F2 with order 2 precedes F1 with order
        // 1.
        assertEquals("F2", loaded.get(0).fileList.get(0).id);
        assertEquals("F1", loaded.get(0).fileList.get(1).id);
        // a file of an unknown album lands in the first album of the meta file
        assertEquals("F3", loaded.get(1).fileList.get(0).id);
        // Identity comparison: the cached result must be the very list returned, not an equal
        // copy.
        assertTrue(loaded == app.getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG));
    }

    @Test
    public void fakeModeShowsOnlyTheDecoyAlbums() throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(album("A", "Real", 1, false));
        albums.add(album("F", "Decoy", 2, true));
        MetaAlbumList.saveToMetaFile(app, albums);
        SecureApp.getPreferences().setFakeUser(true);

        MetaAlbumList loaded = (MetaAlbumList) new LoadAlbumsTask().loadDataFromNetwork();

        assertEquals(1, loaded.size());
        assertEquals("Decoy", loaded.get(0).title);
    }

    @Test
    public void corruptFileRecordIsRemovedAndOthersStillLoad() throws Exception {
        MetaAlbumList albums = new MetaAlbumList();
        albums.add(album("A", "First", 1, false));
        MetaAlbumList.saveToMetaFile(app, albums);
        file("GOOD", "A", 1);
        File corruptMeta = new File(FileUtils.getFilesDir(app), "BAD/" + MetaFile.META_FILE_NAME);
        corruptMeta.getParentFile().mkdirs();
        // A few encrypted bytes that do not form a valid record, placed where a file record would
        // be, in a directory named BAD.
        AesCrypto.encryptToFile(new ByteArrayInputStream(new byte[] {(byte) 0xff, 0x01, 0x02}), corruptMeta.getPath());

        MetaAlbumList loaded = (MetaAlbumList) new LoadAlbumsTask().loadDataFromNetwork();

        assertEquals(1, loaded.get(0).fileList.size());
        assertEquals("GOOD", loaded.get(0).fileList.get(0).id);
        // Removal is awaited by polling up to 100 times at 20 ms, since deletion may finish after
        // the load returns.
        for (int i = 0; i < 100 && corruptMeta.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(corruptMeta.exists());
    }
}
