/*
 * Stores albums in a single encrypted file named by MetaAlbum.META_FILE_NAME, with each album
 * written as a length-delimited ProtoAlbum record. A read decrypts the whole file into memory and
 * parses records until the stream ends. It can keep all albums, only non-fake ones or only fake
 * ones. A save serializes the whole list and encrypts it over the file. Reads and saves lock the
 * same class monitor, so within one process they never interleave.
 */
package com.belrelix.securedocs.core.model;

import android.content.Context;
import android.util.Log;

import com.belrelix.securedocs.core.model.exception.MetaAlbumException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import unnamed.AesCrypto;
import unnamed.FileUtils;
import unnamed.WrappedException;

public class MetaAlbumList extends ArrayList<MetaAlbum> {

    private static final long serialVersionUID = 8513375241486634451L;

    public MetaAlbumList() {
        super();
    }

    public MetaAlbumList(Collection<? extends MetaAlbum> collection) {
        super(collection);
    }

    public MetaAlbumList(int capacity) {
        super(capacity);
    }

    public MetaAlbumList(MetaAlbumList metaAlbumList) {
        super(metaAlbumList);
    }

    /**
     * The same path serves both reading and saving.
     */
    public static File getMetaFile(Context context) {
        return new File(FileUtils.getFilesDir(context) + File.separator + MetaAlbum.META_FILE_NAME);
    }

    /**
     * Creates an empty file if none exists, so readMetaFile can open it before anything has been
     * saved; the result of createNewFile is only logged.
     */
    public static void ensureMetaFileExists(Context context) throws IOException {
        File metaFile = getMetaFile(context);
        if (!metaFile.exists()) {
            boolean create = metaFile.createNewFile();
            Log.d(MetaAlbumList.class.getSimpleName(), "Create result = " + create);
        }
    }

    /**
     * true keeps only fake albums (filter 2), false only non-fake ones (filter 1).
     */
    public static void readMetaFile(Context context, MetaAlbumList albumList, boolean fake) throws MetaAlbumException {
        readMetaFile(context, albumList, fake ? 2 : 1);
    }

    /**
     * Keeps every album regardless of isFake (filter 0).
     */
    public static void readMetaFile(Context context, MetaAlbumList albumList) throws MetaAlbumException {
        readMetaFile(context, albumList, 0);
    }

    /**
     * The list is cleared before decryption, so a later failure leaves it empty, not stale.
     */
    private static synchronized void readMetaFile(Context context, MetaAlbumList albumList, int filter) throws MetaAlbumException {
        try {
            ensureMetaFileExists(context);
            albumList.clear();
            FileInputStream fileInputStream = new FileInputStream(getMetaFile(context));
            ByteArrayOutputStream osIn = new ByteArrayOutputStream();
            AesCrypto.decrypt(fileInputStream, osIn, false);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(osIn.toByteArray());
            osIn.close();
            doRead(albumList, byteArrayInputStream, filter);
        } catch (IOException | WrappedException e) {
            throw new MetaAlbumException(e);
        }
    }

    /**
     * Each pass uses a fresh builder, because merging into a reused builder would combine the
     * fields of consecutive albums. mergeDelimitedFrom returns false at a clean end of stream. A
     * truncated record throws instead, and albums parsed before it stay in the list.
     */
    public static void doRead(MetaAlbumList albumList, InputStream inputStream, int filter) throws MetaAlbumException {
        while (true) {
            try {
                ProtoModel.ProtoAlbum.Builder albumBuilder = ProtoModel.ProtoAlbum.newBuilder();
                if(!albumBuilder.mergeDelimitedFrom(inputStream)) {
                    break;
                }
                fillMetaAlbumList(albumList, albumBuilder, filter);
            } catch (IOException e) {
                throw new MetaAlbumException(e);
            }
        }
    }

    private static void fillMetaAlbumList(MetaAlbumList albumList, ProtoModel.ProtoAlbum.Builder builder, int filter) {
        MetaAlbum album = new MetaAlbum(builder.build());
        // Filter 0 keeps every album, 1 only non-fake and 2 only fake. Any other value keeps none.
        if(filter == 0) {
            albumList.add(album);
        }
        if(filter == 1 && !album.isFake) {
            albumList.add(album);
        }
        if(filter == 2 && album.isFake) {
            albumList.add(album);
        }
    }

    /**
     * An empty list writes nothing, so the file's previous contents stay on disk. Otherwise,
     * albums are serialized in list order into memory and then encrypted in one pass over the
     * file, in the delimited format doRead expects.
     */
    public static synchronized void saveToMetaFile(Context context, MetaAlbumList metaAlbumList) throws MetaAlbumException {
        try {
            if (!metaAlbumList.isEmpty()) {
                ByteArrayOutputStream osIn = new ByteArrayOutputStream();
                for (MetaAlbum album : metaAlbumList) {
                    album.toMeta().writeDelimitedTo(osIn);
                }
                AesCrypto.encrypt(new ByteArrayInputStream(osIn.toByteArray()), new FileOutputStream(getMetaFile(context)));
            }
        } catch (IOException | WrappedException e) {
            throw new MetaAlbumException(e);
        }
    }
}
