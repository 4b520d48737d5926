package com.brilatra.onemoment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.PixelCopy;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import photosite.PhotoSite;

/**
 * Starts the photo-site stand-in on the sample photos, and runs the main looper for the tests.
 */
public final class TestSupport {
    public static final File SAMPLES = new File("stubs/photo-site/samples");

    /** Starts the stand-in on the sample photos. */
    public static HttpServer startPhotoSite() throws IOException {
        return pointProxyAt(PhotoSite.start(SAMPLES.toPath(), 0));
    }

    /** Points the HTTP proxy at the given stand-in. */
    public static HttpServer pointProxyAt(HttpServer server) {
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Runs the stand-in on the sample photos around each test. */
    public static class PhotoSiteRule extends ExternalResource {
        HttpServer server;

        @Override
        protected void before() throws IOException {
            server = startPhotoSite();
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(20);
        }
    }

    /** Runs what the main looper has due within the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the window once through the hardware renderer, as the display does each frame. */
    public static Bitmap drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        return bitmap;
    }

    /** A finger's tap in the middle of the view, and the time a tap takes to be confirmed. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }

    /** The text of the Snackbar shown under root, or null when none shows. */
    public static String snackbarText(View root) {
        TextView text = root.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
