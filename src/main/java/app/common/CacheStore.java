package app.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects (lists of images, a selection) from one screen to the next by key, as the objects
 * are too large for an Intent.
 */
public class CacheStore {

    private static final Map<String, Object> VALUES = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /**
     * With remove set, the value is taken out, so a second get returns null.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }
}
