/*
 * Implements ReadableStore with no storage behind it. remove does nothing, contains and putString
 * return false, and get returns null.
 */
package keyvalue;

public class NoOpReadableStore implements ReadableStore {
    @Override
    public void remove(String key) {
    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public boolean putString(String key, String value) {
        return false;
    }

    @Override
    public String get(String key) {
        return null;
    }
}
