package keyvalue;

/**
 * String key-value store contract; the no-op implementation holds nothing at all.
 */
public interface ReadableStore {
    void remove(String key);

    boolean contains(String key);

    boolean putString(String key, String value);

    /**
     * Same as putString.
     */
    default boolean put(String key, String value) {
        return putString(key, value);
    }

    /**
     * Stores the value only when the key is not there yet; true when it was stored.
     */
    default boolean putIfAbsent(String key, String value) {
        return !contains(key) && putString(key, value);
    }

    String get(String key);
}
