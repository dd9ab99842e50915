/*
 * Makes the task service share the application's cache manager, so results cached by tasks are the
 * ones the application reads and clears.
 */
package com.belrelix.securedocs.core.service;

import android.app.Application;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * Runs the tasks of every screen's task manager, with the application's cache.
 */
public class TaskService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        // The cast requires the app's Application class to extend BaseApplication.
        return ((BaseApplication) application).getCacheManager();
    }
}
