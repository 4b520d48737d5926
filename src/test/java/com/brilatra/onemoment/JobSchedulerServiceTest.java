/*
 * Runs JobSchedulerService under Robolectric against the photo site rule and reads the system
 * wallpaper from the shadow WallpaperManager. AppLauncher and the other tests reuse runJob and
 * wallpaper. With auto-set on, the first run sets a wallpaper and stores today in last_set_wp, and
 * a second run the same day does no work. With auto-set off, nothing is set.
 */
package com.brilatra.onemoment;

import static com.brilatra.onemoment.TestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.brilatra.onemoment.photo.DateUtils;
import com.brilatra.onemoment.service.JobSchedulerService;
import com.qualetro.lib.prefs.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {
    @Rule
    public final TestSupport.PhotoSiteRule photoSite = new TestSupport.PhotoSiteRule();

    /** Starts the job as the system does; true when it went on to work, which then has ended. */
    static boolean runJob() throws Exception {
        final JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        boolean working = service.onStartJob(null);
        if (working) {
            // A true return means the work continues in the background, so the wait ends only once
            // the service has called jobFinished, which its shadow records.
            idleUntil(() -> shadowOf(service).getIsJobFinished());
        }
        return working;
    }

    static Bitmap wallpaper() {
        // Reads the system-flag bitmap, which stays null until something sets a wallpaper.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void setsTheWallpaperOnceADay() throws Exception {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.putBoolean("auto_set_wp", true);

        assertTrue(runJob());
        Bitmap wallpaper = wallpaper();
        assertNotNull(wallpaper);
        assertTrue(DateUtils.isToday(prefs.getLong("last_set_wp")));

        assertFalse(runJob());
        // assertSame requires the very same Bitmap object, so even an equal but freshly set
        // wallpaper would fail.
        assertSame(wallpaper, wallpaper());
    }

    @Test
    public void doesNothingWithAutoSetOff() throws Exception {
        assertFalse(runJob());
        // With auto-set off, onStartJob refuses the work and the wallpaper stays unset.
        assertNull(wallpaper());
    }
}
