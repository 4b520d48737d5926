package com.brilatra.onemoment;

import static com.brilatra.onemoment.TestSupport.idleFor;
import static com.brilatra.onemoment.TestSupport.idleUntil;
import static com.brilatra.onemoment.TestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.TextView;

import com.brilatra.onemoment.photo.DateUtils;
import com.brilatra.onemoment.photo.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private HttpServer photoSite;

    @Before
    public void startPhotoSite() throws Exception {
        photoSite = TestSupport.startPhotoSite();
    }

    @After
    public void stopPhotoSite() {
        photoSite.stop(0);
    }

    /** Starts the screen, answers the storage request and waits for the load to end. */
    static MainActivity launch(boolean grant) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.drawFrame(activity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{
                grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idleUntil(() -> activity.findViewById(R.id.pb_downloading).getVisibility() == View.GONE);
        idleFor(2000);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysPhotoTintedFromItsPalette() throws Exception {
        MainActivity activity = launch(true);

        String day = DateUtils.formatTime(System.currentTimeMillis(), "yyMMdd");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "OneDayOnePhoto/one_moment_" + day + "_Evening Glow_@Lin Chen.jpg");
        assertTrue(file.exists());
        assertEquals(DateUtils.formatTime(System.currentTimeMillis(), "yyyy:MM:dd") + " 00:00:00",
                new ExifInterface(file.getPath()).getAttribute("DateTime"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertEquals("Evening Glow", text(activity, R.id.tv_title));
        assertEquals("Lin Chen", text(activity, R.id.tv_author));

        Bitmap bitmap = ImageUtils.decodeBitmap(file);
        int color = ImageUtils.getPaletteSwatch(bitmap).getRgb();
        FloatingActionButton fab = activity.findViewById(R.id.fab_set_wp);
        assertEquals(color, fab.getBackgroundTintList().getDefaultColor());
        for (int id : new int[]{R.id.view_tag1, R.id.view_tag2, R.id.view_tag3}) {
            assertEquals(color, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
        Palette.Swatch top = ImageUtils.getDominantSwatch(Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight() / 4));
        assertEquals(top.getTitleTextColor(), ((TextView) activity.findViewById(R.id.tv_logo)).getCurrentTextColor());
        assertEquals(color, ((TextView) activity.findViewById(R.id.tv_about_copyright)).getLinkTextColors().getDefaultColor());

        View photo = activity.findViewById(R.id.iv_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(1f, photo.getAlpha(), 0f);
        assertTrue(BottomSheetBehavior.from(activity.findViewById(R.id.nsv_main)).getPeekHeight() > 0);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
