package unnamed;

import java.util.HashMap;

public class AlbumMap<K, V> extends HashMap<K, V> {
}
