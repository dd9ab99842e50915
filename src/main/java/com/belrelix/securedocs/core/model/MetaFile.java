/*
 * Holds the metadata of one stored document and saves it as an encrypted ProtoFile in a file named
 * "meta" inside that document's own directory under the app files directory. The original, preview
 * and thumbnail files live in the same directory. The two field constructors fill the fields
 * either from arguments or from a decoded ProtoFile, and saveToMetaFile copies the same fields
 * back into a ProtoFile. Sync state is kept in status together with two random tokens, and
 * changeContent and changeHash refresh these tokens and the timestamp. getMetaFromId looks first
 * in the album list cached in SecureApp and reads from disk only when that list is absent.
 */
package com.belrelix.securedocs.core.model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.ProtoModel.ProtoFile;
import com.belrelix.securedocs.core.model.ProtoModel.ProtoFile.ProtoFileType;
import com.belrelix.securedocs.core.model.cover.CoverType;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.AesCrypto;
import unnamed.LoadAlbumsTask;
import unnamed.FileUtils;
import unnamed.RandomStrings;
import unnamed.TimeSource;
import unnamed.WrappedException;

public class MetaFile implements CoverType, Comparable<MetaFile> {

  /**
   * Names of the entries inside a document's directory; the path getters join the first three to
   * getFileDir, and the "meta" entry holds the encrypted metadata.
   */
  public static final String META_FILE_NAME = "meta";
  public static final String ORIGINAL_FILE_NAME = "0";
  public static final String THUMBNAIL_FILE_NAME = "2";
  public static final String PREVIEW_FILE_NAME = "1";
  public static final String THUMBNAIL_FILE_NAME_TEMP = "2_temp";
  public static final String PREVIEW_FILE_NAME_TEMP = "1_temp";
  /**
   * Divisor that turns currentTimeMillis into whole seconds; integer division truncates, so 5250
   * ms becomes 5.
   */
  private static final int SEC_IN_MILLIS = 1000;
  /**
   * Final and the only input to equals and hashCode; when read from disk it is the name of the
   * directory that holds the meta file.
   */
  public final String id;
  public String fileName;
  public String albumId;
  public Type type;
  public SyncStatus status;
  /**
   * Random tokens that the setters never leave empty; changeHash replaces only hash, while
   * changeContent replaces both.
   */
  public String hash;
  public String contentHash;
  /**
   * In seconds when set by changeContent or changeHash; the constructors store whatever value they
   * are given.
   */
  public long updatedTime;
  public long originalFileSize;
  public boolean isDeleted;
  /**
   * Sole sort key used by compareTo.
   */
  public int order;
  public boolean isFake;

  /**
   * Sets only id; since equality depends on id alone, such an instance can stand in for a real one
   * in lookups.
   */
  private MetaFile(String id) {
    this.id = id;
  }

  /**
   * A new file starts not deleted and IN_PROGRESS, with fresh random tokens from the setters and
   * order left at 0.
   */
  public MetaFile(String id, Type type, String fileName, long updatedTime, long originalFileSize,
                  String albumId, boolean isFake) {
    this.id = id;
    this.fileName = fileName;
    this.updatedTime = updatedTime;
    this.originalFileSize = originalFileSize;
    this.albumId = albumId;
    this.type = type;
    this.isDeleted = false;
    this.isFake = isFake;
    setHash("");
    setContentHash("");
    status = SyncStatus.IN_PROGRESS;
  }

