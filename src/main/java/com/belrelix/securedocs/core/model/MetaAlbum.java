/*
 * Holds one album's state and moves it between three forms: the ProtoModel.ProtoAlbum record that
 * is persisted, a StorageObject plus AlbumMetadata pair applied by update, and this mutable
 * object. An album's identity is its id alone, so equals and hashCode ignore every other field.
 * The natural ordering uses the order field, and NameComparator sorts by title instead. The public
 * constructor, the hash setters and update replace an empty hash or contentHash with a fresh
 * random token. changeHash marks a local edit by setting dirty, and update from storage clears it.
 */
package com.belrelix.securedocs.core.model;

import android.text.TextUtils;

import com.belrelix.securedocs.R;

import java.util.Comparator;

import org.threeten.bp.format.DateTimeParseException;

import unnamed.AlbumMetadata;
import unnamed.DateUtils2;
import unnamed.RandomStrings;
import unnamed.StorageObject;
import unnamed.TimeSource;

/**
 * Album model
 */
public class MetaAlbum implements Comparable<MetaAlbum> {

    public static final String MAIN_ALBUM = "Main Album";
    public static final String VIDEOS = "Videos";
    /**
     * File name of the encrypted album store that MetaAlbumList resolves under the app files
     * directory.
     */
    public static final String META_FILE_NAME = "meta";
    /**
     * Divisor that turns millisecond clocks into the seconds kept in updatedTime.
     */
    private static final int MILLIS_IN_SEC = 1000;

    /**
     * Each constant bundles four Android resource ids (placeholder drawable, background color,
     * small and large thumbnail) and maps to one ProtoCoverType.
     */
    public enum CoverType {
        MAIN_ALBUM(R.drawable.ic_main_album_placeholder, R.color.album_main_background,
                R.drawable.ic_main_logo_thumb, R.drawable.ic_main_album),
        VIDEO_ALBUM(R.drawable.ic_video_album_placeholder, R.color.album_video_background,
                R.drawable.ic_video_logo_thumb, R.drawable.ic_video_album),
        CUSTOM_ALBUM(R.drawable.ic_default_album_placeholder, R.color.album_default_background,
                R.drawable.ic_default_logo_thumb, R.drawable.ic_custom_album),
        DEFAULT_ALBUM(R.drawable.ic_default_album_placeholder, R.color.album_default_background,
                R.drawable.ic_default_logo_thumb, R.drawable.ic_custom_album),
        TRASH_ALBUM(R.drawable.ic_trash_placeholder, R.color.album_trash_background,
                R.drawable.ic_trash_placeholder, R.drawable.ic_trash_album);

        public final int placeHolder;
        public final int backgroundColor;
        public final int thumb;
        public final int bigThumb;

        CoverType(int placeholder, int backgroundColor, int thumb, int bigThumb) {
            this.placeHolder = placeholder;
            this.backgroundColor = backgroundColor;
            this.thumb = thumb;
            this.bigThumb = bigThumb;
        }

        /**
         * Any value other than MAIN, VIDEO, CUSTOM or TRASH, including DEFAULT and null, falls
         * back to DEFAULT_ALBUM.
         */
        public static CoverType mapFromMeta(ProtoModel.ProtoAlbum.ProtoCoverType protoCoverType) {
            return protoCoverType == ProtoModel.ProtoAlbum.ProtoCoverType.MAIN ? MAIN_ALBUM :
                    protoCoverType == ProtoModel.ProtoAlbum.ProtoCoverType.VIDEO ? VIDEO_ALBUM :
                            protoCoverType == ProtoModel.ProtoAlbum.ProtoCoverType.CUSTOM ? CUSTOM_ALBUM :
                                    protoCoverType == ProtoModel.ProtoAlbum.ProtoCoverType.TRASH ? TRASH_ALBUM : DEFAULT_ALBUM;
        }

        /**
         * Inverse of mapFromMeta: converting any constant to proto and back returns the same
         * constant.
         */
        public ProtoModel.ProtoAlbum.ProtoCoverType toMeta() {
            ProtoModel.ProtoAlbum.ProtoCoverType result;
            switch (this) {
                case MAIN_ALBUM:
                    result = ProtoModel.ProtoAlbum.ProtoCoverType.MAIN;
                    break;
                case VIDEO_ALBUM:
                    result = ProtoModel.ProtoAlbum.ProtoCoverType.VIDEO;
                    break;
                case CUSTOM_ALBUM:
                    result = ProtoModel.ProtoAlbum.ProtoCoverType.CUSTOM;
                    break;
                case TRASH_ALBUM:
                    result = ProtoModel.ProtoAlbum.ProtoCoverType.TRASH;
                    break;
                // Reached only by DEFAULT_ALBUM.
                default:
                    result = ProtoModel.ProtoAlbum.ProtoCoverType.DEFAULT;
                    break;
            }
            return result;
        }
    }

