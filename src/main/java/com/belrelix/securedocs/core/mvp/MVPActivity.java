package com.belrelix.securedocs.core.mvp;

import android.support.v7.app.AppCompatActivity;

import com.belrelix.securedocs.core.service.TaskService;
import com.octo.android.robospice.SpiceManager;

/**
 * An activity whose presenters run their tasks through its task manager, started while the
 * activity is started.
 */
public class MVPActivity extends AppCompatActivity {

    private final SpiceManager taskManager = new SpiceManager(TaskService.class);

    @Override
    protected void onStart() {
        taskManager.start(this);
        super.onStart();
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
