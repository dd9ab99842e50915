/*
 * Turns a MetaFile into a decrypted image stream for the image library. The factory builds the
 * loader and each request gets a ThumbnailFetcher. The fetcher picks a file that exists on disk,
 * opens it through a decrypting cipher stream, and closes that stream in cleanup. getId supplies
 * the cache key, which keeps the thumbnail and the full-size image of one file apart.
 */
package com.belrelix.securedocs.core.glide;

import android.content.Context;

import com.belrelix.securedocs.core.model.MetaFile;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import unnamed.AesCrypto;

/**
 * Lets Glide load a MetaFile: the stream is the file's thumbnail ("2"), decrypted on the fly, or
 * for a full-screen loader its preview ("1").
 */
public class MetaFileModelLoader implements StreamModelLoader<MetaFile> {

    private final Context context;
    private final boolean full;

    public MetaFileModelLoader(Context context) {
        this(context, false);
    }

    public MetaFileModelLoader(Context context, boolean full) {
        // Only the application context is kept, so a loader held by the library does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.full = full;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(MetaFile model, int width, int height) {
        // Width and height are not used: the fetcher returns the whole stored image and leaves the
        // sizing to the library's decoder.
        return new ThumbnailFetcher(context, model, full);
    }

    static class ThumbnailFetcher implements DataFetcher<InputStream> {

        private final Context context;
        private final MetaFile file;
        private final boolean full;
        /**
         * Kept between loadData and cleanup so that the stream opened for a request is the one
         * that gets closed.
         */
        private InputStream stream;

        ThumbnailFetcher(Context context, MetaFile file, boolean full) {
            this.context = context;
            this.file = file;
            this.full = full;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // Without a stored thumbnail (an import leaves none for an image and a video's frame
            // as "2_temp"; an edit deletes it) the picture is made from the frame or the original.
            // A full-screen loader does the same with the preview ("1", "1_temp").
            String path = full ? file.getPreviewPath(context) : file.getThumbnailPath(context);
            if (!new File(path).exists()) {
                File frame = new File(MetaFile.getFileDir(context, file.id),
                        full ? MetaFile.PREVIEW_FILE_NAME_TEMP : MetaFile.THUMBNAIL_FILE_NAME_TEMP);
                path = frame.exists() ? frame.getPath() : file.getOriginalPath(context);
            }
            // All three candidate files are read through the same decrypt cipher, so each must
            // have been written encrypted with it. No check is made that the original exists, so a
            // missing one makes FileInputStream throw, and the load fails.
            stream = new CipherInputStream(new FileInputStream(path),
                    AesCrypto.createCipher(Cipher.DECRYPT_MODE));
            return stream;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public String getId() {
            // The id is the cache key. Appending /full keeps the full-size image of a file from
            // being served where its thumbnail was cached, and the reverse.
            return full ? file.id + "/full" : file.id;
        }

        @Override
        public void cancel() {
        }
    }

    public static class Factory implements ModelLoaderFactory<MetaFile, InputStream> {

        @Override
        public ModelLoader<MetaFile, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new MetaFileModelLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
