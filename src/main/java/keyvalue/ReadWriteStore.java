/*
 * Declares a store keyed by strings that holds string, long and boolean values, with remove,
 * contains and clear.
 */
package keyvalue;

public interface ReadWriteStore {
    void remove(String key);

    boolean contains(String key);

    void putString(String key, String value);


    void clear();

    /**
     * Each value type has a getter without a default and a getter that takes a default value.
     */
    Boolean getBooleanOrNull(String key);

    Long getLongOrNull(String key);

    void putLong(String key, Long value);

    void putBoolean(String key, Boolean value);

    Boolean getBoolean(String key, boolean defaultValue);

    Long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    String getStringOrNull(String key);
}
