/*
 * Keeps a randomly generated 32-character key in a ReadWriteStore and serves string reads and
 * writes through an EncryptedSharedPreferences file named secret_shared_prefs. The key is
 * encrypted with the KeyStoreUtility when one is supplied and stored plain otherwise, with a
 * boolean flag recording which. The constructor sets up the key before it opens the encrypted
 * file. If opening the file throws, encryptedPrefs stays null: contains, putIfAbsent and putString
 * then return false and get returns an empty string, while remove still clears the plain store.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.valrira.atsp.service.AtspService2;
import com.altadex.mymitsubishiconnect.MMCApplication;

import keyvalue.ReadableStore;
import keyvalue.ReadWriteStore;

import java.security.SecureRandom;

public class SecureStorage implements ReadableStore {

    private String secretKey;

    private KeyStoreUtility keyStore;

    private ReadWriteStore preferences;
    private SharedPreferences encryptedPrefs;

    public SecureStorage(ReadWriteStore preferences, KeyStoreUtility keyStore) {
        this.keyStore = keyStore;
        this.preferences = preferences;
        initKey();
        try {
            encryptedPrefs = EncryptedSharedPreferences.create(
                    "secret_shared_prefs",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    MMCApplication.getInstance().getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initKey() {
        boolean keyExisted = preferences.contains("secure_store_key");
        // A missing flag counts as not encrypted, because only a stored Boolean.TRUE passes this
        // check.
        boolean keyEncrypted = Boolean.TRUE.equals(preferences.getBooleanOrNull("secure_store_key_encrypted"));

        // A stored key is reused only when its flag matches whether a keyStore is present. A plain
        // key found when a keyStore is present first triggers deleteAppData. Every mismatch falls
        // through and replaces the key.
        if (keyExisted) {
            if (keyEncrypted && keyStore != null) {
                loadKey();
                return;
            } else if (!keyEncrypted && keyStore == null) {
                loadKey();
                return;
            } else if (!keyEncrypted && keyStore != null) {
                // A plain key is stored although a key store is now available: wipe the app data
                AtspServiceHolder.deleteAppData();
            }
        }

        // Overwrites both the stored key and its flag, so any earlier key is lost.
        secretKey = generateKey();
        if (keyStore == null) {
            preferences.putString("secure_store_key", secretKey);
            preferences.putBoolean("secure_store_key_encrypted", false);
        } else {
            String encodedKey = keyStore.encrypt(secretKey);
            preferences.putString("secure_store_key", encodedKey);
            preferences.putBoolean("secure_store_key_encrypted", true);
        }
    }

    private String generateKey() {
        StringBuilder key = new StringBuilder();
        SecureRandom selector = new SecureRandom();
        // 32 printable ASCII characters from ' ' to DEL - 1
        for (int i = 0; i < 32; i++) {
            // nextInt(96) returns 0 to 95 before the offset is added; for example, 65 gives char
            // code 97, 'a'.
            char temp = (char) (selector.nextInt(96) + 32);
            key.append(temp);
        }

        return key.toString();
    }

    private void loadKey() {
        if (keyStore == null) {
            secretKey = preferences.getStringOrNull("secure_store_key");
        } else {
            String encodedKey = preferences.getStringOrNull("secure_store_key");
            // The stored value is ciphertext from keyStore.encrypt, so it must be decoded before
            // use.
            secretKey = keyStore.decrypt(encodedKey);
        }
    }

    @Override
    public void remove(String key) {
        if (!TextUtils.isEmpty(key) && encryptedPrefs != null) {
            encryptedPrefs.edit().remove(key).commit();
        }

        // Runs even for an empty key or when the encrypted file is unavailable.
        preferences.remove(key);
    }

    @Override
    public boolean contains(String key) {
        if (!TextUtils.isEmpty(key) && encryptedPrefs != null) {
            return encryptedPrefs.contains(key);
        }

        return false;
    }

    @Override
    public boolean putIfAbsent(String key, String value) {
        if (encryptedPrefs != null) {
            // Writes without checking for an existing entry, so an existing value is replaced.
            // commit() writes synchronously, and its result is not returned: true only means the
            // file is open.
            encryptedPrefs.edit().putString(key, value).commit();
            return true;
        }

        return false;
    }

    @Override
    public boolean putString(String key, String value) {
        return putIfAbsent(key, value);
    }

    @Override
    public String get(String key) {
        // A null key throws here, because isEmpty is called on it directly rather than through
        // TextUtils. A missing entry yields an empty string.
        if (!key.isEmpty() && encryptedPrefs != null) {
            return encryptedPrefs.getString(key, "");
        }

        return "";
    }

    /**
     * Keeps the AtspService2 call in one static helper that initKey reaches only when it wipes app
     * data.
     */
    private static final class AtspServiceHolder {
        static void deleteAppData() {
            AtspService2.sharedInstance().deleteAppData();
        }
    }
}
