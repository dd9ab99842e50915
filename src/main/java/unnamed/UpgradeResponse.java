/*
 * existing is false when the key is missing from the response JSON.
 */
package unnamed;

public class UpgradeResponse {
    public boolean existing;
}
