/*
 * Robolectric tests of the gallery screen. Each case builds GalleryActivity from an intent with a
 * picPath extra and, for a non-null path, idles the main looper until LoadPictureTask has
 * installed the pager's adapter. The picture is a copy of a bundled sample placed in the app
 * cache, because setting the wallpaper and then stopping the screen deletes the shown file. The
 * cases cover the tap that toggles the card, the deletion and Undo's reprieve, and the empty
 * screen a missing path leaves.
 */
package com.brilatra.onemoment;

import static com.brilatra.onemoment.JobSchedulerServiceTest.wallpaper;
import static com.brilatra.onemoment.TestSupport.idleFor;
import static com.brilatra.onemoment.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Files.copy without options throws FileAlreadyExistsException if this path already exists.
     */
    private final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "forest.jpg");

    private ActivityController<GalleryActivity> start(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("picPath", path);
        final ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        if (path != null) {
            // Only a path can lead to an adapter; with null the task returns early, onPostExecute
            // skips the pager, and this wait would never end.
            idleUntil(() -> controller.get().adapter != null);
        }
        return controller;
    }

    private ActivityController<GalleryActivity> startOnACopy() throws Exception {
        Files.copy(new File(TestSupport.SAMPLES, "forest.jpg").toPath(), picture.toPath());
        return start(picture.getPath());
    }

    @Test
    public void showsThePictureAndATapTogglesTheCard() throws Exception {
        GalleryActivity activity = startOnACopy().get();
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        // The single page that instantiateItem added is the pager's first child; a non-null
        // drawable shows the decoded bitmap reached it.
        ImageView page = (ImageView) activity.viewPager.getChildAt(0);
        assertNotNull(page.getDrawable());

        // The PhotoView turns each tap into performClick on itself; the asserts show the first tap
        // hides the visible card and the second brings it back.
        TestSupport.tap(page);
        assertEquals(View.GONE, activity.cardView.getVisibility());
        TestSupport.tap(page);
        assertEquals(View.VISIBLE, activity.cardView.getVisibility());
    }

    @Test
    public void leavingAfterSettingTheWallpaperDeletesThePicture() throws Exception {
        ActivityController<GalleryActivity> controller = startOnACopy();
        controller.get().findViewById(R.id.btn_set_wp).performClick();
        // Gives the wallpaper work and the Snackbar time to run on the looper before they are
        // checked.
        idleFor(500);
        assertNotNull(wallpaper());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_wallpaper_set),
                TestSupport.snackbarText(controller.get().findViewById(R.id.coordinator_layout)));

        // pause().stop() drives onStop, which removes the file remembered for the wallpaper; only
        // the cache copy is lost, never the sample.
        controller.pause().stop();
        assertFalse(picture.exists());
    }

    @Test
    public void undoKeepsThePicture() throws Exception {
        ActivityController<GalleryActivity> controller = startOnACopy();
        controller.get().findViewById(R.id.btn_set_wp).performClick();
        idleFor(500);
        // The Snackbar's action is UndoWallpaperListener, which clears wallpaperFile, so the stop
        // that follows has nothing to delete.
        controller.get().findViewById(R.id.snackbar_action).performClick();
        controller.pause().stop();
        assertTrue(picture.exists());
    }

    @Test
    public void withoutAPathThePagerStaysEmptyAndBackCloses() throws Exception {
        GalleryActivity activity = start(null).get();
        // With no adapter to wait for, the test sleeps and idles once so any background result
        // would already have been delivered before asserting that none arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.viewPager.getAdapter());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The exit animation recorded by the shadow is the one handed to
        // overridePendingTransition.
        assertEquals(android.R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
