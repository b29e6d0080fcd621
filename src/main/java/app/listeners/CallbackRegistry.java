/*
 * Keeps a shared static map of IntCallback instances keyed by hashCode, so a callback with an
 * equal hash replaces the earlier entry.
 */
package app.listeners;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public static Map<Integer, IntCallback> registry = new HashMap<>();

    public static void register(IntCallback callback) {
        registry.put(callback.hashCode(), callback);
    }
}
