/*
 * Wraps the "all_pref" SharedPreferences file as static get and put helpers for booleans, strings
 * and ints, plus a clear operation. Each call looks up the file again through the application
 * context. Writes use commit, so they reach disk synchronously before returning, and the boolean
 * result is discarded. AuthTokenStore stores its token here, so clear also removes the saved
 * token.
 */
package cc.lanmeno.lanmeno.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.lanmeno.lanmeno.LanmenoApplication;

public class AppPreferences {


    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean val) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putBoolean(key, val);
        sharedPrefsEditor.commit();
    }

    /**
     * Per the SharedPreferences contract, putting a null string removes the key, so a later
     * getString returns null.
     */
    public static void putString(String key, String val) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putString(key, val);
        sharedPrefsEditor.commit();
    }

    /**
     * Returns null for a missing key rather than an empty string.
     */
    public static String getString(String key) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, null);
    }

    public static void putInt(String key, int val) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putInt(key, val);
        sharedPrefsEditor.commit();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, defValue);
    }

    /**
     * For example, a key that was never set returns 0.
     */
    public static int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    /**
     * Removes every key in "all_pref", including values written by other classes.
     */
    public static void clear() {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("all_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.clear();
        sharedPrefsEditor.commit();
    }
}
