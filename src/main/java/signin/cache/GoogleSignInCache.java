/*
 * Process-wide reader for a stored sign-in account kept in private SharedPreferences. The
 * "defaultGoogleSignInAccount" entry gives an account id, and the JSON stored under
 * "googleSignInAccount:<id>" is turned into a GoogleSignInAccount. A static lock guards creation
 * of the single instance, and a per-instance lock serializes preference reads.
 */
package signin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import util.Checks;

public class GoogleSignInCache {
    private static final Lock LOCK = new ReentrantLock();
    private static GoogleSignInCache instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences prefs;

    GoogleSignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInCache getInstance(Context context) {
        Checks.checkNotNull(context);
        Lock lock2 = LOCK;
        lock2.lock();
        try {
            if (instance == null) {
                // The application context is stored, so the singleton does not keep the caller's
                // context. The first call fixes the preferences used by all later calls.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            GoogleSignInCache googleSignInCache = instance;
            lock2.unlock();
            return googleSignInCache;
        } catch (Throwable th) {
            LOCK.unlock();
            throw th;
        }
    }

    /**
     * Example: combineKey("googleSignInAccount", "42") returns "googleSignInAccount:42".
     */
    private static final String combineKey(String prefix, String id) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(":");
        sb.append(id);
        return sb.toString();
    }

    public GoogleSignInAccount getLastSignedInAccount() {
        String accountId = readPref("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // A missing or empty id returns null without reading the account entry.
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = readPref(combineKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    // A JSONException here leaves the result null, so a bad entry yields null
                    // instead of an error.
                    googleSignInAccount = GoogleSignInAccount.C(accountJson);
                } catch (JSONException unused) {
                }
            }
        }
        return googleSignInAccount;
    }

    protected final String readPref(String key) {
        this.lock.lock();
        try {
            // An absent key returns the null default, which getLastSignedInAccount treats as no
            // account.
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
