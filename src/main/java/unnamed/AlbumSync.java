/*
 * Merges the saved album list with a server listing of albums and files, then deletes local data
 * that the server no longer has. syncAlbums reads the saved albums and copies them into a stale
 * list. It then walks the response: each album found is created or updated and struck from the
 * stale list, and each file contributes its uuid. Stale albums not marked dirty are removed from
 * the list, from disk and from the cached album result. Local files that are neither in progress
 * nor dirty and are absent from the cloud are deleted, and the merged list is saved and returned
 * sorted.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.model.exception.MetaAlbumException;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.belrelix.securedocs.impl.SecureApp;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import retrofit2.Response;

/**
 * Sync albums with server
 */
public class AlbumSync {

    /**
     * Private so the class holds only static helpers.
     */
    private AlbumSync() {
    }

    /**
     * Reads the fake flag, which may arrive as a number or as a boolean string. "1" gives true and
     * "0" gives false, while "true" fails integer parsing and falls back to Boolean.parseBoolean,
     * giving true. Any other text, or null, ends up false.
     */
    public static boolean parseIsFake(AlbumMetadata metadata) {
        boolean isFake;
        try {
            isFake = Integer.parseInt(metadata.isFake) == 1;
        } catch (NumberFormatException e) {
            isFake = Boolean.parseBoolean(metadata.isFake);
        }
        return isFake;
    }

    /**
     * Order matters here: stale albums are only known after every response item has been applied,
     * and files are pruned before the list is saved. The list is saved before it is sorted, so the
     * stored order is the merge order while the caller receives the sorted one. Only a
     * MetaAlbumException is wrapped here, since the helpers throw AppException themselves.
     */
    public static MetaAlbumList syncAlbums(Context context, Response<ObjectListResponse> cloudResponse) throws AppException {
        try {
            // Lenient parsing with underscore naming maps snake_case keys in the extra info JSON
            // onto the camelCase AlbumMetadata fields, e.g. sort_order onto sortOrder and is_fake
            // onto isFake.
            Gson converter = new GsonBuilder().setLenient()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            ObjectListResponse response = cloudResponse.body();

            MetaAlbumList localAlbums = new MetaAlbumList();
            // Fills localAlbums from the saved meta file, which is the baseline the response is
            // merged into.
            MetaAlbumList.readMetaFile(context, localAlbums);

            //clone existing local albums
            MetaAlbumList staleAlbums = new MetaAlbumList(localAlbums);
            // Every album starts out stale, and updateAlbum removes each one the server still
            // lists, so whatever remains afterwards was missing from the response.
            Collections.copy(staleAlbums, localAlbums);

            // cloudFiles gathers probes for the file uuids the server lists; dirtyFiles is filled
            // later with the local files to delete.
            MetaFileList cloudFiles = new MetaFileList();
            MetaFileList dirtyFiles = new MetaFileList();

            applyRemoteItems(converter, response, localAlbums, staleAlbums, cloudFiles);

            // Must run after applyRemoteItems, which decides which albums are still stale.
            removeDirtyAlbums(context, staleAlbums, localAlbums);

            syncFiles(context, cloudFiles, dirtyFiles);

            MetaAlbumList.saveToMetaFile(context, localAlbums);
            Collections.sort(localAlbums);

            return localAlbums;
        } catch (MetaAlbumException e) {
            throw new AppException(e);
        }
    }

    /**
     * Splits the response items. An album is created when no local album has its uuid and updated
     * otherwise, while a file only adds a uuid probe to cloudFiles. Created albums are appended to
     * localAlbums, so a later item with the same uuid is treated as an update.
     */
    private static void applyRemoteItems(Gson converter, ObjectListResponse response, MetaAlbumList localAlbums,
                                         MetaAlbumList staleAlbums, MetaFileList cloudFiles) {
        for (StorageObject object : response.items) {
            if (!object.isFile) { //album
                // The comparable album carries just the uuid so indexOf can locate the matching
                // local album; -1 means the album is new.
                int index = localAlbums.indexOf(MetaAlbum.createComparableMetaAlbum(object.uuid));

                AlbumMetadata metadata = null;
                // Albums without extra info get null metadata, which is passed on to createAlbum
                // or updateAlbum as is.
                if (object.extraInfo != null) {
                    metadata = converter.fromJson(object.extraInfo, AlbumMetadata.class);
                }

                if (index == -1) {
                    createAlbum(object, metadata, localAlbums);
                } else {
                    updateAlbum(localAlbums, staleAlbums, object, metadata, index);
                }

            } else { //file
                cloudFiles.add(MetaFile.createComparableMetaFile(object.uuid));
            }
        }
    }

