package keyvalue;

/**
 * String key-value store contract; the no-op implementation holds nothing at all.
 */
public interface ReadableStore {
    void remove2(String key);

    boolean contains(String key);

    boolean putIfAbsent(String key, String value);

    String get(String key);
}
