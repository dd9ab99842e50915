/*
 * Imports a list of Uris into one album as encrypted local files, then starts background sync.
 * importFiles picks the album, then handles each Uri in one of two ways: if it resolves to a file
 * path it reads that file, otherwise it streams through the ContentResolver. Both routes build a
 * MetaFile and persist it with saveToMetaFile. They then write the encrypted content as "0", plus
 * encrypted JPEG frames "2_temp" and "1_temp" for videos, in the parent directory of the File
 * returned. Order numbers continue from the album's current file count plus the files already
 * imported in this call. The cached album list is dropped at the end.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FileImportTask extends ApiTask<Boolean> {
    public static final String TAG = FileImportTask.class.getName();
    /**
     * Uris to import; null or empty makes importFiles throw before any work.
     */
    private final List<Uri> uris;
    /**
     * Target album id; null or empty selects the first album in the loaded list.
     */
    private final String albumId;

    public FileImportTask(List<Uri> uris, String albumId) {
        super(Boolean.class);
        this.uris = uris;
        this.albumId = albumId;
    }

    public Boolean importFiles() throws Exception {
        if (uris == null || uris.isEmpty()) {
            throw new IllegalArgumentException("Imported file list empty!");
        }

        BaseApplication context = SecureApp.getInstance();
        boolean isFake = SecureApp.getPreferences().isFakeUser();
        String targetAlbumId = albumId;
        ArrayList<MetaFile> secureFiles = new ArrayList<>();
        // The cached album list is used when present, otherwise it is loaded; an empty result
        // aborts the whole import before any file is written.
        MetaAlbumList albums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (albums == null) {
            albums = new LoadAlbumsTask().loadDataFromNetwork();
        }
        if (albums.isEmpty()) {
            throw new IllegalStateException("Importing failed. Could not find albums.");
        }
        if (TextUtils.isEmpty(targetAlbumId)) {
            targetAlbumId = albums.get(0).id;
        }
        MetaAlbum metaAlbum = null;
        // Finds the album object matching the id; its fileList size is the base for each new
        // file's order.
        for(MetaAlbum album : albums) {
            if (TextUtils.equals(targetAlbumId, album.id)) {
                metaAlbum = album;
                break;
            }
        }
        MetaFile.Type type;

        for (Uri uri : uris) {
            final String path = FilePathResolver.getPath(context, uri);
            if (TextUtils.isEmpty(path)) { //work with content uri as stream
                importFromContentUri(context, uri, targetAlbumId, isFake, metaAlbum, secureFiles);
            } else { //from file
                final File originalFile = new File(path);
                // Only a VIDEO type yields a bitmap, so other types get no frame files.
                type = MetaFile.Type.getTypeFromUri(context, uri);
                Bitmap bitmap = extractVideoFrameFromFile(originalFile, type);
                // Id is a random UUID in upper case, the timestamp is in seconds, and the size is
                // the on-disk length of the source file.
                MetaFile metaFile = new MetaFile(UUID.randomUUID().toString().toUpperCase(),
                        type,
                        FileUtils.getFileName(path, true),
                        System.currentTimeMillis() / 1000L,
                        originalFile.length(),
                        targetAlbumId,
                        isFake);
                // Order continues after existing and already-queued files: with 3 files in the
                // album, the first Uri of this call gets 3 + 0 = 3 and the second 3 + 1 = 4.
                metaFile.setOrder(metaAlbum.fileList.size() + secureFiles.size());
                metaFile.setStatus(MetaFile.SyncStatus.IN_PROGRESS);
                secureFiles.add(metaFile);

                // saveToMetaFile returns a File whose parent directory receives the encrypted
                // content and frames.
                File targetFolder = metaFile.saveToMetaFile(context);
                saveFramesAndCopy(bitmap, type, targetFolder, originalFile);
            }
        }

        // Dropping the cached album list makes the next LoadAlbumsTask read reload, so the new
        // IN_PROGRESS files show up; the sync service starts only after every Uri was written.
        SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
        SyncFileService.start(context);
        return true;
    }

    /**
     * Imports one Uri that has no file path, taking the MetaFile name and size from the provider's
     * DISPLAY_NAME and SIZE columns. A null or empty cursor imports nothing and raises no error.
     * Any exception inside is logged and rethrown as IllegalArgumentException, which leaves
     * importFiles and skips the remaining Uris.
     */
    private void importFromContentUri(Context context, Uri uri, String targetAlbumId,
                                      boolean isFake, MetaAlbum metaAlbum, ArrayList<MetaFile> secureFiles) {
        InputStream inputStream;
        File targetFile;

        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor returnCursor = contentResolver.query(uri, null, null, null, null);
        if (returnCursor != null) {
            try {
                if (returnCursor.moveToFirst()) {
                    final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    long fileSize = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                    MetaFile.Type type;

                    type = MetaFile.Type.getTypeFromUri(context, uri);
                    // The descriptor is opened only to read a video frame and is closed before the
                    // content is read again through a fresh input stream.
                    ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                    FileDescriptor fd = fileDescriptor.getFileDescriptor();

                    Bitmap bitmap = extractVideoFrame(fd, type);
                    fileDescriptor.close();
                    MetaFile metaFile = new MetaFile(UUID.randomUUID().toString().toUpperCase(),
                            type,
                            name,
                            System.currentTimeMillis() / 1000L,
                            fileSize,
                            targetAlbumId,
                            isFake);
                    metaFile.setOrder(metaAlbum.fileList.size() + secureFiles.size());
                    metaFile.setStatus(MetaFile.SyncStatus.IN_PROGRESS);
                    secureFiles.add(metaFile);

                    targetFile = metaFile.saveToMetaFile(context);
                    inputStream = contentResolver.openInputStream(uri);
                    saveFramesAndStream(bitmap, type, targetFile, inputStream);
                }
            } catch (Exception ex) {
                Log.e(FileImportTask.class.getSimpleName(), ex.getMessage(), ex);
                throw new IllegalArgumentException("Cannot detect file!");
            } finally {
                // The cursor is closed on every path, including the rethrow above.
                returnCursor.close();
            }
        }
    }

    /**
     * Writes the frames, then encrypts the whole source file into "0" next to the returned File; a
     * missing source file is rethrown wrapped in WrappedException.
     */
    public static void saveFramesAndCopy(Bitmap bitmap, MetaFile.Type type, File targetFolder, File originalFile) throws WrappedException {
        String targetFile;
        try {
            saveFrameFiles(bitmap, type, targetFolder);
            targetFile = targetFolder.getParent() + File.separator + "0";

            AesCrypto.encryptToFile(new FileInputStream(originalFile), targetFile);
        } catch (FileNotFoundException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Stream-based counterpart of saveFramesAndCopy for content Uris, with the same file layout;
     * it catches nothing itself.
     */
    public static void saveFramesAndStream(Bitmap bitmap, MetaFile.Type type, File targetFolder, InputStream inputStream) throws WrappedException {
        saveFrameFiles(bitmap, type, targetFolder);
        String targetFile = targetFolder.getParent() + File.separator + "0";
        AesCrypto.encryptToFile(inputStream, targetFile);
    }

    /**
     * With no bitmap nothing is written; any bitmap becomes "2_temp", and a VIDEO also gets the
     * same image as "1_temp".
     */
    private static void saveFrameFiles(Bitmap bitmap, MetaFile.Type type, File targetFolder) throws WrappedException {
        if (bitmap != null) {
            saveJpeg(bitmap, "2_temp", targetFolder);
            if (type == MetaFile.Type.VIDEO) {
                saveJpeg(bitmap, "1_temp", targetFolder);
            }
        }
    }

    /**
     * Only VIDEO yields a frame; other types return null. The value passed to getFrameAtTime is
     * half the reported duration in microseconds, for example "8000" (ms) gives 4000000.
     */
    public static Bitmap extractVideoFrame(FileDescriptor fileDescriptor, MetaFile.Type type) {
        // No fallback retriever and no rotation here, unlike extractVideoFrameFromFile.
        Bitmap bitmap = null;
        if (type == MetaFile.Type.VIDEO) {
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            retriever.setDataSource(fileDescriptor);
            String time = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);

            long duration = Long.parseLong(time);
            bitmap = retriever.getFrameAtTime(duration * 1000 / 2);
        }
        return bitmap;
    }

    /**
     * Reads by path, and when the platform retriever returns no frame it retries with
     * FFmpegMediaMetadataRetriever, also at half the duration: 6000 ms gives 3000000 µs.
     */
    public static Bitmap extractVideoFrameFromFile(File file, MetaFile.Type type) {
        Bitmap bitmap = null;
        if (type == MetaFile.Type.VIDEO) {
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String time = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);

            long duration = Long.parseLong(time);
            bitmap = retriever.getFrameAtTime(duration * 1000 / 2);
            if (bitmap == null) {
                FFmpegMediaMetadataRetriever ffmpegRetriever = new FFmpegMediaMetadataRetriever();
                ffmpegRetriever.setDataSource(file.getPath());
                String ffmpegTime = ffmpegRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
                // Only the FFmpeg route reads the rotate tag and applies it to the frame; a frame
                // from the platform retriever is returned as is.
                String rotateAttr = ffmpegRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ROTATE);
                Matrix matrix = null;
                // A video without a rotate tag is not turned.
                int rotation = rotateAttr == null ? 0 : Integer.parseInt(rotateAttr);
                if (rotation != 0) {
                    matrix = new Matrix();
                    matrix.postRotate(rotation);
                }
                long ffmpegDuration = Long.parseLong(ffmpegTime);
                bitmap = ffmpegRetriever.getFrameAtTime(ffmpegDuration * 1000 / 2);
                if (matrix != null && bitmap != null) {
                    // createBitmap with the matrix returns a rotated, filtered copy; with a tag of
                    // 90 a 640x480 frame becomes 480x640.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
        }
        return bitmap;
    }

    /**
     * Compresses at JPEG quality 100 into memory and hands those bytes only to
     * AesCrypto.encryptToFile, writing a file called name in the parent directory of metaFile.
     */
    public static void saveJpeg(Bitmap bitmap, String name, File metaFile) throws WrappedException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
        AesCrypto.encryptToFile(bais, metaFile.getParent() + File.separator + name);
    }

    @Override
    public Boolean compute() throws Exception {
        // The task's work is the whole import, which returns true or throws.
        return importFiles();
    }
}
