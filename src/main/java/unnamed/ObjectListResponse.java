/*
 * Response wrapper whose only field, items, Gson fills from the listing JSON.
 */
package unnamed;

import java.util.List;

public class ObjectListResponse {
    public List<StorageObject> items;
}