  /**
   * id is not part of ProtoFile, so the caller passes it in; readFromMetaFile takes it from the
   * directory name.
   */
  public MetaFile(String id, ProtoFile protoFile) {
    this.id = id;

    // Copy meta data
    type = Type.mapFromMeta(protoFile.getFileType());
    fileName = protoFile.getFileName();
    updatedTime = protoFile.getUpdateTime();
    originalFileSize = protoFile.getFileSize();
    albumId = protoFile.getAlbumId();
    status = SyncStatus.mapFromMeta(protoFile.getStatus());
    hash = protoFile.getHash();
    contentHash = protoFile.getContentHash();
    isDeleted = protoFile.getIsDeleted();
    order = protoFile.getOrder();
    isFake = protoFile.getIsFake();
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setHash(@Nullable String hash) {
    // Null or empty input is replaced with a new random token, so the stored hash is never empty.
    this.hash = TextUtils.isEmpty(hash) ? RandomStrings.generateToken() : hash;
  }

  public void setContentHash(@Nullable String hash) {
    contentHash = TextUtils.isEmpty(hash) ? RandomStrings.generateToken() : hash;
  }

  public void setStatus(@NonNull SyncStatus status) {
    this.status = status;
  }

  /**
   * Gives a key for list lookups such as contains or indexOf, which use the id-only equals.
   */
  public static MetaFile createComparableMetaFile(@NonNull String id) {
    return new MetaFile(id);
  }

  /**
   * A deleted file is never dirty; for example, DIRTY_META with isDeleted true gives false.
   */
  public boolean isDirty() {
    return (getDirtyCondition() || getProgressCondition()) && !isDeleted;
  }

  public boolean getDirtyCondition() {
    return status == SyncStatus.DIRTY || status == SyncStatus.DIRTY_META;
  }

  public boolean getProgressCondition() {
    return status == SyncStatus.IN_PROGRESS || status == SyncStatus.IN_PROGRESS_META;
  }

  /**
   * A content change refreshes both tokens and sets IN_PROGRESS, with updatedTime in seconds.
   */
  public void changeContent() {
    hash = RandomStrings.generateToken();
    contentHash = RandomStrings.generateToken();
    status = SyncStatus.IN_PROGRESS;
    updatedTime = TimeSource.getInstance().currentTimeMillis() / SEC_IN_MILLIS;
  }

  /**
   * A metadata-only change refreshes hash alone and sets IN_PROGRESS_META; contentHash keeps its
   * value.
   */
  public void changeHash() {
    status = SyncStatus.IN_PROGRESS_META;
    hash = RandomStrings.generateToken();
    updatedTime = TimeSource.getInstance().currentTimeMillis() / SEC_IN_MILLIS;
  }

  /**
   * With a cached album list, the lookup stays in memory and returns null if the album or file is
   * missing; without one, the file is decrypted from disk and albumId is ignored.
   */
  public static MetaFile getMetaFromId(@NonNull Context context, String id, String albumId)
      throws MetaFileException {
    MetaAlbumList albumList =
        SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
    return albumList == null ?
        readFromMetaFile(new File(getFileDir(context, id) + File.separator + MetaFile.META_FILE_NAME))
        : iterateMetaAlbum(albumList, id, albumId);
  }

  @Nullable
  private static MetaFile iterateMetaAlbum(MetaAlbumList albumList, String id, String albumId) {
    MetaFile current = null;
    for (MetaAlbum album : albumList) {
      if (TextUtils.equals(album.id, albumId)) {
        current = iterateAlbum(album, id);
        break;
      }
    }
    return current;
  }

  @Nullable
  private static MetaFile iterateAlbum(MetaAlbum album, String id) {
    MetaFile current = null;
    for (MetaFile metaFile : album.fileList) {
      if (TextUtils.equals(id, metaFile.id)) {
        current = metaFile;
        break;
      }
    }
    return current;
  }

  public static MetaFile readFromMetaFile(@NonNull File metaFile) throws MetaFileException {
    // Both disk methods lock on the class, so reads and writes of any meta file through them never
    // overlap.
    synchronized (MetaFile.class) {
      try {
        String id = metaFile.getParentFile().getName();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = new FileInputStream(metaFile);
        // The whole file is decrypted into memory before protobuf parsing.
        AesCrypto.decryptStream(is, bos);
        byte[] buffer = bos.toByteArray();
        ProtoFile protoFile = ProtoFile.parseFrom(buffer);
        return new MetaFile(id, protoFile);
      } catch (WrappedException | InvalidProtocolBufferException | FileNotFoundException e) {
        throw new MetaFileException(e);
      }
    }
  }

  public File saveToMetaFile(Context context) throws MetaFileException {
    synchronized (MetaFile.class) {
      try {
        // Mirrors the ProtoFile constructor field by field; a new persisted field has to be added
        // in both places.
        ProtoFile protoFile = ProtoFile.newBuilder()
            .setAlbumId(albumId)
            .setFileName(fileName)
            .setFileSize(originalFileSize)
            .setFileType(type.mapToMeta())
            .setStatus(status.mapToMeta())
            .setUpdateTime(updatedTime)
            .setHash(hash)
            .setContentHash(contentHash)
            .setIsDeleted(isDeleted)
            .setOrder(order)
            .setIsFake(isFake).build();
        InputStream is = new ByteArrayInputStream(protoFile.toByteArray());
        File newFileDir = new File(FileUtils.getFilesDir(context) + File.separator + id);
        // The document's directory is created on its first save.
        if (!newFileDir.exists()) {
          newFileDir.mkdirs();
        }
        File meta = new File(newFileDir + File.separator + META_FILE_NAME);
        // Writes the encrypted bytes to the meta path and replaces any earlier metadata there.
        AesCrypto.encryptToFile(is, meta.getPath());
        return meta;
      } catch (WrappedException e) {
        throw new MetaFileException(e);
      }
    }
  }

  public String getOriginalPath(@NonNull Context context) {
    // For id "abc" this gives the files directory, then "abc", then "0"; the preview and thumbnail
    // getters differ only in the last name.
    return getFileDir(context, id) + File.separator + MetaFile.ORIGINAL_FILE_NAME;
  }

  public String getThumbnailPath(@NonNull Context context) {
    return getFileDir(context, id) + File.separator + MetaFile.THUMBNAIL_FILE_NAME;
  }

  public String getPreviewPath(@NonNull Context context) {
    return getFileDir(context, id) + File.separator + MetaFile.PREVIEW_FILE_NAME;
  }

  public static String getFileDir(@NonNull Context context, String id) {
    return FileUtils.getFilesDir(context) + File.separator + id;
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (o instanceof String) {
      result = TextUtils.equals(id, (String) o);
    } else if (o instanceof MetaFile) {
      result = TextUtils.equals(id, ((MetaFile) o).id);
    }
    return result;
  }

  @Override
  public int hashCode() {
    // A null or empty id hashes to 0.
    return TextUtils.isEmpty(id) ? 0 : id.hashCode();
  }

  @Override
  public int compareTo(MetaFile another) {
    return Integer.compare(order, another.order);
  }

  @Override
  public CoverTypeEnum getType() {
    return CoverTypeEnum.FILE;
  }

  @Override
  public String getId() {
    return id;
  }

  public static String getMimeTypeFromUri(Context context, Uri uri) {
    String type = null;
    // content URIs ask the ContentResolver; any other scheme, or none, falls back to the extension
    // in the URI text.
    if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      type = context.getContentResolver().getType(uri);
    } else {
      String url = uri.toString();
      type = getMimeTypeFromString(url);
    }
    return type;
  }

