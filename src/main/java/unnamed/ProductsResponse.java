/*
 * Gson fills both fields; meta is private and is reached only through getMeta.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class ProductsResponse {
    public List<String> products;
    private Map<String, TrialInfo> meta;

    public Map<String, TrialInfo> getMeta() {
        return meta;
    }
}
