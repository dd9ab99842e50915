package com.belrelix.securedocs.core.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The periodic job that starts a sync.
 */
@TargetApi(21)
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
