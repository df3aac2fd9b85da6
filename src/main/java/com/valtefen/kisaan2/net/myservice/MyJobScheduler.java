/*
 * Job entry point that runs BackGroundService with the application context each time the scheduler
 * starts this job.
 */
package com.valtefen.kisaan2.net.myservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobScheduler extends JobService {
    private static final String TAG = "SyncService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MyJobScheduler->", "MyJobScheduler");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MyJobScheduler->", "onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("MyJobScheduler->", "onStartJob");
        new BackGroundService().run(getApplicationContext());
        // False marks the job finished at once; the tasks started by BackGroundService keep
        // running without holding the job open.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("MyJobScheduler->", "onStopJob");
        return true;
    }
}
