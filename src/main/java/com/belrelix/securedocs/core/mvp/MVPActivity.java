/*
 * Ties a task manager and a shake detector to the activity lifecycle. The manager runs from
 * onStart to onStop and the detector from onResume to onPause. The theme is set before the window
 * is built.
 */
package com.belrelix.securedocs.core.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrelix.securedocs.core.service.TaskService;
import com.octo.android.robospice.SpiceManager;

import unnamed.ShakeDetector;
import unnamed.ThemePreferences;

/**
 * An activity whose presenters run their tasks through its task manager, started while the
 * activity is started. It wears the colour theme the user chose; while it is resumed, ShakeDetector
 * watches for the phone turned face down.
 */
public class MVPActivity extends AppCompatActivity {

    private final SpiceManager taskManager = new SpiceManager(TaskService.class);
    private ShakeDetector shakeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chosen style holds only colours, laid over the manifest's theme, so an activity
        // keeps its action bar or its lack of one.
        setTheme(ThemePreferences.getTheme());
        // setTheme must come before super.onCreate, because the window and its views are built
        // from the theme during that call.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Started before super.onStart, so requests made during the rest of the start find the
        // manager running.
        taskManager.start(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new detector is made on each resume and onPause unregisters it, so the two calls must
        // stay paired.
        shakeDetector = new ShakeDetector(this);
    }

    @Override
    protected void onPause() {
        shakeDetector.unregister();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        taskManager.shouldStop();
    }

    public SpiceManager getTaskManager() {
        return taskManager;
    }
}
