/*
 * Connects the platform JobServiceEngine to JobIntentService's compat engine interface. onStartJob
 * stores the job parameters and starts the service's processor. The processor pulls items through
 * dequeueWork and acknowledges each one through CompatWorkItem.complete. The lock guards
 * jobParameters, which onStopJob clears after asking the service to stop. Once it is cleared,
 * dequeueWork returns null and complete does nothing.
 */
package androidx.core.app;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.IBinder;

public class NotifySafeJobServiceEngineImpl extends JobServiceEngine implements JobIntentService.CompatJobEngine {

    private final Object lock = new Object();
    private final JobIntentService service;
    private JobParameters jobParameters;

    NotifySafeJobServiceEngineImpl(JobIntentService service) {
        super(service);
        this.service = service;
    }

    @Override
    public IBinder compatGetBinder() {
        return getBinder();
    }

    @Override
    public JobIntentService.GenericWorkItem dequeueWork() {
        JobWorkItem jobWorkItem = null;
        synchronized (lock) {
            if (this.jobParameters == null) {
                return null;
            }

            try {
                jobWorkItem = this.jobParameters.dequeueWork();
            } catch (SecurityException e) {
                // dequeueWork can throw SecurityException; treat it as if no work is queued
                e.printStackTrace();
            }
        }

        if (jobWorkItem != null) {
            // The item is unwrapped outside the lock. Its intent gets the service's class loader
            // so extras holding the app's own Parcelable classes can be unparceled.
            jobWorkItem.getIntent().setExtrasClassLoader(service.getClassLoader());
            return new CompatWorkItem(jobWorkItem);
        }

        return null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.jobParameters = params;
        service.ensureProcessorRunningLocked(false);
        // Returning true tells the platform the job keeps running after this method returns, until
        // work is completed or the job is stopped.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // doStopCurrentWork's answer is passed back unchanged; for JobService a true result asks
        // the platform to reschedule the job.
        final boolean result = service.doStopCurrentWork();
        synchronized (lock) {
            this.jobParameters = null;
        }
        return result;
    }

    final class CompatWorkItem implements JobIntentService.GenericWorkItem {
        final JobWorkItem workItem;

        CompatWorkItem(final JobWorkItem workItem) {
            this.workItem = workItem;
        }

        @Override
        public final void complete() {
            synchronized (lock) {
                if (jobParameters != null) {
                    try {
                        jobParameters.completeWork(workItem);
                    } catch (SecurityException e) {
                        // completeWork can throw SecurityException; the failure is only logged
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public final Intent getIntent() {
            return workItem.getIntent();
        }
    }
}
