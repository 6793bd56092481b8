/*
 * Wraps the private evdenor_sdk SharedPreferences with typed getters and setters, and every write
 * is committed synchronously. The two queue methods are synchronized so that concurrent adds and
 * removes on one key cannot overwrite each other's read-modify-write.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The SDK's persistent key/value store; queues are string sets, always copied and written anew. */
public class EvdeNorPersistenceManager {
    private final SharedPreferences mPrefs;

    public EvdeNorPersistenceManager(Context context) {
        mPrefs = context.getSharedPreferences("evdenor_sdk", Context.MODE_PRIVATE);
    }

    public Set<String> getStringSet(String key) {
        // Returns null when the key is absent; otherwise a copy the caller may change.
        Set<String> set = mPrefs.getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public synchronized void addItemToQueue(String key, String item) {
        Set<String> set = mPrefs.getStringSet(key, null);
        Set<String> copy = set == null ? new HashSet<>() : new HashSet<>(set);
        copy.add(item);
        mPrefs.edit().putStringSet(key, copy).commit();
    }

    public synchronized void removeItemFromQueue(String key, String item) {
        Set<String> set = mPrefs.getStringSet(key, null);
        // Nothing is written when the item is absent.
        if (set != null && set.contains(item)) {
            Set<String> copy = new HashSet<>(set);
            copy.remove(item);
            mPrefs.edit().putStringSet(key, copy).commit();
        }
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false here, as 0 in getInt and as null in getString.
        return mPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public boolean putString(String key, String value) {
        // commit's result reports whether the write reached storage.
        return mPrefs.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return mPrefs.edit().remove(key).commit();
    }

    public void removeAllWithPrefix(String prefix) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Matching keys are removed through one editor and committed together.
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
