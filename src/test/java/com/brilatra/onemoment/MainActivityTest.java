/*
 * Robolectric tests of the main screen, each run against the photo site rule so that today's photo
 * is downloaded over HTTP. start builds MainActivity, draws a frame, answers the storage request
 * if one was made, and idles until the download bar is gone plus two seconds more; AppLauncher
 * reuses launch. The cases check the saved file, its EXIF date and the tinting taken from its
 * palette, the offline and Wi-Fi-only refusals, the bottom sheet, setting the wallpaper on stop
 * and undoing it, sharing through a FileProvider, the hourly job switches, the link texts, and the
 * resource id tables.
 */
package com.brilatra.onemoment;

import static com.brilatra.onemoment.JobSchedulerServiceTest.wallpaper;
import static com.brilatra.onemoment.TestSupport.idleFor;
import static com.brilatra.onemoment.TestSupport.idleUntil;
import static com.brilatra.onemoment.TestSupport.snackbarText;
import static com.brilatra.onemoment.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brilatra.onemoment.photo.DateUtils;
import com.brilatra.onemoment.photo.ImageUtils;
import com.qualetro.lib.prefs.SharedPrefs;
import com.qualetro.lib.span.UnderlineUrlSpan;
import com.qualetro.lib.widget.res.ResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The single permission the screen asks for, used both to grant it and as the permissions
     * array of the faked result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public final TestSupport.PhotoSiteRule photoSite = new TestSupport.PhotoSiteRule();
    /**
     * Writes made through prefs are read back by the screen and the job, and the asserts read the
     * values those components store.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPrefs prefs = new SharedPrefs(app);

    /** Starts the screen, answers a storage request when one comes and waits for the load. */
    static ActivityController<MainActivity> start(boolean grant) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Draws one frame so the screen is laid out and drawn before the permission result is
        // given.
        TestSupport.drawFrame(activity);
        // getLastRequestedPermission is null when the screen asked for nothing, and then no result
        // is faked.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            if (grant) {
                // The shadow grant makes later permission checks succeed; the result callback
                // alone would not change what those checks return.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            }
            // A denial is delivered as well, because the screen still loads after one (see
            // asksForStorageFirstAndLoadsAfterADenial).
            activity.onRequestPermissionsResult(0, STORAGE, new int[]{
                    grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        // The bar is also GONE before any load has begun, so the fixed idle after this wait gives
        // the download and its screen updates further time.
        idleUntil(() -> activity.findViewById(R.id.pb_downloading).getVisibility() == View.GONE);
        idleFor(2000);
        return controller;
    }

    static MainActivity launch(boolean grant) throws Exception {
        return start(grant).get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Today's expected download path is the public Pictures folder, a OneDayOnePhoto subfolder,
     * and a name made from the yyMMdd of the current time plus the title and author the photo site
     * serves. The date is taken on each call, so a run that crosses midnight looks for a different
     * name.
     */
    private static File todaysFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "OneDayOnePhoto/one_moment_" + DateUtils.formatTime(System.currentTimeMillis(), "yyMMdd")
                        + "_Evening Glow_@Lin Chen.jpg");
    }

    /** The colour a drawable shows at its centre in the given state, without alpha. */
    private static int centreColour(Drawable drawable, int... state) {
        // The bitmap takes the drawable's intrinsic size, which must be positive, because
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        // The state is set before drawing so that a state-list drawable picks its
        // enabled-and-checked look.
        drawable.setState(state);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Masking with 0xFFFFFF drops alpha, so 0x80336699 becomes 0x336699 and a translucent
        // thumb is compared by its RGB alone.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void showsTodaysPhotoTintedFromItsPalette() throws Exception {
        MainActivity activity = launch(true);

        // The photo must be saved under today's name, stamped in EXIF DateTime with today at
        // midnight in yyyy:MM:dd HH:mm:ss form, and handed to the media scanner.
        File file = todaysFile();
        assertTrue(file.exists());
        assertEquals(DateUtils.formatTime(System.currentTimeMillis(), "yyyy:MM:dd") + " 00:00:00",
                new ExifInterface(file.getPath()).getAttribute("DateTime"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertEquals("Evening Glow", text(activity, R.id.tv_title));
        assertEquals("Lin Chen", text(activity, R.id.tv_author));

        // Expected colours are recomputed from the saved file with the app's own ImageUtils, so
        // the test follows whatever swatch rule those methods apply.
        Bitmap bitmap = ImageUtils.decodeBitmap(file);
        int color = ImageUtils.getPaletteSwatch(bitmap).getRgb();
        View fab = activity.findViewById(R.id.fab_set_wp);
        assertEquals(color, fab.getBackgroundTintList().getDefaultColor());
        for (int id : new int[]{R.id.view_tag1, R.id.view_tag2, R.id.view_tag3}) {
            assertEquals(color, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
        // The logo colour comes from the dominant swatch of the top quarter only; for a 1080x1920
        // photo that is the first 480 rows.
        Palette.Swatch top = ImageUtils.getDominantSwatch(Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight() / 4));
        assertEquals(top.getTitleTextColor(), ((TextView) activity.findViewById(R.id.tv_logo)).getCurrentTextColor());
        assertEquals(color, ((TextView) activity.findViewById(R.id.tv_about_copyright)).getLinkTextColors().getDefaultColor());
        for (int id : new int[]{R.id.switch_auto, R.id.switch_wifi}) {
            int thumb = centreColour(((SwitchCompat) activity.findViewById(id)).getThumbDrawable(),
                    android.R.attr.state_enabled, android.R.attr.state_checked);
            // Shifts 0, 8 and 16 pick the blue, green and red bytes, and each may differ by up to
            // 8. For a swatch of 0x4A7BC2 the green channel is 0x7B, so a thumb green from 0x73 to
            // 0x83 passes.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals((color >> shift) & 0xFF, (thumb >> shift) & 0xFF, 8);
            }
        }

        View photo = activity.findViewById(R.id.iv_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // An alpha of exactly 1, with zero tolerance, shows that any fade-in of the photo has
        // finished by the end of the load.
        assertEquals(1f, photo.getAlpha(), 0f);
        // Positive values show that the sheet's peek height and the button's bottom margin had
        // been given sizes by the time loading ended.
        assertTrue(BottomSheetBehavior.from(activity.findViewById(R.id.nsv_main)).getPeekHeight() > 0);
        assertTrue(((android.view.ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin > 0);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void laterStartTheSameDayReusesTheFileWithoutNetwork() throws Exception {
        launch(true);
        // With the server stopped, any network fetch fails, so the second launch can show the
        // title only by reusing the file saved by the first.
        photoSite.server.stop(0);
        MainActivity again = launch(true);
        assertEquals("Evening Glow", text(again, R.id.tv_title));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_photo).getVisibility());
    }

    @Test
    public void asksForStorageFirstAndLoadsAfterADenial() throws Exception {
        // Built without start, so no result is given; the request is checked at once, while
        // nothing is downloading.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_downloading).getVisibility());

        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the screen still fetches today's photo; the wait ends only once the title
        // appears.
        idleUntil(() -> "Evening Glow".equals(text(activity, R.id.tv_title)));
    }

    @Test
    public void withoutNetworkShowsItsSnackbar() throws Exception {
        // A null active network makes the screen treat itself as offline, so the Snackbar shows
        // and the title stays empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch(true);
        assertEquals(app.getString(R.string.toast_no_network), snackbarText(activity.findViewById(R.id.coordinator_layout)));
        assertEquals("", text(activity, R.id.tv_title));
    }

    @Test
    public void wifiOnlyWithoutWifiShowsItsSnackbar() throws Exception {
        // This relies on the default active network not being Wi-Fi, so with Wi-Fi only set no
        // file is downloaded.
        prefs.putBoolean("wifi_only", true);
        MainActivity activity = launch(true);
        assertEquals(app.getString(R.string.toast_no_wifi), snackbarText(activity.findViewById(R.id.coordinator_layout)));
        assertFalse(todaysFile().exists());
    }

    @Test
    public void photoTapAndBackMoveTheSheet() throws Exception {
        MainActivity activity = launch(true);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.nsv_main));
        View logo = activity.findViewById(R.id.tv_logo);
        View fab = activity.findViewById(R.id.fab_set_wp);

        // A photo tap hides both the sheet and the button; a second tap brings the sheet back
        // collapsed.
        tap(activity.findViewById(R.id.iv_photo));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        assertNotEquals(View.VISIBLE, fab.getVisibility());
        tap(activity.findViewById(R.id.iv_photo));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // The sheet is expanded in code, then the test idles a second for its callbacks; the logo
        // goes INVISIBLE and keeps its space, and the button stays hidden.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        idleFor(1000);
        assertEquals(View.INVISIBLE, logo.getVisibility());
        assertNotEquals(View.VISIBLE, fab.getVisibility());

        // Back first collapses an expanded sheet and restores the logo and button without
        // finishing; only the next Back finishes the activity.
        activity.onBackPressed();
        idleFor(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fabClickSetsTheWallpaperWhenTheScreenStops() throws Exception {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        // The click only stages the wallpaper. The Snackbar appears with its action drawn in the
        // palette colour, and the wallpaper stays unset until the screen stops.
        activity.findViewById(R.id.fab_set_wp).performClick();
        idleFor(500);
        assertEquals(app.getString(R.string.toast_wallpaper_set), snackbarText(activity.findViewById(R.id.coordinator_layout)));
        assertEquals(ImageUtils.getPaletteSwatch(ImageUtils.decodeBitmap(todaysFile())).getRgb(),
                ((TextView) activity.findViewById(R.id.snackbar_action)).getCurrentTextColor());
        assertNull(wallpaper());

        // Stopping the screen is the step that sets the staged wallpaper.
        controller.pause().stop();
        assertNotNull(wallpaper());
    }

    @Test
    public void undoKeepsTheWallpaper() throws Exception {
        ActivityController<MainActivity> controller = start(true);
        controller.get().findViewById(R.id.fab_set_wp).performClick();
        idleFor(500);
        // Undo before the stop drops the staged wallpaper, so stopping sets nothing.
        controller.get().findViewById(R.id.snackbar_action).performClick();
        controller.pause().stop();
        assertNull(wallpaper());
    }

    @Test
    public void fabLongPressHandsThePhotoToAnotherApp() throws Exception {
        // As on a device, the public folders lie in the external storage root, which Robolectric
        // keeps apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MainActivity activity = launch(true);
        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(activity.findViewById(R.id.fab_set_wp).performLongClick());
        // API 35 refuses the media-store row that the crop-and-set intent needs, so the chooser
        // gets the photo through the FileProvider.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        assertEquals("com.example.cooldp.provider", target.getData().getAuthority());
        // available() on the provider stream matching the file length shows the URI resolves to
        // the whole saved file.
        assertEquals(todaysFile().length(), app.getContentResolver().openInputStream(target.getData()).available());
    }

    @Test
    public void autoSetSwitchSchedulesOrCancelsTheHourlyJob() throws Exception {
        MainActivity activity = launch(true);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A non-zero marker lets the test see that turning auto-set on resets last_set_wp to 0.
        prefs.putLong("last_set_wp", 5);
        SwitchCompat auto = activity.findViewById(R.id.switch_auto);

        auto.performClick();
        idleFor(500);
        assertTrue(prefs.getBoolean("auto_set_wp"));
        assertEquals(0, prefs.getLong("last_set_wp"));
        // Job id 1 must be periodic every hour (3600 * 1000 = 3,600,000 ms), persisted across
        // reboots, and on any network type while Wi-Fi only is off.
        JobInfo job = scheduler.getPendingJob(1);
        assertTrue(job.isPeriodic() && job.isPersisted());
        assertEquals(3600 * 1000, job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertEquals(app.getString(R.string.toast_data_traffic), snackbarText(activity.findViewById(R.id.coordinator_layout)));

        // Turning the switch off leaves no pending job at all.
        auto.performClick();
        assertFalse(prefs.getBoolean("auto_set_wp"));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void refusedScheduleTurnsAutoSetBackOff() throws Exception {
        MainActivity activity = launch(true);
        // failOnJob(1) makes scheduling id 1 fail; both the switch and the stored flag then return
        // to off.
        shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).failOnJob(1);
        SwitchCompat auto = activity.findViewById(R.id.switch_auto);
        auto.performClick();
        assertFalse(auto.isChecked());
        assertFalse(prefs.getBoolean("auto_set_wp"));
    }

    @Test
    public void wifiSwitchReschedulesOnlyWhileAutoSetIsOn() throws Exception {
        MainActivity activity = launch(true);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With auto-set off, the Wi-Fi switch only stores wifi_only and schedules nothing.
        activity.findViewById(R.id.switch_wifi).performClick();
        assertTrue(prefs.getBoolean("wifi_only"));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // Once auto-set is on, the job carries the unmetered network type, and each later Wi-Fi
        // toggle reschedules id 1 with the matching type.
        activity.findViewById(R.id.switch_auto).performClick();
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, scheduler.getPendingJob(1).getNetworkType());
        activity.findViewById(R.id.switch_wifi).performClick();
        assertEquals(JobInfo.NETWORK_TYPE_ANY, scheduler.getPendingJob(1).getNetworkType());
    }

    @Test
    public void aboutTextsAreLinksWithoutUnderline() throws Exception {
        MainActivity activity = launch(true);
        // Each about text must hold exactly one http link and use LinkMovementMethod so that taps
        // reach it.
        for (int id : new int[]{R.id.tv_about_desc2, R.id.tv_about_copyright}) {
            TextView about = activity.findViewById(id);
            Spanned text = (Spanned) about.getText();
            UnderlineUrlSpan[] links = text.getSpans(0, text.length(), UnderlineUrlSpan.class);
            assertEquals(1, links.length);
            assertTrue(links[0].getURL().startsWith("http://"));
            TextPaint paint = new TextPaint();
            // Applying the span's draw state to a fresh TextPaint shows the span turns underlining
            // off.
            links[0].updateDrawState(paint);
            assertFalse(paint.isUnderlineText());
            assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
        }
    }

    @Test
    public void logoAndParallelogramUseTheirResources() throws Exception {
        MainActivity activity = launch(true);
        TextView logo = activity.findViewById(R.id.tv_logo);
        // The logo shows the logo_mapping string in a typeface other than the default.
        assertEquals(app.getString(R.string.logo_mapping), logo.getText().toString());
        assertNotEquals(Typeface.DEFAULT, logo.getTypeface());
        // The style's 6.2 degrees slant gives the parallelogram its top padding.
        View parallelogram = (View) activity.findViewById(R.id.ll_desc_content).getParent();
        // The padding is read after one draw. With the 6.2 degree slant, the top padding is width
        // times tan(6.2°), about 0.1086, so a 720 px wide view gives about 78 px, within 8.
        int width = parallelogram.getWidth();
        parallelogram.draw(new Canvas(Bitmap.createBitmap(width, parallelogram.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals((int) (width * Math.tan(Math.PI * 6.2 / 180)), parallelogram.getPaddingTop(), 8);

        // The generated R ids must equal, in order, the ids held in both ResourceIds classes, so
        // code that uses those tables reaches the same resources.
        assertArrayEquals(new int[]{R.color.ate_switch_thumb_disabled_dark, R.color.ate_switch_thumb_disabled_light,
                R.color.ate_switch_thumb_normal_dark, R.color.ate_switch_thumb_normal_light,
                R.color.ate_switch_track_disabled_dark, R.color.ate_switch_track_disabled_light,
                R.color.ate_switch_track_normal_dark, R.color.ate_switch_track_normal_light,
                R.color.cardview_shadow_start_color, R.dimen.unit_dp, R.style.ParallelogramView_Light},
                new int[]{com.app.ids.ResourceIds.Colors.ate_switch_thumb_disabled_dark,
                        com.app.ids.ResourceIds.Colors.ate_switch_thumb_disabled_light,
                        com.app.ids.ResourceIds.Colors.ate_switch_thumb_normal_dark,
                        com.app.ids.ResourceIds.Colors.ate_switch_thumb_normal_light,
                        com.app.ids.ResourceIds.Colors.ate_switch_track_disabled_dark,
                        com.app.ids.ResourceIds.Colors.ate_switch_track_disabled_light,
                        com.app.ids.ResourceIds.Colors.ate_switch_track_normal_dark,
                        com.app.ids.ResourceIds.Colors.ate_switch_track_normal_light,
                        ResourceIds.Color.cardview_shadow_start_color, ResourceIds.Dimen.unit_dp,
                        ResourceIds.Style.ParallelogramView_Light});
        // The styleable attribute array must match element by element, because every index into it
        // depends on that order.
        assertArrayEquals(R.styleable.ParallelogramView, ResourceIds.Styleable.ParallelogramView);
    }
}
