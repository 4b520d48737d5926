/*
 * Installs the crash-handling library at application start, launching its error activity even when
 * the crash happens in the background.
 */
package com.brilatra.onemoment;

import android.app.Application;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

public class MyApplication extends Application {
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // custom-activity-on-crash
        CustomActivityOnCrash.setLaunchErrorActivityWhenInBackground(true);
        CustomActivityOnCrash.install(this);
    }
    
}