    /**
     * The cover type is taken first from the name, then from metadata.albumType, then from the
     * trash flag, each step overriding the previous one.
     */
    private static void createAlbum(StorageObject object, AlbumMetadata metadata, MetaAlbumList localAlbums) {
        MetaAlbum.CoverType coverType = MetaAlbum.CoverType.DEFAULT_ALBUM;
        if (TextUtils.equals(object.name, "Main Album")) {
            coverType = MetaAlbum.CoverType.MAIN_ALBUM;
        } else if (TextUtils.equals(object.name, "Videos")) {
            coverType = MetaAlbum.CoverType.VIDEO_ALBUM;
        }
        // albumType is one-based: 1 selects the first CoverType, while 0 or any value above the
        // number of types keeps the type chosen from the name.
        if (metadata != null && metadata.albumType - 1 < MetaAlbum.CoverType.values().length &&
                metadata.albumType - 1 >= 0) {
            coverType = MetaAlbum.CoverType.values()[metadata.albumType - 1];
        }

        // Same parsing as parseIsFake; without metadata the album is not fake.
        boolean isFake;
        if (metadata != null) {
            try {
                isFake = Integer.parseInt(metadata.isFake) == 1;
            } catch (NumberFormatException e) {
                isFake = Boolean.parseBoolean(metadata.isFake);
            }
        } else {
            isFake = false;
        }

        // A non-empty password sets a true preference keyed by the album uuid.
        if (metadata != null && !TextUtils.isEmpty(metadata.password)) {
            SecureApp.getPreferences().setBooleanPreference(object.uuid, true);
        }

        String password = null;
        int sortOrder;
        boolean isTrash = false;
        String coverPhotoUuid = null;

        // Trash albums get the largest int as their sort order, and other albums with metadata use
        // its sortOrder cast to int.
        if (metadata != null) {
            //metaalbum is first time created
            if (metadata.isTrash) {
                coverType = MetaAlbum.CoverType.TRASH_ALBUM;
                isTrash = true;
                sortOrder = Integer.MAX_VALUE;
            } else {
                sortOrder = (int) metadata.sortOrder;
            }
            password = metadata.password;
            coverPhotoUuid = metadata.coverPhoto;
        } else {
            // Without metadata the album takes the current list size as its sort order, e.g. 4
            // when four albums are already present.
            sortOrder = localAlbums.size();
        }

        // The timestamp is the item's modified time converted to seconds, using an ISO pattern
        // with milliseconds and a literal Z.
        MetaAlbum metaAlbum = new MetaAlbum(object.uuid, object.name, sortOrder, coverType, null, false
                , DateUtils2.parseDateSeconds(object.modified, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        metaAlbum.setHash(object.hash);
        metaAlbum.setContentHash(object.contentHash);
        metaAlbum.setPreinstalled(object.preinstalled);
        metaAlbum.setIsFake(isFake);
        metaAlbum.setPassword(password);
        metaAlbum.setIsTrash(isTrash);
        metaAlbum.setCoverPhotoId(coverPhotoUuid);

        localAlbums.add(metaAlbum);
    }

    /**
     * Removing the album from staleAlbums happens unconditionally, so an album the server lists is
     * kept even when nothing changed.
     */
    private static void updateAlbum(MetaAlbumList localAlbums, MetaAlbumList staleAlbums, StorageObject object, AlbumMetadata metadata, int index) {
        MetaAlbum localAlbum = localAlbums.get(index);
        staleAlbums.remove(localAlbum);

        long updateTimeSeconds = DateUtils2.parseDateSeconds(object.modified, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Changes apply only when the remote time is strictly later than the local updatedTime and
        // the hashes differ; an equal time or an equal hash leaves the local album untouched.
        if (updateTimeSeconds > localAlbum.updatedTime &&
                !TextUtils.equals(object.hash, localAlbum.hash)) {

            localAlbum.update(object, metadata);

            // After the update the preference flag follows the password: no password sets the flag
            // false and then removes the key, while a password sets it true if it is not already
            // set.
            if (TextUtils.isEmpty(localAlbum.password)) {
                SecureApp.getPreferences().setBooleanPreference(localAlbum.id, false);
                SecureApp.getPreferences().removePreference(localAlbum.id);
            } else if (!SecureApp.getPreferences().getBooleanPreference(localAlbum.id)) {
                SecureApp.getPreferences().setBooleanPreference(localAlbum.id, true);
            }
        }
    }

    /**
     * Albums left in staleAlbums were not in the response. Dirty ones are dropped from the stale
     * list first, so they stay in localAlbums and on disk; only the rest are removed from the list
     * and deleted from the device.
     */
    private static void removeDirtyAlbums(Context context, MetaAlbumList staleAlbums, MetaAlbumList localAlbums) throws AppException {
        if (!staleAlbums.isEmpty()) {
            //remove dirty stale albums
            Iterator<MetaAlbum> staleIterator = staleAlbums.iterator();
            while (staleIterator.hasNext()) {
                if (staleIterator.next().dirty) {
                    staleIterator.remove();
                }
            }
            // remove the remaining stale albums from the main list and from the device
            if (!staleAlbums.isEmpty()) {
                localAlbums.removeAll(staleAlbums);
                removeDeletedAlbums(context, staleAlbums);
            }
        }
    }

    /**
     * Removing albums that has metafile on device, but has no album in DB (was deleted remotely)
     */
    private static void removeDeletedAlbums(Context context, MetaAlbumList staleAlbums) throws AppException {
        // Each directory under the app files dir that holds a meta file is checked against the
        // stale albums.
        for (File folder : FileUtils.getFilesDir(context).listFiles(File::isDirectory)) {
            File meta = new File(folder + File.separator + "meta");
            deleteStaleMetaFile(folder, meta, staleAlbums);
        }

        // The cached album list for the album loading task is pruned as well, so it stops listing
        // removed albums; without a cache nothing more happens.
        MetaAlbumList cache = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (cache != null) {
            Iterator<MetaAlbum> iterator = cache.iterator();
            while (iterator.hasNext()) {
                if (staleAlbums.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Deletes the whole folder when its meta file names a stale album as its albumId, and skips
     * folders without a meta file. Read or canonical path failures become an AppException, which
     * ends the scan in removeDeletedAlbums.
     */
    private static void deleteStaleMetaFile(File folder, File meta, MetaAlbumList staleAlbums) throws AppException {
        try {
            if (meta.exists()) {
                MetaFile metaFile = MetaFile.readFromMetaFile(meta);
                if (staleAlbums.contains(MetaAlbum.createComparableMetaAlbum(metaFile.albumId))) {
                    Log.e(AlbumSync.class.getSimpleName(), "Delete meta file in startRemoveDeletedAlbums");
                    deleteRecursively(folder.getCanonicalFile());
                }
            }
        } catch (IOException | MetaFileException exc) {
            throw new AppException(exc);
        }
    }

    /**
     * With cloud files listed, local files missing from the cloud are deleted; with none listed,
     * every local file outside the in-progress and dirty states is deleted. Files in those four
     * states are kept in both cases, since both collectors skip them.
     */
    private static void syncFiles(Context context, MetaFileList cloudFiles, MetaFileList dirtyFiles) throws AppException {
        try {
            if (!cloudFiles.isEmpty()) {
                collectUnsyncedFiles(context, dirtyFiles, cloudFiles);

                if (!dirtyFiles.isEmpty()) {
                    deleteDirtyFiles(context, dirtyFiles);
                }

            } else {
                // no files in the cloud: delete all synced files from the device
                collectPendingFiles(context, dirtyFiles);

                if (!dirtyFiles.isEmpty()) {
                    deleteDirtyFiles(context, dirtyFiles);
                }
            }
        } catch (MetaFileException exc) {
            throw new AppException(exc);
        }
    }

    /**
     * Collects local files whose status is not one of the two in-progress or two dirty states,
     * then drops those the cloud still lists. For example, local files A, B and C, with B in the
     * cloud and C dirty, leave only A.
     */
    private static void collectUnsyncedFiles(Context context, MetaFileList dirtyFiles, MetaFileList cloudFiles) throws MetaFileException {
        for (File folder : FileUtils.getFilesDir(context).listFiles(File::isDirectory)) {
            File metaFilePath = new File(folder + File.separator + "meta");

            if (metaFilePath.exists()) {
                MetaFile metafile = MetaFile.readFromMetaFile(metaFilePath);
                if (metafile.status != MetaFile.SyncStatus.IN_PROGRESS &&
                        metafile.status != MetaFile.SyncStatus.IN_PROGRESS_META &&
                        metafile.status != MetaFile.SyncStatus.DIRTY &&
                        metafile.status != MetaFile.SyncStatus.DIRTY_META) {

                    dirtyFiles.add(metafile);
                }
            }
        }

        Iterator<MetaFile> iterator = dirtyFiles.iterator();
        while (iterator.hasNext()) {
            if (cloudFiles.contains(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Same scan as collectUnsyncedFiles but without the cloud filter, used when the cloud lists no
     * files.
     */
    private static void collectPendingFiles(Context context, MetaFileList dirtyFiles) throws MetaFileException {
        for (File folder : FileUtils.getFilesDir(context).listFiles(File::isDirectory)) {
            File metaFilePath = new File(folder + File.separator + "meta");

            if (metaFilePath.exists()) {
                MetaFile metaFile = MetaFile.readFromMetaFile(metaFilePath);
                if (metaFile.status != MetaFile.SyncStatus.IN_PROGRESS &&
                        metaFile.status != MetaFile.SyncStatus.IN_PROGRESS_META &&
                        metaFile.status != MetaFile.SyncStatus.DIRTY &&
                        metaFile.status != MetaFile.SyncStatus.DIRTY_META) {

                    dirtyFiles.add(metaFile);
                }
            }
        }
    }

    /**
     * Deletes each file's directory, then removes the same files from every album in the cached
     * album result so the cache matches the disk.
     */
    private static void deleteDirtyFiles(Context context, MetaFileList dirtyFiles) throws AppException {
        //delete all on disk and from albums
        File baseDir = FileUtils.getFilesDir(context);
        for (MetaFile metaFile : dirtyFiles) {
            Log.e(AlbumSync.class.getSimpleName(), "Delete meta file in deleteAllDirtyFilesFromDevice");
            try {
                // The directory is resolved from the file id, and isInsideDir limits deletion to
                // paths under the app files dir.
                File fileDir = new File(String.valueOf(MetaFile.getFileDir(context, metaFile.id)));
                if (isInsideDir(baseDir, fileDir)) {
                    deleteRecursively(fileDir.getCanonicalFile());
                }
            } catch (IOException e1) {
                throw new AppException(e1);
            }
        }

        MetaAlbumList cache = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (cache != null) {
            for (MetaAlbum cachedAlbum : cache) {
                removeAlbumFiles(dirtyFiles, cachedAlbum);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments. The trailing separator stops a sibling
     * with a shared prefix from matching: with base /a/files, /a/files2/x gives false and
     * /a/files/x gives true, while the base itself gives false.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Deletes depth first, because File.delete only removes an empty directory. For a plain file
     * listFiles returns null, so only the file itself is deleted.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Removes in place, through the iterator, every entry of the album's file list that dirtyFiles
     * contains.
     */
    private static void removeAlbumFiles(MetaFileList dirtyFiles, MetaAlbum cachedAlbum) {
        Iterator<MetaFile> fileIterator = cachedAlbum.fileList.iterator();
        while (fileIterator.hasNext()) {
            if (dirtyFiles.contains(fileIterator.next())) {
                fileIterator.remove();
            }
        }
    }
}
