/*
 * Wraps KVStorage so that a failed read or write never throws. The store is picked by passing the
 * key to KVStorage.get. Any exception is swallowed: saves then do nothing, and reads return the
 * given default.
 */
package common.support.helper;

import common.support.kv.KVStorage;

public class ProcessKVHelper {

    public static void saveBoolean(String key, boolean value) {
        try {
            KVStorage storage = KVStorage.get(key);
            storage.saveBoolean(key, value);
        } catch (Exception exception) {

        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            KVStorage storage = KVStorage.get(key);
            return storage.getBoolean(key, defValue);
        } catch (Exception e) {

        }
        return defValue;
    }

    public static void saveInt(String key, int value) {
        try {
            KVStorage storage = KVStorage.get(key);
            storage.saveInt(key, value);
        } catch (Exception exception) {

        }
    }

    public static int getInt(String key, int defValue) {
        try {
            KVStorage storage = KVStorage.get(key);
            return storage.getInt(key, defValue);
        } catch (Exception exception) {

        }
        return defValue;
    }
}
