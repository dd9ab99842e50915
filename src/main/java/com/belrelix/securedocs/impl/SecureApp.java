package com.belrelix.securedocs.impl;

import com.belrelix.securedocs.core.application.BaseApplication;

import unnamed.SecurePreferences;

/**
 * The application: the encrypted preferences and the task cache, reachable from every part.
 */
public class SecureApp extends BaseApplication {

    private static SecureApp instance;
    private SecurePreferences preferences;

    public static SecureApp getInstance() {
        return instance;
    }

    public static SecurePreferences getPreferences() {
        return instance.preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new SecurePreferences(this);
    }
}
