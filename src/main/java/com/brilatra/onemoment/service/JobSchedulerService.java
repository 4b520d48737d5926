/*
 * Runs as a scheduled job that, when the "auto_set_wp" preference is on and "last_set_wp" is not
 * today, fetches a photo on a background thread, sets it as the wallpaper, and stores the current
 * time. onStartJob returns true only when it hands work to that thread, which then calls
 * jobFinished.
 */
package com.brilatra.onemoment.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.qualetro.lib.prefs.SharedPrefs;
import com.brilatra.onemoment.model.PhotoInfo;
import com.brilatra.onemoment.photo.DateUtils;
import com.brilatra.onemoment.photo.ImageUtils;
import com.brilatra.onemoment.photo.PhotoDownloader;
import com.brilatra.onemoment.photo.WallpaperHelper;

/**
 * 自动设置每日新壁纸
 */
public class JobSchedulerService extends JobService {
    /**
     * Assigned in onStartJob before the worker thread starts, then read and written by that
     * thread.
     */
    private SharedPrefs prefs = null;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("ONE_MOMENT", "JobSchedulerService - onStartJob()");

        prefs = new SharedPrefs(getApplicationContext());

        if (!prefs.getBoolean("auto_set_wp") ||
                DateUtils.isToday(prefs.getLong("last_set_wp"))) {
            // Returning false tells the system no work is pending, so jobFinished is not called on
            // this path.
            return false;
        }

        new Thread(new SetWallpaperTask(jobParameters)).start();
        // Returning true keeps the job active until the worker thread calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks for no reschedule when the system stops the job early; the worker
        // thread is not interrupted.
        return false;
    }

    private class SetWallpaperTask implements Runnable {
        private JobParameters jobParams;

        SetWallpaperTask(JobParameters jobParams) {
            this.jobParams = jobParams;
        }

        @Override
        public void run() {
            PhotoInfo photoInfo = PhotoDownloader.fetchPhoto(false,
                    ImageUtils.isNetworkAvailable(
                            JobSchedulerService.this, prefs.getBoolean("wifi_only")
                    ));
            // With no file, the timestamp stays unchanged, so the next run tries again the same
            // day.
            if (photoInfo.getFile() != null) {
                WallpaperHelper.setWallpaper(getApplicationContext(), photoInfo.getFile());//设置成新壁纸

                prefs.putLong("last_set_wp", System.currentTimeMillis());
            }

            // Called on both paths; false means the job is not rescheduled.
            jobFinished(jobParams, false);
        }
    }
}
