/*
 * Starts the sync service when the job fires. Returning false from both methods tells the
 * scheduler the work is done and needs no retry, since the sync runs in its own service.
 */
package com.belrelix.securedocs.core.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * The periodic job that starts a sync.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSyncFileService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SyncFileService.start(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
