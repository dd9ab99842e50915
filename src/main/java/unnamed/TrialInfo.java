/*
 * Gson sets the private trial field, which reads 0 when the key is missing.
 */
package unnamed;

public class TrialInfo {
    private int trial;

    public int getTrial() {
        return trial;
    }
}
