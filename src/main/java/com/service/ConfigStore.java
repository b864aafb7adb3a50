package com.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's settings: string values by key, kept in shared preferences. Numbers and
 * flags are stored as their text.
 */
public class ConfigStore {

    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized ConfigStore create(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getSharedPreferences("zft_settings", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getValue(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value.trim());
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        setValue(key, value);
    }

    public void putValue(String key, String value, boolean flush) {
        setValue(key, value);
        if (flush) {
            commit();
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void reset() {
        prefs.edit().clear().commit();
    }

    /**
     * Values are read from the preferences on each call, so there is nothing to load.
     */
    public void init() {
    }

    public void refreshValue(String key) {
        init();
    }

    /**
     * Writes the pending values to disk.
     */
    public void commit() {
        prefs.edit().commit();
    }

    public void commitOverrides() {
        commit();
    }

    public void save2() {
        commit();
    }
}
