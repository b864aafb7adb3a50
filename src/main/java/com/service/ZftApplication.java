package com.service;

import android.app.Application;

import unnamed.SettingsStore;

/**
 * Application base: creates the settings store before anything reads it.
 */
public class ZftApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsStore.create(this, ConfigStore.create(this));
    }
}
