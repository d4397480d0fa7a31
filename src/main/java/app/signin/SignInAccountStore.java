/*
 * Lazily creates one process-wide store over a named SharedPreferences file and reads a saved
 * sign-in account from it. getDefaultAccount reads the default email, then the JSON stored under
 * "googleSignInAccount:" plus that email, and parses it into a GoogleSignInAccount. instanceLock
 * guards creation of the singleton, and lock guards each preference read.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountStore {
    @GuardedBy("instanceLock")
    public static SignInAccountStore instance;
    public static final Lock instanceLock = new ReentrantLock();
    public final Lock lock = new ReentrantLock();
    @GuardedBy("lock")
    public final SharedPreferences prefs;

    public SignInAccountStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @RecentlyNonNull
    public static SignInAccountStore getInstance(@RecentlyNonNull Context context) {
        Objects.requireNonNull(context, "null reference");
        instanceLock.lock();
        try {
            // Building the store from the application context means the singleton does not keep
            // the caller's activity or service alive.
            if (instance == null) instance = new SignInAccountStore(context.getApplicationContext());
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    @RecentlyNullable
    public GoogleSignInAccount getDefaultAccount() {
        String email = getStringPref("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(email)) {
            int length = String.valueOf(email).length();
            // The fixed part, "googleSignInAccount" plus ":", is exactly 20 characters, so for a
            // 12-character email the capacity is 32, which holds the key without growing.
            String asJson = getStringPref(new StringBuilder(length + 20).append("googleSignInAccount").append(":").append(email).toString());
            if (asJson != null) {
                try {
                    // A JSONException is swallowed and leads to the null return below, as does a
                    // missing email or missing JSON.
                    return GoogleSignInAccount.fromJson(asJson);
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }

    @RecentlyNullable
    public final String getStringPref(@RecentlyNonNull String key) {
        lock.lock();
        try {
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }
}
