/*
 * Keeps the session in one private SharedPreferences file, reached through a single instance bound
 * to the application context. Login writes the token, username and name together, and every reader
 * defaults so it never returns null for a missing key. A non-empty token is what counts as logged
 * in, and logout clears the file. It also offers a recursive delete of the app cache directory.
 */
package com.mivivik.android.sendload.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Session store on SharedPreferences: the login token, username and name of the logged-in
 * reseller, and the last commission shown on the home screen. A token means a session.
 */
public class StoreManagement {

    private static final String PREFERENCES_NAME = "sendload_session";
    private static final String KEY_TOKEN = "logger_token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NAME = "name";
    private static final String KEY_PROFIT = "profit";

    /**
     * Shared instance, replaced whenever a different application context is passed in.
     */
    private static StoreManagement instance;

    private final Context context;
    private final SharedPreferences preferences;

    private StoreManagement(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Binds to the application context, not the caller's, so no Activity is kept alive by the
     * static field.
     */
    public static synchronized StoreManagement getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new StoreManagement(application);
        }
        return instance;
    }

    /**
     * Stores a successful login: the token the server issued and who it belongs to.
     */
    public void storeLogin(String token, String userName, String name) {
        // apply writes to memory at once and to disk in the background, so a read right after sees
        // the new values. A null token removes the key, which leaves isLoggedIn false.
        preferences.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_USERNAME, userName)
                .putString(KEY_NAME, name)
                .apply();
    }

    public void storeName(String name) {
        preferences.edit().putString(KEY_NAME, name).apply();
    }

    public void storeProfit(String profit) {
        preferences.edit().putString(KEY_PROFIT, profit).apply();
    }

    public String getLoggerToken() {
        // Returns "" when no token is stored, so callers test isEmpty, never null.
        return preferences.getString(KEY_TOKEN, "");
    }

    public String getUserName() {
        return preferences.getString(KEY_USERNAME, "");
    }

    public String getName() {
        return preferences.getString(KEY_NAME, "");
    }

    public String getProfit() {
        // Defaults to "0" rather than "", so it can be shown before any profit is stored.
        return preferences.getString(KEY_PROFIT, "0");
    }

    public boolean isLoggedIn() {
        return !getLoggerToken().isEmpty();
    }

    public void logout() {
        // clear removes every key, the stored profit included, so the next getProfit gives "0"
        // again.
        preferences.edit().clear().apply();
    }

    public static void deleteCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    /**
     * Deletes depth first because a directory can only be removed once it is empty. listFiles
     * gives null for a plain file, which ends the recursion.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result of delete is ignored, so anything that cannot be removed stays there without
        // error. This runs on the cache directory itself too.
        file.delete();
    }
}
