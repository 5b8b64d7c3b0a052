// Stand-in for com.tencent.mmkv.MMKV (MMKV's AAR needs its native library, which has no Linux build): a key-value store per id, kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MMKV {
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Must run before {@link #mmkvWithID}. The stores live in the app's SharedPreferences, so
     * {@code rootDir} is only handed back.
     */
    public static String initialize(Context context, String rootDir, MMKVLogLevel logLevel) {
        // logLevel is ignored in this stub, whereas MMKV sets its own logging to that level.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return rootDir;
    }

    /** The store named {@code mmapID}, kept in the SharedPreferences file "mmkv_" + id. */
    public static MMKV mmkvWithID(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /** Stores {@code value} under {@code key}; a null value removes the key. */
    public boolean encode(String key, String value) {
        if (value == null) {
            return prefs.edit().remove(key).commit();
        }
        return prefs.edit().putString(key, value).commit();
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    /** The string under {@code key}, or {@code defaultValue} when there is none. */
    public String decodeString(String key, String defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** The boolean under {@code key}, or {@code defValue} when there is none. */
    public boolean getBoolean(String key, boolean defValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    /** All keys of this store, or null when it is empty. */
    public String[] allKeys() {
        Set<String> keys = prefs.getAll().keySet();
        return keys.isEmpty() ? null : keys.toArray(new String[0]);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
