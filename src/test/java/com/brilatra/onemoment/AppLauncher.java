package com.brilatra.onemoment;

import static com.brilatra.onemoment.TestSupport.idleFor;
import static com.brilatra.onemoment.TestSupport.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualetro.lib.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command, not a test: runs the app under Robolectric as Android would, with the photo
 * site reached through the stand-in that the README starts.
 * mvn -q test -Dtest=AppLauncher [-Dscreen=main|preview|gallery|job] [-DpicPath=FILE]
 * main starts the launcher screen and grants the storage request; preview and gallery start their
 * screen on picPath; each saves target/screen-SCREEN.png and prints the texts shown. job turns
 * auto-set on and runs the daily job twice, printing what each run did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "main");
        if (screen.equals("job")) {
            new SharedPrefs(RuntimeEnvironment.getApplication()).putBoolean("auto_set_wp", true);
            for (int run = 1; run <= 2; run++) {
                Bitmap before = JobSchedulerServiceTest.wallpaper();
                boolean worked = JobSchedulerServiceTest.runJob();
                System.out.println("Job run " + run + ": " + (worked ? "fetched today's photo" : "nothing to do")
                        + ", wallpaper " + (JobSchedulerServiceTest.wallpaper() == before ? "left alone" : "set"));
            }
            return;
        }

        final Activity activity;
        if (screen.equals("main")) {
            activity = MainActivityTest.launch(true);
        } else {
            Class<? extends Activity> type = screen.equals("preview") ? PreviewActivity.class : GalleryActivity.class;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("picPath", System.getProperty("picPath"));
            activity = Robolectric.buildActivity(type, intent).setup().get();
            final long end = System.currentTimeMillis() + 3000;
            idleUntil(() -> !(activity instanceof GalleryActivity) || ((GalleryActivity) activity).adapter != null
                    || System.currentTimeMillis() > end);
            idleFor(1000);
        }

        Bitmap bitmap = TestSupport.drawFrame(activity);
        try (OutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen-" + screen + ".png; texts shown:");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
