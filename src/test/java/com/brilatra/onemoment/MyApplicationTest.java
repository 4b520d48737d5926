/*
 * Checks that Robolectric starts the app as MyApplication and that starting it installs a crash
 * handler as the default for uncaught exceptions.
 */
package com.brilatra.onemoment;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startInstallsTheCrashScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Matched by package prefix, so only the library the handler comes from is checked, not
        // its exact class.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("cat.ereza.customactivityoncrash."));
    }
}
