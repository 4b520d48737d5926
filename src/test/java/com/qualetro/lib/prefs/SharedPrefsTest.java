/*
 * Checks SharedPrefs: deferred edits stay invisible to another instance until commitChanges, and
 * with a null context puts fail and reads return the given defaults.
 */
package com.qualetro.lib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void deferredChangesWaitForOneCommit() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // With nothing deferred, commitChanges reports false.
        assertFalse(prefs.commitChanges());
        prefs.putLong("last_set_wp", 5);

        SharedPrefs reader = new SharedPrefs(RuntimeEnvironment.getApplication());
        // The deferred put and the chained remove go into one pending batch, so neither reaches
        // storage yet.
        prefs.putBooleanDeferred("auto_set_wp", true).remove("last_set_wp");
        assertFalse(reader.getBoolean("auto_set_wp"));
        assertEquals(5, reader.getLong("last_set_wp"));

        assertTrue(prefs.commitChanges());
        assertTrue(reader.getBoolean("auto_set_wp"));
        // After the commit the removed key reads as 0, the default for a missing long.
        assertEquals(0, reader.getLong("last_set_wp"));
    }

    @Test
    public void withoutAContextReadsDefaultsAndSavesNothing() {
        SharedPrefs prefs = new SharedPrefs(null);
        assertFalse(prefs.putBoolean("wifi_only", true));
        assertFalse(prefs.getBooleanOrDefault("wifi_only", true));
        assertEquals(7, prefs.getLongOrDefault("last_set_wp", 7));
    }
}