    /**
     * Sole identity of the album: two instances with the same id are equal whatever their other
     * fields hold.
     */
    public final String id;

    public String title;
    /**
     * Sort key for the natural ordering in compareTo.
     */
    public int order;
    public CoverType coverType;
    public String coverFileId;
    public boolean dirty;
    public long updatedTime; // In seconds
    public String hash;
    public String contentHash;
    public boolean isDeleted;
    public boolean preinstalled;
    public boolean isFake;
    public boolean isList;
    public String password;
    public boolean isTrash;
    public String coverPhotoId;
    public boolean isHide;
    /**
     * Neither the proto conversion nor copy touches this list, so it starts empty and toMeta does
     * not persist it.
     */
    public final MetaFileList fileList = new MetaFileList();

    /**
     * Used only by createComparableMetaAlbum; every field except id keeps its Java default.
     */
    private MetaAlbum(String id){
        this.id = id;
    }

    /**
     * Starts with random hash and contentHash tokens and all flags cleared; isFake, password and
     * coverPhotoId keep their defaults (false, null, null).
     */
    public MetaAlbum(String id, String title, int order, CoverType coverType, String coverFileId, boolean dirty,
                     long updatedTime) {
        this.id = id;
        this.title = title;
        this.order = order;
        this.coverType = coverType;
        this.coverFileId = coverFileId;
        this.dirty = dirty;
        this.updatedTime = updatedTime;
        this.hash = RandomStrings.generateToken();
        this.contentHash = RandomStrings.generateToken();
        this.isDeleted = false;
        this.preinstalled = false;
        this.isList = false;
        this.isTrash = false;
        this.isHide = false;
    }

    /**
     * Copies every proto field; unset proto strings read back as empty strings, so password,
     * coverFileId and coverPhotoId come back empty, not null, when toMeta skipped them.
     */
    public MetaAlbum(ProtoModel.ProtoAlbum protoAlbum) {
        this.id = protoAlbum.getId();
        this.title = protoAlbum.getTitle();
        this.order = protoAlbum.getOrder();
        this.coverType = CoverType.mapFromMeta(protoAlbum.getCoverType());
        this.coverFileId = protoAlbum.getCoverFileId();
        this.dirty = protoAlbum.getDirty();
        this.updatedTime = protoAlbum.getUpdateTime();
        this.hash = protoAlbum.getHash();
        this.contentHash = protoAlbum.getContentHash();
        this.isDeleted = protoAlbum.getIsDeleted();
        this.preinstalled = protoAlbum.getPreinstalled();
        this.isFake = protoAlbum.getIsFake();
        this.isList = protoAlbum.getIsList();
        this.password = protoAlbum.getPassword();
        this.isTrash = protoAlbum.getIsTrash();
        this.coverPhotoId = protoAlbum.getCoverPhotoId();
        this.isHide = protoAlbum.getIsHide();
    }

