/*
 * Hands out one KVStorage per id from a synchronized cache; each is a thin wrapper that reopens
 * its preferences file through the application context on every call. Primitives and Strings map
 * directly onto SharedPreferences with apply(). Parcelables go through saveString and getString,
 * so they share one key space with plain strings. A Parcelable must be read back with a class
 * whose CREATOR reads fields in the writer's order, and any decode failure is logged and yields
 * the default.
 */
package common.support.kv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import common.support.base.BaseApp;
import common.support.utils.Logger;

/**
 * Key-value store shared by the app's processes: one SharedPreferences file per id, opened in
 * multi-process mode on every access so a value written by the other process is seen.
 * Parcelables are kept as their Base64-encoded parcel bytes.
 */
public class KVStorage {
    private static final String DEFAULT_ID = "kv_default";
    /**
     * Guarded by the class lock in get; entries are never removed, so each id keeps one instance
     * for the life of the process.
     */
    private static final Map<String, KVStorage> STORAGES = new HashMap<>();

    private final String id;

    private KVStorage(String id) {
        this.id = id;
    }

    public static KVStorage getDefault() {
        return get(DEFAULT_ID);
    }

    public static synchronized KVStorage get(String id) {
        KVStorage storage = STORAGES.get(id);
        if (storage == null) {
            storage = new KVStorage(id);
            STORAGES.put(id, storage);
        }
        return storage;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences sp() {
        return BaseApp.getContext().getSharedPreferences(id, Context.MODE_MULTI_PROCESS);
    }

    public void saveBoolean(String key, boolean value) {
        // apply() updates memory at once but writes to disk asynchronously, so another process may
        // not see the value immediately.
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void saveParcelable(String key, Parcelable value) {
        // Recycled in finally even if writeToParcel throws; marshall copies the bytes out before
        // that happens.
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            saveString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defValue) {
        String data = getString(key, null);
        // A missing key returns defValue without obtaining a Parcel.
        if (data == null) {
            return defValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound here for
            // createFromParcel to start at the first field.
            parcel.setDataPosition(0);
            // Reads the public static CREATOR field reflectively; a class without one throws
            // NoSuchFieldException, caught below.
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            Logger.e("KVStorage", "getParcelable " + key + ": " + e);
            return defValue;
        } finally {
            parcel.recycle();
        }
    }
}
