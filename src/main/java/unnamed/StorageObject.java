/*
 * Mutable fields filled by Gson. isFile tells files from albums, and JSON keys use underscores, so
 * contentHash comes from content_hash.
 */
package unnamed;

/**
 * An album or a file as the backend lists it.
 */
public class StorageObject {
    public String uuid;
    public String name;
    public String modified;
    public long size;
    public String parent;
    public String hash;
    public String contentHash;
    public String extraInfo;
    public boolean preinstalled;
    public boolean isFile;
}