  public static String getMimeTypeFromString(String s) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(s);
    // If MimeTypeMap finds no extension, the text after the last dot is used, unless the dot is
    // the last character; for "notes.PDF" that is "PDF", which is lowercased to "pdf" before
    // lookup.
    if (TextUtils.isEmpty(extension)) {
      int typePosition = s.lastIndexOf('.');
      if (typePosition != -1 && typePosition + 1 != s.length()) {
        extension = s.substring(typePosition + 1, s.length());
      }
    }
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
  }

  public enum Type {
    IMAGE, VIDEO, PDF, UNKNOWN;

    /**
     * Anything other than IMAGE, VIDEO or PDF maps to UNKNOWN.
     */
    public static Type mapFromMeta(ProtoFileType type) {
      return type == ProtoFileType.IMAGE ? IMAGE
          : type == ProtoFileType.VIDEO ? VIDEO
          : type == ProtoFileType.PDF ? PDF : UNKNOWN;
    }

    public ProtoFileType mapToMeta() {
      ProtoFileType type;
      switch (this) {
        case IMAGE:
          type = ProtoFileType.IMAGE;
          break;
        case VIDEO:
          type = ProtoFileType.VIDEO;
          break;
        case PDF:
          type = ProtoFileType.PDF;
          break;
        default:
          type = ProtoFileType.UNKNOWN;
      }
      return type;
    }

    /**
     * PDF types are checked first, then the image and video prefixes, so "image/png" gives IMAGE;
     * a null, empty or other MIME type gives UNKNOWN.
     */
    public static Type getTypeFromUri(Context context, Uri uri) {
      String typeString = getMimeTypeFromUri(context, uri);
      Type type = UNKNOWN;
      if (!TextUtils.isEmpty(typeString)) {
        if ("application/pdf".equals(typeString) || "application/x-pdf".equals(typeString)) {
          type = PDF;
        } else if (typeString.startsWith("image")) {
          type = IMAGE;
        } else if (typeString.startsWith("video")) {
          type = VIDEO;
        }
      }
      return type;
    }
  }

  /**
   * Each status carries the drawable for its sync icon: both DIRTY kinds and NOT_DOWNLOADED use
   * the fail icon, and both IN_PROGRESS kinds use the pending one.
   */
  public enum SyncStatus {
    DIRTY(R.drawable.ic_sync_fail_sh),
    DIRTY_META(R.drawable.ic_sync_fail_sh),
    IN_PROGRESS(R.drawable.ic_sync_pending_sh),
    IN_PROGRESS_META(R.drawable.ic_sync_pending_sh),
    SYNCHRONIZED(R.drawable.ic_sync_success_sh),
    NOT_DOWNLOADED(R.drawable.ic_sync_fail_sh);

    public final int iconRes;

    SyncStatus(int resId) {
      this.iconRes = resId;
    }

    /**
     * Any proto status not matched here, including SYNCHRONIZED itself, maps to SYNCHRONIZED.
     */
    public static SyncStatus mapFromMeta(ProtoFile.SyncStatus status) {
      return status == ProtoFile.SyncStatus.DIRTY ? DIRTY
          : status == ProtoFile.SyncStatus.DIRTY_META ? DIRTY_META
          : status == ProtoFile.SyncStatus.IN_PROGRESS ? IN_PROGRESS
          : status == ProtoFile.SyncStatus.IN_PROGRESS_META ? IN_PROGRESS_META
          : status == ProtoFile.SyncStatus.NOT_DOWNLOADED ? NOT_DOWNLOADED : SYNCHRONIZED;
    }

    public ProtoFile.SyncStatus mapToMeta() {
      ProtoFile.SyncStatus status;
      switch (this) {
        case DIRTY:
          status = ProtoFile.SyncStatus.DIRTY;
          break;
        case DIRTY_META:
          status = ProtoFile.SyncStatus.DIRTY_META;
          break;
        case IN_PROGRESS:
          status = ProtoFile.SyncStatus.IN_PROGRESS;
          break;
        case IN_PROGRESS_META:
          status = ProtoFile.SyncStatus.IN_PROGRESS_META;
          break;
        case NOT_DOWNLOADED:
          status = ProtoFile.SyncStatus.NOT_DOWNLOADED;
          break;
        default:
          status = ProtoFile.SyncStatus.SYNCHRONIZED;
      }
      return status;
    }
  }
}
