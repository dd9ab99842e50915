/*
 * Loads typefaces from the app assets under fonts/ and keeps each loaded one in a static map
 * shared by all callers, guarded by locking on that map.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class TypefaceCache {

    public static Typeface getTypeface(Context context, String typeface) {
        synchronized (cache) {
            if (!cache.containsKey(typeface)) {
                Typeface t;
                // A failed load returns null without caching, so a later call for the same name
                // tries again.
                try {
                    t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", typeface));
                } catch (RuntimeException e) {
                    // Probably the file is not found...
                    return null;
                }
                cache.put(typeface, t);
            }
            return cache.get(typeface);
        }
    }

    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();
}
