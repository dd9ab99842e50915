/*
 * Defines two protocol buffer lite message types, an album record and a file record, with their
 * enums, read interfaces and builders, and the code that turns each to and from the protobuf wire
 * format. Each message keeps its values in private fields plus one int of presence bits, bit n-1
 * for field number n, and the has methods, the writer and the size routine all consult those bits.
 * Callers change values only through a Builder, which copies a shared instance before each write
 * and then delegates to private setters on the message. Parsing enters through the static
 * parseFrom methods, which hand a frozen default instance to the protobuf runtime. The runtime
 * then calls dynamicMethod to make a new instance, fill it from the stream tag by tag, and ask
 * IS_INITIALIZED whether the listed fields are present.
 */
package com.belrelix.securedocs.core.model;

import java.io.IOException;
import java.io.InputStream;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Serves only as a namespace: the private constructor below keeps it from being instantiated, and
 * all of its content is nested types.
 */
public final class ProtoModel {

    /**
     * Private so that no instance of the holder class can be created.
     */
    private ProtoModel() {
    }

    /**
     * Leaves the registry unchanged, since neither message here declares extensions and there is
     * nothing to add to it.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view of an album shared by ProtoAlbum and its Builder, so code that only reads
     * values can accept either one. Each field has a has method that reports its presence bit and
     * a getter that returns the stored value, or the field's initial value when it was never set.
     */
    public interface ProtoAlbumOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasId();

        String getId();

        /**
         * On the message this encodes the id as UTF-8 into a new ByteString on every call.
         */
        ByteString getIdBytes();

        boolean hasTitle();

        String getTitle();

        ByteString getTitleBytes();

        /**
         * Order is a plain int, so only hasOrder separates an explicitly stored 0 from a field
         * that was never set.
         */
        boolean hasOrder();

        int getOrder();

        boolean hasCoverType();

        /**
         * Returns MAIN when no cover type was set or when the stored number has no matching
         * constant.
         */
        ProtoAlbum.ProtoCoverType getCoverType();

        boolean hasCoverFileId();

        String getCoverFileId();

        ByteString getCoverFileIdBytes();

        boolean hasDirty();

        boolean getDirty();

        boolean hasUpdateTime();

        long getUpdateTime();

        boolean hasHash();

        String getHash();

        ByteString getHashBytes();

        boolean hasContentHash();

        String getContentHash();

        ByteString getContentHashBytes();

        boolean hasIsDeleted();

        boolean getIsDeleted();

        boolean hasPreinstalled();

        boolean getPreinstalled();

        boolean hasIsFake();

        boolean getIsFake();

        boolean hasIsList();

        boolean getIsList();

        boolean hasPassword();

        String getPassword();

        ByteString getPasswordBytes();

        boolean hasIsTrash();

        boolean getIsTrash();

        boolean hasCoverPhotoId();

        String getCoverPhotoId();

        ByteString getCoverPhotoIdBytes();

        boolean hasIsHide();