    public void setIsFake(boolean isFake) {
        this.isFake = isFake;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIsTrash(boolean isTrash) {
        this.isTrash = isTrash;
    }

    public void setCoverPhotoId(String coverPhotoId) {
        this.coverPhotoId = coverPhotoId;
    }

    public void setHash(String hash) {
        // A null or empty argument is replaced by a new random token, so this setter never leaves
        // the field empty.
        this.hash = TextUtils.isEmpty(hash) ? RandomStrings.generateToken() : hash;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = TextUtils.isEmpty(contentHash) ? RandomStrings.generateToken() : contentHash;
    }

    public void setPreinstalled(boolean preinstalled) {
        this.preinstalled = preinstalled;
    }

    /**
     * Builds an id-only instance for equality lookups, since equals compares ids alone.
     */
    public static MetaAlbum createComparableMetaAlbum(String id) {
        return new MetaAlbum(id);
    }

    /**
     * A null storageObject leaves the album unchanged, and metadata is applied only when
     * storageObject is also non-null; clearing dirty and isDeleted marks the album as matching
     * storage.
     */
    public void update(StorageObject storageObject, AlbumMetadata metadata) {
        if (storageObject != null) {
            this.title = storageObject.name;
            this.dirty = false;
            try {
                // If modified is null or does not match the pattern, the current time is used
                // instead, e.g. 1,700,000,000,123 ms becomes 1,700,000,000 seconds.
                this.updatedTime = DateUtils2.parseDateSeconds(storageObject.modified, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } catch (NullPointerException | DateTimeParseException e) {
                this.updatedTime = System.currentTimeMillis()/MILLIS_IN_SEC;
            }
            this.hash = TextUtils.isEmpty(storageObject.hash) ? RandomStrings.generateToken() : storageObject.hash;
            this.contentHash = TextUtils.isEmpty(storageObject.contentHash) ? RandomStrings.generateToken() : storageObject.contentHash;
            this.isDeleted = false;
            this.preinstalled = storageObject.preinstalled;

            if (metadata != null) {
                this.password = metadata.password;
                this.isTrash = metadata.isTrash;
                try {
                    // Accepts numeric or boolean text: "1" gives true, and "0" or "2" give false.
                    // A non-number such as "TRUE", or null, falls through to Boolean.parseBoolean,
                    // which returns true only for a case-insensitive "true".
                    isFake = Integer.parseInt(metadata.isFake) == 1;
                } catch (NumberFormatException e) {
                    isFake = Boolean.parseBoolean(metadata.isFake);
                }
                this.coverPhotoId = metadata.coverPhoto;
                this.isHide = metadata.isHide;
            }
        }
    }

    /**
     * Copies only the fields listed here; id, order, coverType, coverFileId, isDeleted, isFake,
     * isList, isTrash, coverPhotoId and fileList keep their current values.
     */
    public void copy(MetaAlbum anotherAlbum) {
        this.title = anotherAlbum.title;
        this.dirty = anotherAlbum.dirty;
        this.updatedTime = anotherAlbum.updatedTime;
        this.hash = anotherAlbum.hash;
        this.contentHash = anotherAlbum.contentHash;
        this.preinstalled = anotherAlbum.preinstalled;
        this.password = anotherAlbum.password;
        this.isHide = anotherAlbum.isHide;
    }

    public void changeContent() {
    }

    /**
     * Sets dirty, gives hash a new random token and stamps updatedTime in seconds from TimeSource;
     * contentHash is left unchanged.
     */
    public void changeHash() {
        this.dirty = true;
        this.hash = RandomStrings.generateToken();
        this.updatedTime = TimeSource.getInstance().currentTimeMillis()/MILLIS_IN_SEC;
    }

    /**
     * The three optional strings are set only when non-empty, because protobuf builder setters
     * reject null; null and empty therefore both persist as unset.
     */
    public ProtoModel.ProtoAlbum toMeta(){
        ProtoModel.ProtoAlbum.Builder protoAlbumBuilder =
                ProtoModel.ProtoAlbum.newBuilder().setId(id).setTitle(title).setOrder(order).setCoverType(coverType.toMeta()).
                setDirty(dirty).setUpdateTime(updatedTime).setHash(hash).
                setContentHash(contentHash).setIsDeleted(isDeleted).setPreinstalled(preinstalled).setIsFake(isFake).setIsList(isList).
                setIsTrash(isTrash).setIsHide(isHide);
        if (!TextUtils.isEmpty(password)) {
            protoAlbumBuilder.setPassword(password);
        }
        if (!TextUtils.isEmpty(coverFileId)) {
            protoAlbumBuilder.setCoverFileId(coverFileId);
        }
        if (!TextUtils.isEmpty(coverPhotoId)) {
            protoAlbumBuilder.setCoverPhotoId(coverPhotoId);
        }
        return protoAlbumBuilder.build();
    }

    @Override
    public int hashCode() {
        // A null or empty id hashes to 0, which stays consistent with equals because both use only
        // id.
        return TextUtils.isEmpty(id) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // Matches either a bare String holding the same id or another album; TextUtils.equals
        // treats two null ids as equal.
        if (object instanceof String) {
            return TextUtils.equals(this.id, (String)object);
        }
        if (object instanceof MetaAlbum) {
            return TextUtils.equals(this.id, ((MetaAlbum)object).id);
        }
        return false;
    }

    @Override
    public int compareTo(MetaAlbum another) {
        // Ascending by order, e.g. order 1 sorts before order 3; albums with equal order compare
        // as 0 even when their ids differ.
        return Integer.compare(this.order, another.order);
    }

    /**
     * {@link Comparator} implementation which compares {@link MetaAlbum}
     * by title, fake flag and updated time
     */
    public static class NameComparator implements Comparator<MetaAlbum> {

        @Override
        public int compare(MetaAlbum lAlbum, MetaAlbum rAlbum) {
            // Ties on case-insensitive title are broken first by isFake, with non-fake albums
            // first, and then by the older updatedTime. For example, "trip" and "Trip", both
            // non-fake with times 100 and 200, put the album with time 100 first.
            int compareResult = lAlbum.title.compareToIgnoreCase(rAlbum.title);
            if(compareResult == 0) {
                compareResult = Boolean.compare(lAlbum.isFake, rAlbum.isFake);
                if(compareResult == 0) {
                    compareResult = Long.compare(lAlbum.updatedTime, rAlbum.updatedTime);
                }
            }
            return compareResult;
        }
    }
}
