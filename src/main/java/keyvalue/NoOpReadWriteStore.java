/*
 * Implements ReadWriteStore with no storage behind it. Every put, remove and clear is dropped,
 * contains reports false, and every getter returns null. This includes the getters that take a
 * default value.
 */
package keyvalue;

public class NoOpReadWriteStore implements ReadWriteStore {
    @Override
    public void remove(String key) {
    }

    @Override
    public boolean contains(String key) {
        // Returns false for every key, since no write is ever kept.
        return false;
    }

    @Override
    public void putString(String key, String value) {
    }


    @Override
    public void clear() {
    }

    @Override
    public Boolean getBooleanOrNull(String key) {
        return null;
    }

    @Override
    public Long getLongOrNull(String key) {
        return null;
    }

    @Override
    public void putLong(String key, Long value) {
    }

    @Override
    public void putBoolean(String key, Boolean value) {
    }

    @Override
    public Boolean getBoolean(String key, boolean defaultValue) {
        return null;
    }

    @Override
    public Long getLong(String key, long defaultValue) {
        return null;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return null;
    }

    @Override
    public String getStringOrNull(String key) {
        return null;
    }
}
