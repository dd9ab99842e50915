/*
 * Public mutable fields with no logic; count stays 0 until someone sets it.
 */
package unnamed;

/**
 * One MediaStore image bucket as the folder picker lists it: its name, the path of the image shown
 * as its cover and how many images it holds.
 */
public class ImageFolder {
    public String name;
    public String coverPath;
    public int count;
}
