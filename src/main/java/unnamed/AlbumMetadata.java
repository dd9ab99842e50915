package unnamed;

/**
 * The extra info that an album or a file carries on the backend.
 */
public class AlbumMetadata {
    public String password;
    public boolean isTrash;
    public String isFake;
    public String coverPhoto;
    public boolean isHide;
    public int albumType;
    public long sortOrder;
}