        boolean getIsHide();
    }

    /**
     * Album message. An instance is filled either from the wire by MERGE_FROM_STREAM or through a
     * Builder. The DEFAULT_INSTANCE is frozen in the static block and serves as the prototype for
     * both paths. Twelve of its seventeen fields must be present for IS_INITIALIZED to succeed;
     * coverFileId, password, isTrash, coverPhotoId and isHide may be absent.
     */
    public static final class ProtoAlbum extends
            GeneratedMessageLite<ProtoAlbum, ProtoAlbum.Builder> implements
            ProtoAlbumOrBuilder {
        /**
         * Cover kinds stored in field 4. getNumber is the value written on the wire, and here it
         * matches declaration order, from MAIN at 0 through TRASH at 4.
         */
        public enum ProtoCoverType
                implements Internal.EnumLite {
            MAIN(0),
            VIDEO(1),
            CUSTOM(2),
            DEFAULT(3),
            TRASH(4),;

            /**
             * Number constants equal to each constant's getNumber, for code that works with raw
             * wire numbers, such as a switch on an int read from a stream.
             */
            public static final int MAIN_VALUE = 0;
            public static final int VIDEO_VALUE = 1;
            public static final int CUSTOM_VALUE = 2;
            public static final int DEFAULT_VALUE = 3;
            public static final int TRASH_VALUE = 4;


            public final int getNumber() {
                return value;
            }

            /**
             * Does the same lookup as forNumber under a name that overloads the built-in
             * valueOf(String) of every enum. It returns null for an unknown number rather than
             * throwing.
             */
            @Deprecated
            public static ProtoCoverType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Maps a wire number to its constant. Any number outside 0 to 4, such as 7 or -1,
             * gives null. Parsing uses that null to send unknown numbers into the unknown-field
             * set, and getCoverType uses it to fall back to MAIN.
             */
            public static ProtoCoverType forNumber(int value) {
                switch (value) {
                    case 0:
                        return MAIN;
                    case 1:
                        return VIDEO;
                    case 2:
                        return CUSTOM;
                    case 3:
                        return DEFAULT;
                    case 4:
                        return TRASH;
                    default:
                        return null;
                }
            }

            /**
             * Exposes the number-to-constant lookup the protobuf runtime uses for this enum.
             */
            public static Internal.EnumLiteMap<ProtoCoverType>
            internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * A single shared lookup object that holds no state of its own and defers to
             * forNumber.
             */
            private static final Internal.EnumLiteMap<
                    ProtoCoverType> internalValueMap =
                    new Internal.EnumLiteMap<ProtoCoverType>() {
                        public ProtoCoverType findValueByNumber(int number) {
                            return ProtoCoverType.forNumber(number);
                        }
                    };

            /**
             * Wire number of this constant, fixed at construction.
             */
            private final int value;

            private ProtoCoverType(int value) {
                this.value = value;
            }

        }

        /**
         * Private: instances come from the static block, from NEW_MUTABLE_INSTANCE in
         * dynamicMethod, or from a Builder's copy.
         */
        private ProtoAlbum() {
        }

        /**
         * Presence bits, one per field. Field number n owns bit n-1, so id uses 0x1, order (field
         * 3) uses 0x4 and isHide (field 17) uses 0x10000. A bit is set by a setter or by parsing
         * and cleared by the matching clear method. writeTo and getSerializedSize skip any field
         * whose bit is clear, whatever its stored value.
         */
        private int bitField0_;
        /**
         * Cached result of IS_INITIALIZED: -1 means not yet known, 0 means a required field is
         * missing, and 1 means all required fields are present.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Field number used in the wire tag. id is written with tag (1 << 3) | 2 = 10, where the 2
         * marks a length-prefixed value.
         */
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * Holds the id as a Java string. It starts empty and is only meaningful once hasId reports
         * the bit.
         */
        private String id_ = "";


        /**
         * True only after setId, setIdBytes or parsing stored a value, including an explicitly
         * stored empty string. clearId turns it false again.
         */
        public boolean hasId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public String getId() {
            return id_;
        }

        /**
         * Encodes the current id as UTF-8 into a new ByteString on each call. For example, an id
         * of two ASCII letters yields 2 bytes, and a single accented letter also yields 2 bytes.
         */
        public ByteString
        getIdBytes() {
            return ByteString.copyFromUtf8(id_);
        }

        /**
         * Reached only through Builder.setId. Null is rejected before the bit is set, so a failed
         * call leaves both the bit and the old value unchanged.
         */
        private void setId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            id_ = value;
        }

        /**
         * Clears the presence bit and puts back the default instance's id. After this, hasId is
         * false and writeTo omits field 1.
         */
        private void clearId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            id_ = getDefaultInstance().getId();
        }

        /**
         * Works like setId but decodes the bytes as UTF-8. Java's decoder replaces malformed byte
         * sequences with U+FFFD rather than rejecting them.
         */
        private void setIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            id_ = value.toStringUtf8();
        }

        /**
         * Title is field 2, with tag (2 << 3) | 2 = 18 and has bit 0x2.
         */
        public static final int TITLE_FIELD_NUMBER = 2;
        private String title_ = "";


        public boolean hasTitle() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public String getTitle() {
            return title_;
        }

        public ByteString
        getTitleBytes() {
            return ByteString.copyFromUtf8(title_);
        }

        private void setTitle(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            title_ = value;
        }

        private void clearTitle() {
            bitField0_ = (bitField0_ & ~0x00000002);
            title_ = getDefaultInstance().getTitle();
        }

        private void setTitleBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            title_ = value.toStringUtf8();
        }

        /**
         * Order is field 3, a varint with tag (3 << 3) | 0 = 24. As an int32 on the wire, a
         * negative order is sign-extended to ten bytes, so -1 costs 11 bytes with its tag while 1
         * costs 2.
         */
        public static final int ORDER_FIELD_NUMBER = 3;
        private int order_;


        public boolean hasOrder() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public int getOrder() {
            return order_;
        }

        private void setOrder(int value) {
            bitField0_ |= 0x00000004;
            order_ = value;
        }

        /**
         * Resets the value to 0 and clears bit 0x4. A stored order of 0 and a cleared one read the
         * same through getOrder, so only hasOrder tells them apart.
         */
        private void clearOrder() {
            bitField0_ = (bitField0_ & ~0x00000004);
            order_ = 0;
        }

        /**
         * Field 4 stores the cover type as its raw int, not as the enum, so parsing, merging and
         * writing all work on numbers. getCoverType converts the number on read.
         */
        public static final int COVERTYPE_FIELD_NUMBER = 4;
        private int coverType_;


        public boolean hasCoverType() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * Converts the stored number through forNumber. A number with no constant yields MAIN
         * instead of null, so this getter does not return null.
         */
        public ProtoCoverType getCoverType() {
            ProtoCoverType result = ProtoCoverType.forNumber(coverType_);
            return result == null ? ProtoCoverType.MAIN : result;
        }

        /**
         * Stores the constant's getNumber. For example, CUSTOM is kept as 2 and written after tag
         * 32 as the varint 2.
         */
        private void setCoverType(ProtoCoverType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000008;
            coverType_ = value.getNumber();
        }

        /**
         * Zero is MAIN's number, so after clearing, getCoverType reports MAIN while hasCoverType
         * is false.
         */
        private void clearCoverType() {
            bitField0_ = (bitField0_ & ~0x00000008);
            coverType_ = 0;
        }

        /**
         * coverFileId is field 5 with tag 42, and it is one of the fields IS_INITIALIZED does not
         * require.
         */
        public static final int COVERFILEID_FIELD_NUMBER = 5;
        private String coverFileId_ = "";


        public boolean hasCoverFileId() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public String getCoverFileId() {
            return coverFileId_;
        }

        public ByteString
        getCoverFileIdBytes() {
            return ByteString.copyFromUtf8(coverFileId_);
        }

        private void setCoverFileId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000010;
            coverFileId_ = value;
        }

        private void clearCoverFileId() {
            bitField0_ = (bitField0_ & ~0x00000010);
            coverFileId_ = getDefaultInstance().getCoverFileId();
        }

        private void setCoverFileIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000010;
            coverFileId_ = value.toStringUtf8();
        }

        /**
         * Field 6, tag 48, is a bool varint written as one byte, 0 or 1, after the tag.
         */
        public static final int DIRTY_FIELD_NUMBER = 6;
        private boolean dirty_;


        public boolean hasDirty() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public boolean getDirty() {
            return dirty_;
        }

        private void setDirty(boolean value) {
            bitField0_ |= 0x00000020;
            dirty_ = value;
        }

        private void clearDirty() {
            bitField0_ = (bitField0_ & ~0x00000020);
            dirty_ = false;
        }

        /**
         * Field 7 holds a signed 64-bit varint with tag 56. As with order, negative values take
         * ten bytes.
         */
        public static final int UPDATETIME_FIELD_NUMBER = 7;
        private long updateTime_;


        public boolean hasUpdateTime() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public long getUpdateTime() {
            return updateTime_;
        }

        private void setUpdateTime(long value) {
            bitField0_ |= 0x00000040;
            updateTime_ = value;
        }

        private void clearUpdateTime() {
            bitField0_ = (bitField0_ & ~0x00000040);
            updateTime_ = 0L;
        }

        /**
         * Field 8, tag 66. IS_INITIALIZED requires it, along with contentHash at field 9.
         */
        public static final int HASH_FIELD_NUMBER = 8;
        private String hash_ = "";


        public boolean hasHash() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public String getHash() {
            return hash_;
        }

        public ByteString
        getHashBytes() {
            return ByteString.copyFromUtf8(hash_);
        }

        private void setHash(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            hash_ = value;
        }

        private void clearHash() {
            bitField0_ = (bitField0_ & ~0x00000080);
            hash_ = getDefaultInstance().getHash();
        }

        private void setHashBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            hash_ = value.toStringUtf8();
        }

        public static final int CONTENTHASH_FIELD_NUMBER = 9;
        private String contentHash_ = "";


        public boolean hasContentHash() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public String getContentHash() {
            return contentHash_;
        }

        public ByteString
        getContentHashBytes() {
            return ByteString.copyFromUtf8(contentHash_);
        }

        private void setContentHash(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000100;
            contentHash_ = value;
        }

        private void clearContentHash() {
            bitField0_ = (bitField0_ & ~0x00000100);
            contentHash_ = getDefaultInstance().getContentHash();
        }

        private void setContentHashBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000100;
            contentHash_ = value.toStringUtf8();
        }

        /**
         * Fields 10 to 13 are bools with tags 80, 88, 96 and 104, and IS_INITIALIZED requires each
         * of them.
         */
        public static final int ISDELETED_FIELD_NUMBER = 10;
        private boolean isDeleted_;


        public boolean hasIsDeleted() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public boolean getIsDeleted() {
            return isDeleted_;
        }

        private void setIsDeleted(boolean value) {
            bitField0_ |= 0x00000200;
            isDeleted_ = value;
        }

        private void clearIsDeleted() {
            bitField0_ = (bitField0_ & ~0x00000200);
            isDeleted_ = false;
        }

        public static final int PREINSTALLED_FIELD_NUMBER = 11;
        private boolean preinstalled_;


        public boolean hasPreinstalled() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        public boolean getPreinstalled() {
            return preinstalled_;
        }

        private void setPreinstalled(boolean value) {
            bitField0_ |= 0x00000400;
            preinstalled_ = value;
        }

        private void clearPreinstalled() {
            bitField0_ = (bitField0_ & ~0x00000400);
            preinstalled_ = false;
        }

        public static final int ISFAKE_FIELD_NUMBER = 12;
        private boolean isFake_;


        public boolean hasIsFake() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }

        public boolean getIsFake() {
            return isFake_;
        }

        private void setIsFake(boolean value) {
            bitField0_ |= 0x00000800;
            isFake_ = value;
        }

        private void clearIsFake() {
            bitField0_ = (bitField0_ & ~0x00000800);
            isFake_ = false;
        }

        public static final int ISLIST_FIELD_NUMBER = 13;
        private boolean isList_;


        public boolean hasIsList() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }

        public boolean getIsList() {
            return isList_;
        }

        private void setIsList(boolean value) {
            bitField0_ |= 0x00001000;
            isList_ = value;
        }

        private void clearIsList() {
            bitField0_ = (bitField0_ & ~0x00001000);
            isList_ = false;
        }

        /**
         * Field 14, tag 114, is stored and written like the other strings. IS_INITIALIZED does not
         * require it.
         */
        public static final int PASSWORD_FIELD_NUMBER = 14;
        private String password_ = "";


        public boolean hasPassword() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }

        public String getPassword() {
            return password_;
        }

        public ByteString
        getPasswordBytes() {
            return ByteString.copyFromUtf8(password_);
        }

        private void setPassword(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00002000;
            password_ = value;
        }

        private void clearPassword() {
            bitField0_ = (bitField0_ & ~0x00002000);
            password_ = getDefaultInstance().getPassword();
        }

        private void setPasswordBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00002000;
            password_ = value.toStringUtf8();
        }

        /**
         * Field 15, tag 120, is the highest field number whose tag still fits in one varint byte.
         */
        public static final int ISTRASH_FIELD_NUMBER = 15;
        private boolean isTrash_;


        public boolean hasIsTrash() {
            return ((bitField0_ & 0x00004000) == 0x00004000);
        }

        public boolean getIsTrash() {
            return isTrash_;
        }

        private void setIsTrash(boolean value) {
            bitField0_ |= 0x00004000;
            isTrash_ = value;
        }

        private void clearIsTrash() {
            bitField0_ = (bitField0_ & ~0x00004000);
            isTrash_ = false;
        }

        /**
         * Field 16's tag is (16 << 3) | 2 = 130, which is above 127 and so takes two varint bytes.
         * A one-character cover photo id therefore costs 2 + 1 + 1 = 4 bytes.
         */
        public static final int COVERPHOTOID_FIELD_NUMBER = 16;
        private String coverPhotoId_ = "";


        public boolean hasCoverPhotoId() {
            return ((bitField0_ & 0x00008000) == 0x00008000);
        }

        public String getCoverPhotoId() {
            return coverPhotoId_;
        }

        public ByteString
        getCoverPhotoIdBytes() {
            return ByteString.copyFromUtf8(coverPhotoId_);
        }

        private void setCoverPhotoId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00008000;
            coverPhotoId_ = value;
        }

        private void clearCoverPhotoId() {
            bitField0_ = (bitField0_ & ~0x00008000);
            coverPhotoId_ = getDefaultInstance().getCoverPhotoId();
        }

        private void setCoverPhotoIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00008000;
            coverPhotoId_ = value.toStringUtf8();
        }

        /**
         * Field 17 has tag (17 << 3) | 0 = 136, which also needs two bytes. Its presence bit
         * 0x10000 is the highest one this message uses.
         */
        public static final int ISHIDE_FIELD_NUMBER = 17;
        private boolean isHide_;


        public boolean hasIsHide() {
            return ((bitField0_ & 0x00010000) == 0x00010000);
        }

        public boolean getIsHide() {
            return isHide_;
        }

        private void setIsHide(boolean value) {
            bitField0_ |= 0x00010000;
            isHide_ = value;
        }

        private void clearIsHide() {
            bitField0_ = (bitField0_ & ~0x00010000);
            isHide_ = false;
        }

        /**
         * Writes every field whose presence bit is set, in ascending field-number order, followed
         * by any unknown fields kept from parsing. A field whose bit is clear is left out
         * entirely. A message with only id set to x produces just tag 10, length 1 and that one
         * byte.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // String fields go through the getter, which returns the stored string. writeString
            // then encodes it as UTF-8 with a length prefix.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(1, getId());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeString(2, getTitle());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt32(3, order_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Writes the raw stored number, so whatever number the field holds is emitted as
                // is.
                output.writeEnum(4, coverType_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeString(5, getCoverFileId());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBool(6, dirty_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt64(7, updateTime_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeString(8, getHash());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeString(9, getContentHash());
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeBool(10, isDeleted_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBool(11, preinstalled_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeBool(12, isFake_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeBool(13, isList_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.writeString(14, getPassword());
            }
            if (((bitField0_ & 0x00004000) == 0x00004000)) {
                output.writeBool(15, isTrash_);
            }
            if (((bitField0_ & 0x00008000) == 0x00008000)) {
                output.writeString(16, getCoverPhotoId());
            }
            if (((bitField0_ & 0x00010000) == 0x00010000)) {
                output.writeBool(17, isHide_);
            }
            // Unknown fields go last, after field 17. Numbers that MERGE_FROM_STREAM read but did
            // not recognise, including unmapped cover type numbers, are written back out here.
            unknownFields.writeTo(output);
        }

        /**
         * Returns the byte count writeTo would produce, using the same presence checks. The result
         * is cached in memoizedSerializedSize, where -1 means not yet computed. Example: id ab and
         * dirty true give (1 + 1 + 2) + (1 + 1) = 6 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeStringSize(1, getId());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeStringSize(2, getTitle());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeInt32Size(3, order_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeEnumSize(4, coverType_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeStringSize(5, getCoverFileId());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeBoolSize(6, dirty_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                        .computeInt64Size(7, updateTime_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeStringSize(8, getHash());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                        .computeStringSize(9, getContentHash());
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream
                        .computeBoolSize(10, isDeleted_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream
                        .computeBoolSize(11, preinstalled_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += CodedOutputStream
                        .computeBoolSize(12, isFake_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += CodedOutputStream
                        .computeBoolSize(13, isList_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += CodedOutputStream
                        .computeStringSize(14, getPassword());
            }
            if (((bitField0_ & 0x00004000) == 0x00004000)) {
                size += CodedOutputStream
                        .computeBoolSize(15, isTrash_);
            }
            if (((bitField0_ & 0x00008000) == 0x00008000)) {
                size += CodedOutputStream
                        .computeStringSize(16, getCoverPhotoId());
            }
            if (((bitField0_ & 0x00010000) == 0x00010000)) {
                size += CodedOutputStream
                        .computeBoolSize(17, isHide_);
            }
            // Unknown fields are counted too, so the total matches what writeTo emits.
            size += unknownFields.getSerializedSize();
            // Stored so that later calls return at once through the check at the top.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one album by handing the default instance to the runtime, which
         * makes a fresh instance and runs MERGE_FROM_STREAM on it. Malformed bytes, or a required
         * field left unset, raise InvalidProtocolBufferException.
         */
        public static ProtoAlbum parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Same parse with a registry. This message declares no extensions, so the registry does
         * not change which fields are read.
         */
        public static ProtoAlbum parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }


        /**
         * Byte-array form of the same parse; the whole array is read as one message.
         */
        public static ProtoAlbum parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ProtoAlbum parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }


        /**
         * Reads until the end of the stream, so the stream must hold exactly one album. Use
         * parseDelimitedFrom to read several albums in a row.
         */
        public static ProtoAlbum parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ProtoAlbum parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length first and then exactly that many bytes as one album, which lets
         * several albums share one stream. At end of stream before any byte, it returns null
         * rather than throwing.
         */
        public static ProtoAlbum parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ProtoAlbum parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from an existing CodedInputStream up to its end or its current limit.
         */
        public static ProtoAlbum parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ProtoAlbum parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder whose instance is the shared default. The first setter copies it before
         * writing, so the default itself is not changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's present fields into a new builder through the merge visitor in
         * VISIT. Fields the prototype lacks stay unset.
         */
        public static Builder newBuilder(ProtoAlbum prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for ProtoAlbum. Reads pass straight to the wrapped instance. Each setter
         * and clear method first calls copyOnWrite, which swaps in a private copy when the
         * instance is shared, so messages already returned by build are not changed by later
         * calls.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ProtoAlbum, Builder> implements
                ProtoAlbumOrBuilder {
            // Construct using com.belrelix.securedocs.core.model.ProtoModel.ProtoAlbum.newBuilder()
            private Builder() {
                // Begins by wrapping DEFAULT_INSTANCE, so the static block must already have run
                // before any builder exists.
                super(DEFAULT_INSTANCE);
            }


            public boolean hasId() {
                return instance.hasId();
            }

            public String getId() {
                return instance.getId();
            }

            public ByteString
            getIdBytes() {
                return instance.getIdBytes();
            }

            /**
             * The message setter rejects null only after copyOnWrite has run. A null call
             * therefore still leaves the builder owning its own copy, with the id unchanged.
             */
            public Builder setId(
                    String value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            /**
             * Resets the id and its presence bit on the builder's own copy, then returns this for
             * chaining.
             */
            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }

            public Builder setIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIdBytes(value);
                return this;
            }


            public boolean hasTitle() {
                return instance.hasTitle();
            }

            public String getTitle() {
                return instance.getTitle();
            }

            public ByteString
            getTitleBytes() {
                return instance.getTitleBytes();
            }

            public Builder setTitle(
                    String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                instance.clearTitle();
                return this;
            }

            public Builder setTitleBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTitleBytes(value);
                return this;
            }


            public boolean hasOrder() {
                return instance.hasOrder();
            }

            public int getOrder() {
                return instance.getOrder();
            }

            public Builder setOrder(int value) {
                copyOnWrite();
                instance.setOrder(value);
                return this;
            }

            public Builder clearOrder() {
                copyOnWrite();
                instance.clearOrder();
                return this;
            }


            public boolean hasCoverType() {
                return instance.hasCoverType();
            }

            public ProtoCoverType getCoverType() {
                return instance.getCoverType();
            }

            /**
             * Stores the enum's number. Passing null throws NullPointerException from the message
             * setter.
             */
            public Builder setCoverType(ProtoCoverType value) {
                copyOnWrite();
                instance.setCoverType(value);
                return this;
            }

            public Builder clearCoverType() {
                copyOnWrite();
                instance.clearCoverType();
                return this;
            }


            public boolean hasCoverFileId() {
                return instance.hasCoverFileId();
            }

            public String getCoverFileId() {
                return instance.getCoverFileId();
            }

            public ByteString
            getCoverFileIdBytes() {
                return instance.getCoverFileIdBytes();
            }

            public Builder setCoverFileId(
                    String value) {
                copyOnWrite();
                instance.setCoverFileId(value);
                return this;
            }

            public Builder clearCoverFileId() {
                copyOnWrite();
                instance.clearCoverFileId();
                return this;
            }

            public Builder setCoverFileIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCoverFileIdBytes(value);
                return this;
            }


            public boolean hasDirty() {
                return instance.hasDirty();
            }

            public boolean getDirty() {
                return instance.getDirty();
            }

            /**
             * Setting false still sets the presence bit, so the field is written as false and
             * counts toward IS_INITIALIZED.
             */
            public Builder setDirty(boolean value) {
                copyOnWrite();
                instance.setDirty(value);
                return this;
            }

            public Builder clearDirty() {
                copyOnWrite();
                instance.clearDirty();
                return this;
            }


            public boolean hasUpdateTime() {
                return instance.hasUpdateTime();
            }

            public long getUpdateTime() {
                return instance.getUpdateTime();
            }

            public Builder setUpdateTime(long value) {
                copyOnWrite();
                instance.setUpdateTime(value);
                return this;
            }

            public Builder clearUpdateTime() {
                copyOnWrite();
                instance.clearUpdateTime();
                return this;
            }


            public boolean hasHash() {
                return instance.hasHash();
            }

            public String getHash() {
                return instance.getHash();
            }

            public ByteString
            getHashBytes() {
                return instance.getHashBytes();
            }

            public Builder setHash(
                    String value) {
                copyOnWrite();
                instance.setHash(value);
                return this;
            }

            public Builder clearHash() {
                copyOnWrite();
                instance.clearHash();
                return this;
            }

            public Builder setHashBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setHashBytes(value);
                return this;
            }


            public boolean hasContentHash() {
                return instance.hasContentHash();
            }

            public String getContentHash() {
                return instance.getContentHash();
            }

            public ByteString
            getContentHashBytes() {
                return instance.getContentHashBytes();
            }

            public Builder setContentHash(
                    String value) {
                copyOnWrite();
                instance.setContentHash(value);
                return this;
            }

            public Builder clearContentHash() {
                copyOnWrite();
                instance.clearContentHash();
                return this;
            }

            public Builder setContentHashBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentHashBytes(value);
                return this;
            }


            public boolean hasIsDeleted() {
                return instance.hasIsDeleted();
            }

            public boolean getIsDeleted() {
                return instance.getIsDeleted();
            }

            public Builder setIsDeleted(boolean value) {
                copyOnWrite();
                instance.setIsDeleted(value);
                return this;
            }

            public Builder clearIsDeleted() {
                copyOnWrite();
                instance.clearIsDeleted();
                return this;
            }


            public boolean hasPreinstalled() {
                return instance.hasPreinstalled();
            }

            public boolean getPreinstalled() {
                return instance.getPreinstalled();
            }

            public Builder setPreinstalled(boolean value) {
                copyOnWrite();
                instance.setPreinstalled(value);
                return this;
            }

            public Builder clearPreinstalled() {
                copyOnWrite();
                instance.clearPreinstalled();
                return this;
            }


            public boolean hasIsFake() {
                return instance.hasIsFake();
            }

            public boolean getIsFake() {
                return instance.getIsFake();
            }

            public Builder setIsFake(boolean value) {
                copyOnWrite();
                instance.setIsFake(value);
                return this;
            }

            public Builder clearIsFake() {
                copyOnWrite();
                instance.clearIsFake();
                return this;
            }


            public boolean hasIsList() {
                return instance.hasIsList();
            }

            public boolean getIsList() {
                return instance.getIsList();
            }

            public Builder setIsList(boolean value) {
                copyOnWrite();
                instance.setIsList(value);
                return this;
            }

            public Builder clearIsList() {
                copyOnWrite();
                instance.clearIsList();
                return this;
            }


            public boolean hasPassword() {
                return instance.hasPassword();
            }

            public String getPassword() {
                return instance.getPassword();
            }

            public ByteString
            getPasswordBytes() {
                return instance.getPasswordBytes();
            }

            /**
             * Stores the given string as is in field 14, with the same null check as the other
             * string setters.
             */
            public Builder setPassword(
                    String value) {
                copyOnWrite();
                instance.setPassword(value);
                return this;
            }

            public Builder clearPassword() {
                copyOnWrite();
                instance.clearPassword();
                return this;
            }

            public Builder setPasswordBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPasswordBytes(value);
                return this;
            }


            public boolean hasIsTrash() {
                return instance.hasIsTrash();
            }

            public boolean getIsTrash() {
                return instance.getIsTrash();
            }

            public Builder setIsTrash(boolean value) {
                copyOnWrite();
                instance.setIsTrash(value);
                return this;
            }

            public Builder clearIsTrash() {
                copyOnWrite();
                instance.clearIsTrash();
                return this;
            }


            public boolean hasCoverPhotoId() {
                return instance.hasCoverPhotoId();
            }

            public String getCoverPhotoId() {
                return instance.getCoverPhotoId();
            }

            public ByteString
            getCoverPhotoIdBytes() {
                return instance.getCoverPhotoIdBytes();
            }

            public Builder setCoverPhotoId(
                    String value) {
                copyOnWrite();
                instance.setCoverPhotoId(value);
                return this;
            }

            public Builder clearCoverPhotoId() {
                copyOnWrite();
                instance.clearCoverPhotoId();
                return this;
            }

            public Builder setCoverPhotoIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCoverPhotoIdBytes(value);
                return this;
            }


            public boolean hasIsHide() {
                return instance.hasIsHide();
            }

            public boolean getIsHide() {
                return instance.getIsHide();
            }

            /**
             * Like the other setters, it returns this so calls can be chained before build.
             */
            public Builder setIsHide(boolean value) {
                copyOnWrite();
                instance.setIsHide(value);
                return this;
            }

            public Builder clearIsHide() {
                copyOnWrite();
                instance.clearIsHide();
                return this;
            }
        }

        /**
         * Single entry point through which the protobuf runtime asks for per-message work. The
         * requests are: a new instance, the required-field check, freezing, a builder, merging or
         * comparing through a visitor, parsing from a stream, the default instance, and the
         * parser. Any other request throws UnsupportedOperationException.
         */
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ProtoAlbum();
                }
                // Returns DEFAULT_INSTANCE as the non-null answer for initialized and null for not
                // initialized. arg0 says whether to cache the answer in memoizedIsInitialized.
                case IS_INITIALIZED: {
                    // A cached 1 or 0 answers at once without re-checking the bits.
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    }
                    if (isInitialized == 0) {
                        return null;
                    }

                    // The checks below run in field-number order and stop at the first missing
                    // required field. Example: an album with every field set except hash fails at
                    // the hash check and, with memoizing on, caches 0.
                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    if (!hasId()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasTitle()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasOrder()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasCoverType()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasDirty()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasUpdateTime()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasHash()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasContentHash()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasIsDeleted()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasPreinstalled()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasIsFake()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasIsList()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    // Reached only when all twelve required fields are present. The five optional
                    // fields are not checked at all.
                    if (shouldMemoize) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                // Returns null and freezes nothing, since every field is a string, int, long or
                // bool rather than a mutable collection.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Pairs each field with the other message's field through the visitor, which picks
                // the result from both values and both presence flags. With the merge visitor, a
                // field present in other overwrites this one's value. Example: this has title a;
                // other has title b and order 5; afterwards title is b and order is 5.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ProtoAlbum other = (ProtoAlbum) arg1;
                    // The has flags are passed with the values so the visitor can tell a present
                    // empty string from an absent one.
                    id_ = visitor.visitString(
                            hasId(), id_,
                            other.hasId(), other.id_);
                    title_ = visitor.visitString(
                            hasTitle(), title_,
                            other.hasTitle(), other.title_);
                    order_ = visitor.visitInt(hasOrder(), order_,
                            other.hasOrder(), other.order_);
                    coverType_ = visitor
                            .visitInt(hasCoverType(), coverType_,
                                    other.hasCoverType(), other.coverType_);
                    coverFileId_ = visitor.visitString(
                            hasCoverFileId(), coverFileId_,
                            other.hasCoverFileId(), other.coverFileId_);
                    dirty_ = visitor.visitBoolean(hasDirty(), dirty_,
                            other.hasDirty(), other.dirty_);
                    updateTime_ = visitor.visitLong(hasUpdateTime(),
                            updateTime_, other.hasUpdateTime(),
                            other.updateTime_);
                    hash_ = visitor.visitString(
                            hasHash(), hash_,
                            other.hasHash(), other.hash_);
                    contentHash_ = visitor.visitString(
                            hasContentHash(), contentHash_,
                            other.hasContentHash(), other.contentHash_);
                    isDeleted_ = visitor.visitBoolean(hasIsDeleted(),
                            isDeleted_, other.hasIsDeleted(),
                            other.isDeleted_);
                    preinstalled_ = visitor.visitBoolean(
                            hasPreinstalled(), preinstalled_,
                            other.hasPreinstalled(), other.preinstalled_);
                    isFake_ = visitor.visitBoolean(hasIsFake(), isFake_,
                            other.hasIsFake(), other.isFake_);
                    isList_ = visitor.visitBoolean(hasIsList(), isList_,
                            other.hasIsList(), other.isList_);
                    password_ = visitor.visitString(
                            hasPassword(), password_,
                            other.hasPassword(), other.password_);
                    isTrash_ = visitor.visitBoolean(hasIsTrash(), isTrash_,
                            other.hasIsTrash(), other.isTrash_);
                    coverPhotoId_ = visitor.visitString(
                            hasCoverPhotoId(), coverPhotoId_,
                            other.hasCoverPhotoId(), other.coverPhotoId_);
                    isHide_ = visitor.visitBoolean(hasIsHide(), isHide_,
                            other.hasIsHide(), other.isHide_);
                    // Presence bits are combined only when merging, so a merge adds other's
                    // present fields to this one's. Any other visitor leaves the bits alone. In
                    // the example above, the bits become 0x2 | 0x6 = 0x6.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Fills this instance from the stream one tag at a time. It stops at tag 0,
                // meaning the end of input or a limit, or at an end-group tag that
                // parseUnknownField declines. Each tag is (field number << 3) | wire type. If a
                // field number appears twice, the later value overwrites the earlier one, so the
                // last one read wins.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input or at a limit set by the
                            // caller.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unrecognised tags, such as a field number this message does
                                    // not define, are kept in the unknown-field set. A false
                                    // result means an end-group tag, which ends this message.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2, a length-prefixed UTF-8
                                // string.
                                case 10: {
                                    // The string is read before the bit is set, so a read that
                                    // throws leaves hasId as it was.
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    id_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000002;
                                    title_ = s;
                                    break;
                                }
                                // Tag 24 is field 3 with wire type 0, a varint.
                                case 24: {
                                    bitField0_ |= 0x00000004;
                                    order_ = input.readInt32();
                                    break;
                                }
                                // An enum number with no ProtoCoverType constant, say 9, is kept
                                // as an unknown varint for field 4 and the presence bit stays
                                // clear. hasCoverType is then false, the album fails
                                // IS_INITIALIZED, and writeTo re-emits the 9 from the unknown
                                // fields.
                                case 32: {
                                    int rawValue = input.readEnum();
                                    if (ProtoCoverType.forNumber(rawValue) == null) {
                                        super.mergeVarintField(4, rawValue);
                                    } else {
                                        // Only mapped numbers reach the field and its presence
                                        // bit.
                                        bitField0_ |= 0x00000008;
                                        coverType_ = rawValue;
                                    }
                                    break;
                                }
                                case 42: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000010;
                                    coverFileId_ = s;
                                    break;
                                }
                                case 48: {
                                    bitField0_ |= 0x00000020;
                                    dirty_ = input.readBool();
                                    break;
                                }
                                case 56: {
                                    bitField0_ |= 0x00000040;
                                    updateTime_ = input.readInt64();
                                    break;
                                }
                                case 66: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000080;
                                    hash_ = s;
                                    break;
                                }
                                case 74: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000100;
                                    contentHash_ = s;
                                    break;
                                }
                                case 80: {
                                    bitField0_ |= 0x00000200;
                                    isDeleted_ = input.readBool();
                                    break;
                                }
                                case 88: {
                                    bitField0_ |= 0x00000400;
                                    preinstalled_ = input.readBool();
                                    break;
                                }
                                case 96: {
                                    bitField0_ |= 0x00000800;
                                    isFake_ = input.readBool();
                                    break;
                                }
                                case 104: {
                                    bitField0_ |= 0x00001000;
                                    isList_ = input.readBool();
                                    break;
                                }
                                case 114: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00002000;
                                    password_ = s;
                                    break;
                                }
                                case 120: {
                                    bitField0_ |= 0x00004000;
                                    isTrash_ = input.readBool();
                                    break;
                                }
                                // Tag 130 is field 16 with wire type 2. It arrives as a two-byte
                                // varint and is decoded here into one int.
                                case 130: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00008000;
                                    coverPhotoId_ = s;
                                    break;
                                }
                                // Tag 136 is field 17 with wire type 0, a bool.
                                case 136: {
                                    bitField0_ |= 0x00010000;
                                    isHide_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are rethrown wrapped in a RuntimeException, so callers
                            // of this method see an unchecked exception rather than InvalidProtocolBufferException.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException is first turned into an InvalidProtocolBufferException that keeps only its
                            // message, so both failure paths reach the caller in the same wrapped
                            // form. The original exception's type and stack trace are not carried
                            // along.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Also reached when the parse loop in MERGE_FROM_STREAM ends, because that case
                // has no break or return after the loop. The default instance returned here is
                // what that request yields.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the shared parser on first request using double-checked locking. PARSER
                // is volatile, so the instance written inside the lock is seen by threads that
                // check it without locking.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ProtoAlbum.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<ProtoAlbum>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                // Covers any request this message does not handle.
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }
        /**
         * Shared frozen default. It is the prototype for parsing and for builders, and the source
         * of the values clear methods restore for strings.
         */
        private static final ProtoAlbum DEFAULT_INSTANCE;

        static {
            // Created and frozen when the class initialises, before any parse or builder call can
            // use it.
            DEFAULT_INSTANCE = new ProtoAlbum();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ProtoAlbum getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Set lazily by GET_PARSER.
         */
        private static volatile Parser<ProtoAlbum> PARSER;

        /**
         * Asks the default instance for its parser, which goes through GET_PARSER above.
         */
        public static Parser<ProtoAlbum> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of a file record shared by ProtoFile and its Builder. The enum getters fall
     * back to IMAGE and DIRTY when nothing usable is stored.
     */
    public interface ProtoFileOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasFileName();

        String getFileName();

        ByteString getFileNameBytes();

        boolean hasFileSize();

        /**
         * Size is a signed long, and nothing here limits it to non-negative values.
         */
        long getFileSize();

        boolean hasFileType();

        ProtoFile.ProtoFileType getFileType();

        boolean hasUpdateTime();

        long getUpdateTime();

        boolean hasAlbumId();

        String getAlbumId();

        ByteString getAlbumIdBytes();

        boolean hasStatus();

        ProtoFile.SyncStatus getStatus();

        boolean hasHash();

        String getHash();

        ByteString getHashBytes();

        boolean hasContentHash();

        String getContentHash();

        ByteString getContentHashBytes();

        boolean hasIsDeleted();

        boolean getIsDeleted();

        boolean hasOrder();

        int getOrder();

        boolean hasIsFake();

        boolean getIsFake();
    }

    /**
     * File message, built the same way as ProtoAlbum: presence bits, private setters behind a
     * Builder, and dynamicMethod for parsing and checks. Unlike ProtoAlbum, all eleven of its
     * fields are required for IS_INITIALIZED. It has two enum fields, fileType at field 3 and
     * status at field 6.
     */
    public static final class ProtoFile extends
            GeneratedMessageLite<ProtoFile, ProtoFile.Builder> implements
            ProtoFileOrBuilder {
        /**
         * Sync states for field 6. Declaration order differs from wire numbers: DIRTY_META is
         * declared second but has number 4. So ordinal() and compareTo follow declaration order,
         * while getNumber gives the stored value. Code that stores or sorts by number must use
         * getNumber.
         */
        public enum SyncStatus
                implements Internal.EnumLite {
            DIRTY(0),
            DIRTY_META(4),
            IN_PROGRESS(1),
            IN_PROGRESS_META(5),
            SYNCHRONIZED(2),
            NOT_DOWNLOADED(3),;

            /**
             * Number constants listed in numeric order, unlike the constants above.
             */
            public static final int DIRTY_VALUE = 0;
            public static final int IN_PROGRESS_VALUE = 1;
            public static final int SYNCHRONIZED_VALUE = 2;
            public static final int NOT_DOWNLOADED_VALUE = 3;
            public static final int DIRTY_META_VALUE = 4;
            public static final int IN_PROGRESS_META_VALUE = 5;


            @Override
            public final int getNumber() {
                return value;
            }

            @Deprecated
            public static SyncStatus valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Looks up by number, not by position: 4 gives DIRTY_META even though DIRTY_META is
             * second in declaration order. Values of 6 and above, and negative values, give null.
             */
            public static SyncStatus forNumber(int value) {
                switch (value) {
                    case 0:
                        return DIRTY;
                    case 1:
                        return IN_PROGRESS;
                    case 2:
                        return SYNCHRONIZED;
                    case 3:
                        return NOT_DOWNLOADED;
                    case 4:
                        return DIRTY_META;
                    case 5:
                        return IN_PROGRESS_META;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<SyncStatus>
            internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<
                    SyncStatus> internalValueMap =
                    new Internal.EnumLiteMap<SyncStatus>() {
                        public SyncStatus findValueByNumber(int number) {
                            return SyncStatus.forNumber(number);
                        }
                    };

            private final int value;

            private SyncStatus(int value) {
                this.value = value;
            }
        }

        /**
         * File kinds for field 3. Here the numbers follow declaration order, from IMAGE at 0 to
         * UNKNOWN at 3.
         */
        public enum ProtoFileType
                implements Internal.EnumLite {
            IMAGE(0),
            VIDEO(1),
            PDF(2),
            UNKNOWN(3),;

            public static final int IMAGE_VALUE = 0;
            public static final int VIDEO_VALUE = 1;
            public static final int PDF_VALUE = 2;
            public static final int UNKNOWN_VALUE = 3;


            @Override
            public final int getNumber() {
                return value;
            }

            @Deprecated
            public static ProtoFileType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Numbers outside 0 to 3 give null. UNKNOWN is an ordinary constant with number 3,
             * distinct from that null result.
             */
            public static ProtoFileType forNumber(int value) {
                switch (value) {
                    case 0:
                        return IMAGE;
                    case 1:
                        return VIDEO;
                    case 2:
                        return PDF;
                    case 3:
                        return UNKNOWN;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<ProtoFileType>
            internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<
                    ProtoFileType> internalValueMap =
                    new Internal.EnumLiteMap<ProtoFileType>() {
                        public ProtoFileType findValueByNumber(int number) {
                            return ProtoFileType.forNumber(number);
                        }
                    };

            private final int value;

            private ProtoFileType(int value) {
                this.value = value;
            }

        }

        /**
         * Private, as for ProtoAlbum; instances come from the static block, dynamicMethod or a
         * Builder copy.
         */
        private ProtoFile() {
        }

        /**
         * Presence bits, bit n-1 for field n: fileName is 0x1 and isFake (field 11) is 0x400.
         */
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        public static final int FILENAME_FIELD_NUMBER = 1;
        /**
         * Field 1, tag 10. It starts empty and counts as present only once hasFileName is true.
         */
        private String fileName_ = "";


        public boolean hasFileName() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public String getFileName() {
            return fileName_;
        }

        public ByteString
        getFileNameBytes() {
            return ByteString.copyFromUtf8(fileName_);
        }

        private void setFileName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            fileName_ = value;
        }

        private void clearFileName() {
            bitField0_ = (bitField0_ & ~0x00000001);
            fileName_ = getDefaultInstance().getFileName();
        }

        private void setFileNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            fileName_ = value.toStringUtf8();
        }

        /**
         * Field 2 is stored as a signed 64-bit varint with tag 16. For example, a size of 300
         * takes two varint bytes, 0xAC 0x02, plus the tag.
         */
        public static final int FILESIZE_FIELD_NUMBER = 2;
        private long fileSize_;


        public boolean hasFileSize() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public long getFileSize() {
            return fileSize_;
        }

        private void setFileSize(long value) {
            bitField0_ |= 0x00000002;
            fileSize_ = value;
        }

        private void clearFileSize() {
            bitField0_ = (bitField0_ & ~0x00000002);
            fileSize_ = 0L;
        }

        /**
         * Field 3 is kept as the raw number, with tag 24.
         */
        public static final int FILETYPE_FIELD_NUMBER = 3;
        private int fileType_;


        public boolean hasFileType() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * A number with no constant reads back as IMAGE, the constant with number 0.
         */
        public ProtoFileType getFileType() {
            ProtoFileType result = ProtoFileType.forNumber(fileType_);
            return result == null ? ProtoFileType.IMAGE : result;
        }

        private void setFileType(ProtoFileType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            fileType_ = value.getNumber();
        }

        private void clearFileType() {
            bitField0_ = (bitField0_ & ~0x00000004);
            fileType_ = 0;
        }

        /**
         * Field 4, tag 32. Field numbers here differ from ProtoAlbum, where updateTime is field 7
         * with tag 56.
         */
        public static final int UPDATETIME_FIELD_NUMBER = 4;
        private long updateTime_;


        public boolean hasUpdateTime() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public long getUpdateTime() {
            return updateTime_;
        }

        private void setUpdateTime(long value) {
            bitField0_ |= 0x00000008;
            updateTime_ = value;
        }

        private void clearUpdateTime() {
            bitField0_ = (bitField0_ & ~0x00000008);
            updateTime_ = 0L;
        }

        /**
         * Field 5, tag 42, is a length-prefixed string like fileName.
         */
        public static final int ALBUMID_FIELD_NUMBER = 5;
        private String albumId_ = "";


        public boolean hasAlbumId() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public String getAlbumId() {
            return albumId_;
        }

        public ByteString
        getAlbumIdBytes() {
            return ByteString.copyFromUtf8(albumId_);
        }

        private void setAlbumId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000010;
            albumId_ = value;
        }

        private void clearAlbumId() {
            bitField0_ = (bitField0_ & ~0x00000010);
            albumId_ = getDefaultInstance().getAlbumId();
        }

        private void setAlbumIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000010;
            albumId_ = value.toStringUtf8();
        }

        /**
         * Field 6 is kept as the raw status number, with tag 48.
         */
        public static final int STATUS_FIELD_NUMBER = 6;
        private int status_;


        public boolean hasStatus() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * Falls back to DIRTY, number 0, when the stored number has no constant, so an unset
         * status and a cleared one both read as DIRTY.
         */
        public SyncStatus getStatus() {
            SyncStatus result = SyncStatus.forNumber(status_);
            return result == null ? SyncStatus.DIRTY : result;
        }

        /**
         * Example: IN_PROGRESS_META is stored as 5, not as its declaration position 3.
         */
        private void setStatus(SyncStatus value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000020;
            status_ = value.getNumber();
        }

        private void clearStatus() {
            bitField0_ = (bitField0_ & ~0x00000020);
            status_ = 0;
        }

        /**
         * Field 7, tag 58. contentHash follows at field 8, tag 66.
         */
        public static final int HASH_FIELD_NUMBER = 7;
        private String hash_ = "";


        public boolean hasHash() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public String getHash() {
            return hash_;
        }

        public ByteString
        getHashBytes() {
            return ByteString.copyFromUtf8(hash_);
        }

        private void setHash(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000040;
            hash_ = value;
        }

        private void clearHash() {
            bitField0_ = (bitField0_ & ~0x00000040);
            hash_ = getDefaultInstance().getHash();
        }

        private void setHashBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000040;
            hash_ = value.toStringUtf8();
        }

        public static final int CONTENTHASH_FIELD_NUMBER = 8;
        private String contentHash_ = "";


        public boolean hasContentHash() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public String getContentHash() {
            return contentHash_;
        }

        public ByteString
        getContentHashBytes() {
            return ByteString.copyFromUtf8(contentHash_);
        }

        private void setContentHash(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            contentHash_ = value;
        }

        private void clearContentHash() {
            bitField0_ = (bitField0_ & ~0x00000080);
            contentHash_ = getDefaultInstance().getContentHash();
        }

        private void setContentHashBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            contentHash_ = value.toStringUtf8();
        }

        /**
         * Field 9, tag 72, is a bool varint.
         */
        public static final int ISDELETED_FIELD_NUMBER = 9;
        private boolean isDeleted_;


        public boolean hasIsDeleted() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public boolean getIsDeleted() {
            return isDeleted_;
        }

        private void setIsDeleted(boolean value) {
            bitField0_ |= 0x00000100;
            isDeleted_ = value;
        }

        private void clearIsDeleted() {
            bitField0_ = (bitField0_ & ~0x00000100);
            isDeleted_ = false;
        }

        /**
         * Field 10, tag 80, is a 32-bit varint, where negative values take ten bytes.
         */
        public static final int ORDER_FIELD_NUMBER = 10;
        private int order_;


        public boolean hasOrder() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public int getOrder() {
            return order_;
        }

        private void setOrder(int value) {
            bitField0_ |= 0x00000200;
            order_ = value;
        }

        private void clearOrder() {
            bitField0_ = (bitField0_ & ~0x00000200);
            order_ = 0;
        }

        /**
         * Field 11, tag 88, is the last field of this message.
         */
        public static final int ISFAKE_FIELD_NUMBER = 11;
        private boolean isFake_;


        public boolean hasIsFake() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        public boolean getIsFake() {
            return isFake_;
        }

        private void setIsFake(boolean value) {
            bitField0_ |= 0x00000400;
            isFake_ = value;
        }

        private void clearIsFake() {
            bitField0_ = (bitField0_ & ~0x00000400);
            isFake_ = false;
        }

        /**
         * Writes present fields in field-number order, then the unknown fields. A cleared field
         * contributes no bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(1, getFileName());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt64(2, fileSize_);
            }
            // Enum fields write the stored number directly, not a looked-up constant.
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeEnum(3, fileType_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt64(4, updateTime_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeString(5, getAlbumId());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeEnum(6, status_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeString(7, getHash());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeString(8, getContentHash());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeBool(9, isDeleted_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeInt32(10, order_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBool(11, isFake_);
            }
            // Unknown fields include unmapped numbers read for fields 3 and 6, so they survive a
            // read and write round trip.
            unknownFields.writeTo(output);
        }

        /**
         * Uses the same presence checks as writeTo, with the result cached in
         * memoizedSerializedSize. Example: fileName a.jpg (5 bytes) and fileSize 300 give (1 + 1 +
         * 5) + (1 + 2) = 10 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeStringSize(1, getFileName());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt64Size(2, fileSize_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeEnumSize(3, fileType_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt64Size(4, updateTime_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeStringSize(5, getAlbumId());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeEnumSize(6, status_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                        .computeStringSize(7, getHash());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeStringSize(8, getContentHash());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                        .computeBoolSize(9, isDeleted_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream
                        .computeInt32Size(10, order_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream
                        .computeBoolSize(11, isFake_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses one file record from a buffer. Malformed bytes, or any of the eleven fields left
         * unset, raise InvalidProtocolBufferException.
         */
        public static ProtoFile parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ProtoFile parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }


        public static ProtoFile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ProtoFile parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }


        /**
         * Reads the stream to its end as a single record.
         */
        public static ProtoFile parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ProtoFile parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length and then that many bytes, so records can be stored back to back.
         * It returns null at a clean end of stream.
         */
        public static ProtoFile parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ProtoFile parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ProtoFile parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ProtoFile parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the shared default; the first write copies it, so the default is not
         * changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's present fields through the merge visitor, leaving its absent
         * fields unset.
         */
        public static Builder newBuilder(ProtoFile prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for ProtoFile. Reads go to the wrapped instance, and writes call
         * copyOnWrite first so messages already built do not change.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ProtoFile, Builder> implements
                ProtoFileOrBuilder {
            // Construct using com.belrelix.securedocs.core.model.ProtoModel.ProtoFile.newBuilder()
            private Builder() {
                // Wraps DEFAULT_INSTANCE until the first write replaces it with a copy.
                super(DEFAULT_INSTANCE);
            }


            public boolean hasFileName() {
                return instance.hasFileName();
            }

            public String getFileName() {
                return instance.getFileName();
            }

            public ByteString
            getFileNameBytes() {
                return instance.getFileNameBytes();
            }

            public Builder setFileName(
                    String value) {
                copyOnWrite();
                instance.setFileName(value);
                return this;
            }

            public Builder clearFileName() {
                copyOnWrite();
                instance.clearFileName();
                return this;
            }

            public Builder setFileNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFileNameBytes(value);
                return this;
            }


            public boolean hasFileSize() {
                return instance.hasFileSize();
            }

            public long getFileSize() {
                return instance.getFileSize();
            }

            /**
             * Any long is accepted, including negative values, which are written in ten varint
             * bytes.
             */
            public Builder setFileSize(long value) {
                copyOnWrite();
                instance.setFileSize(value);
                return this;
            }

            public Builder clearFileSize() {
                copyOnWrite();
                instance.clearFileSize();
                return this;
            }


            public boolean hasFileType() {
                return instance.hasFileType();
            }

            public ProtoFileType getFileType() {
                return instance.getFileType();
            }

            public Builder setFileType(ProtoFileType value) {
                copyOnWrite();
                instance.setFileType(value);
                return this;
            }

            public Builder clearFileType() {
                copyOnWrite();
                instance.clearFileType();
                return this;
            }


            public boolean hasUpdateTime() {
                return instance.hasUpdateTime();
            }

            public long getUpdateTime() {
                return instance.getUpdateTime();
            }

            public Builder setUpdateTime(long value) {
                copyOnWrite();
                instance.setUpdateTime(value);
                return this;
            }

            public Builder clearUpdateTime() {
                copyOnWrite();
                instance.clearUpdateTime();
                return this;
            }


            public boolean hasAlbumId() {
                return instance.hasAlbumId();
            }

            public String getAlbumId() {
                return instance.getAlbumId();
            }

            public ByteString
            getAlbumIdBytes() {
                return instance.getAlbumIdBytes();
            }

            public Builder setAlbumId(
                    String value) {
                copyOnWrite();
                instance.setAlbumId(value);
                return this;
            }

            public Builder clearAlbumId() {
                copyOnWrite();
                instance.clearAlbumId();
                return this;
            }

            public Builder setAlbumIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAlbumIdBytes(value);
                return this;
            }


            public boolean hasStatus() {
                return instance.hasStatus();
            }

            public SyncStatus getStatus() {
                return instance.getStatus();
            }

            /**
             * Null throws NullPointerException from the message setter after the builder has
             * already taken its own copy.
             */
            public Builder setStatus(SyncStatus value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                instance.clearStatus();
                return this;
            }


            public boolean hasHash() {
                return instance.hasHash();
            }

            public String getHash() {
                return instance.getHash();
            }

            public ByteString
            getHashBytes() {
                return instance.getHashBytes();
            }

            public Builder setHash(
                    String value) {
                copyOnWrite();
                instance.setHash(value);
                return this;
            }

            public Builder clearHash() {
                copyOnWrite();
                instance.clearHash();
                return this;
            }

            public Builder setHashBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setHashBytes(value);
                return this;
            }


            public boolean hasContentHash() {
                return instance.hasContentHash();
            }

            public String getContentHash() {
                return instance.getContentHash();
            }

            public ByteString
            getContentHashBytes() {
                return instance.getContentHashBytes();
            }

            public Builder setContentHash(
                    String value) {
                copyOnWrite();
                instance.setContentHash(value);
                return this;
            }

            public Builder clearContentHash() {
                copyOnWrite();
                instance.clearContentHash();
                return this;
            }

            public Builder setContentHashBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentHashBytes(value);
                return this;
            }


            public boolean hasIsDeleted() {
                return instance.hasIsDeleted();
            }

            public boolean getIsDeleted() {
                return instance.getIsDeleted();
            }

            public Builder setIsDeleted(boolean value) {
                copyOnWrite();
                instance.setIsDeleted(value);
                return this;
            }

            public Builder clearIsDeleted() {
                copyOnWrite();
                instance.clearIsDeleted();
                return this;
            }


            public boolean hasOrder() {
                return instance.hasOrder();
            }

            public int getOrder() {
                return instance.getOrder();
            }

            public Builder setOrder(int value) {
                copyOnWrite();
                instance.setOrder(value);
                return this;
            }

            public Builder clearOrder() {
                copyOnWrite();
                instance.clearOrder();
                return this;
            }


            public boolean hasIsFake() {
                return instance.hasIsFake();
            }

            public boolean getIsFake() {
                return instance.getIsFake();
            }

            public Builder setIsFake(boolean value) {
                copyOnWrite();
                instance.setIsFake(value);
                return this;
            }

            public Builder clearIsFake() {
                copyOnWrite();
                instance.clearIsFake();
                return this;
            }
        }

        /**
         * Same dispatcher as in ProtoAlbum, for ProtoFile's fields and enums.
         */
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ProtoFile();
                }
                // Checks all eleven fields in field-number order. The first missing one yields
                // null and, when arg0 is true, caches 0. Only a message with every presence bit
                // from 0x1 to 0x400 set, that is bitField0_ & 0x7FF equal to 0x7FF, returns
                // DEFAULT_INSTANCE.
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    }
                    if (isInitialized == 0) {
                        return null;
                    }

                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    if (!hasFileName()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasFileSize()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasFileType()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasUpdateTime()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasAlbumId()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasStatus()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasHash()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasContentHash()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasIsDeleted()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasOrder()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (!hasIsFake()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (shouldMemoize) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Visits fields in field-number order. With the merge visitor, values present in
                // other overwrite this one's, and the presence bits are ORed below.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ProtoFile other = (ProtoFile) arg1;
                    fileName_ = visitor.visitString(
                            hasFileName(), fileName_,
                            other.hasFileName(), other.fileName_);
                    fileSize_ = visitor.visitLong(hasFileSize(),
                            fileSize_, other.hasFileSize(),
                            other.fileSize_);
                    fileType_ = visitor
                            .visitInt(hasFileType(), fileType_,
                                    other.hasFileType(), other.fileType_);
                    updateTime_ = visitor.visitLong(hasUpdateTime(),
                            updateTime_, other.hasUpdateTime(),
                            other.updateTime_);
                    albumId_ = visitor.visitString(
                            hasAlbumId(), albumId_,
                            other.hasAlbumId(), other.albumId_);
                    status_ = visitor.visitInt(hasStatus(), status_,
                            other.hasStatus(), other.status_);
                    hash_ = visitor.visitString(
                            hasHash(), hash_,
                            other.hasHash(), other.hash_);
                    contentHash_ = visitor.visitString(
                            hasContentHash(), contentHash_,
                            other.hasContentHash(), other.contentHash_);
                    isDeleted_ = visitor.visitBoolean(hasIsDeleted(),
                            isDeleted_, other.hasIsDeleted(),
                            other.isDeleted_);
                    order_ = visitor.visitInt(hasOrder(), order_,
                            other.hasOrder(), other.order_);
                    isFake_ = visitor.visitBoolean(hasIsFake(), isFake_,
                            other.hasIsFake(), other.isFake_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // Presence bits are combined only for merges; comparing visitors leave
                        // them alone.
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads tags until tag 0 or a declined end-group tag. Tags 10 through 88 map to
                // fields 1 through 11, and anything else goes to the unknown-field set.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    fileName_ = s;
                                    break;
                                }
                                // Tag 16 is field 2 with wire type 0. readInt64 decodes the varint
                                // into a signed long.
                                case 16: {
                                    bitField0_ |= 0x00000002;
                                    fileSize_ = input.readInt64();
                                    break;
                                }
                                // An unmapped file type number, for example 8, goes to unknown
                                // field 3 and leaves hasFileType false, so the record then fails
                                // IS_INITIALIZED.
                                case 24: {
                                    int rawValue = input.readEnum();
                                    if (ProtoFileType.forNumber(rawValue) == null) {
                                        super.mergeVarintField(3, rawValue);
                                    } else {
                                        bitField0_ |= 0x00000004;
                                        fileType_ = rawValue;
                                    }
                                    break;
                                }
                                case 32: {
                                    bitField0_ |= 0x00000008;
                                    updateTime_ = input.readInt64();
                                    break;
                                }
                                case 42: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000010;
                                    albumId_ = s;
                                    break;
                                }
                                // Status is handled the same way: a number above 5 stays in the
                                // unknown fields and hasStatus stays false, which also fails the
                                // required check.
                                case 48: {
                                    int rawValue = input.readEnum();
                                    if (SyncStatus.forNumber(rawValue) == null) {
                                        super.mergeVarintField(6, rawValue);
                                    } else {
                                        bitField0_ |= 0x00000020;
                                        status_ = rawValue;
                                    }
                                    break;
                                }
                                case 58: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000040;
                                    hash_ = s;
                                    break;
                                }
                                case 66: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000080;
                                    contentHash_ = s;
                                    break;
                                }
                                case 72: {
                                    bitField0_ |= 0x00000100;
                                    isDeleted_ = input.readBool();
                                    break;
                                }
                                case 80: {
                                    bitField0_ |= 0x00000200;
                                    order_ = input.readInt32();
                                    break;
                                }
                                case 88: {
                                    bitField0_ |= 0x00000400;
                                    isFake_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches this partly filled instance to the error before wrapping
                            // it.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Also reached when the parse loop in MERGE_FROM_STREAM ends, because that case
                // falls through to here.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the shared parser with double-checked locking; the volatile PARSER makes
                // it visible to other threads.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ProtoFile.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<ProtoFile>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }
        /**
         * Frozen default used as the prototype for parsing and for new builders.
         */
        private static final ProtoFile DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ProtoFile();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ProtoFile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created on first use by GET_PARSER.
         */
        private static volatile Parser<ProtoFile> PARSER;

        public static Parser<ProtoFile> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
