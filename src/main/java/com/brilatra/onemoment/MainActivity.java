/*
 * Shows one downloaded photo full screen, with a bottom sheet of details, settings and about text,
 * and lets the user set the photo as wallpaper. onCreate binds views and listeners, then runs
 * LoadWallpaperTask once storage permission is settled. The task fetches and decodes the photo and
 * extracts palette swatches off the main thread. Its onPostExecute tints controls, fades the photo
 * in and, on the first run, sizes the sheet and the button. The task writes wallpaperInfo, bitmap,
 * mainSwatch and topSwatch, and the main thread reads them afterwards. Two switches keep
 * preferences and a periodic background job in step, and a tapped wallpaper change is applied only
 * in onStop, so it can still be undone.
 */
package com.brilatra.onemoment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualetro.lib.prefs.SharedPrefs;
import com.qualetro.lib.text.LinkTextHelper;
import com.qualetro.lib.widget.ParallelogramView;
import com.app.ids.tint.SwitchTinter;
import com.brilatra.onemoment.model.PhotoInfo;
import com.brilatra.onemoment.photo.ImageUtils;
import com.brilatra.onemoment.photo.PhotoDownloader;
import com.brilatra.onemoment.photo.SdkVersion;
import com.brilatra.onemoment.photo.WallpaperHelper;
import com.brilatra.onemoment.service.JobSchedulerService;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class MainActivity extends Activity {
    /**
     * Created without a Looper, so it binds to the looper of the thread that initializes the
     * class; it only delays measureViews and the button reveal.
     */
    private static Handler uiHandler = new Handler();

    private SharedPrefs prefs;

    private PhotoView photoView;
    private TextView logoText;

    private View tagView1;
    private TextView titleText;
    private TextView authorText;

    private FloatingActionButton setWallpaperButton;

    private NestedScrollView scrollView;

    private View tagView2;
    private SwitchCompat autoSwitch;
    private SwitchCompat wifiSwitch;

    private View tagView3;
    private TextView aboutDescText;
    private TextView copyrightText;

    private BottomSheetBehavior bottomSheet;

    /**
     * Starts as an empty PhotoInfo so the long-click and onStop paths have an object before
     * loading finishes; the background task replaces it with what fetchPhoto returns.
     */
    private PhotoInfo wallpaperInfo = new PhotoInfo();
    /**
     * Decoded photo kept for showPic; it stays null when no file was fetched or the file cannot be
     * decoded.
     */
    private Bitmap bitmap = null;

    /**
     * Swatch of the whole photo, used to tint the button, tags, links, switches and the Snackbar
     * action; null leaves the declared colors.
     */
    private Palette.Swatch mainSwatch = null;
    /**
     * Swatch of the photo's top quarter, preferred over mainSwatch for the logo text color.
     */
    private Palette.Swatch topSwatch = null;

    private boolean windowFocused = false; // 后台任务会等待窗口获得焦点
    /**
     * Set by a tap on the button, cleared by the Snackbar's undo, and consumed in onStop, where
     * the wallpaper is actually applied.
     */
    private boolean wallpaperSetPending = false;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init reads prefs and finds views, so it must run after setContentView and before any
        // load touches the views.
        init();

        // From API 23 storage access is a runtime permission; when it is missing, the load waits
        // for onRequestPermissionsResult instead of starting here.
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                new LoadWallpaperTask().execute();
            }
        } else {
            new LoadWallpaperTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 matches the request in onCreate; the load starts whatever the grant
        // results are, so a refusal still runs the task.
        if (requestCode == 0) {
            new LoadWallpaperTask().execute();
        }
    }

    // 主要 init 操作。
    private void init() {
        long startTime = System.currentTimeMillis();

        // Created before findViews because the switches take their initial state from it.
        prefs = new SharedPrefs(this);

        findViews();

        bindListeners();

        log("init(): " + (System.currentTimeMillis() - startTime) + "ms");
    }

    private void findViews() {
        photoView = findViewById(R.id.iv_photo);
        logoText = findViewById(R.id.tv_logo);

        tagView1 = findViewById(R.id.view_tag1);
        titleText = findViewById(R.id.tv_title);
        authorText = findViewById(R.id.tv_author);

        setWallpaperButton = findViewById(R.id.fab_set_wp);

        scrollView = findViewById(R.id.nsv_main);

        tagView2 = findViewById(R.id.view_tag2);
        autoSwitch = findViewById(R.id.switch_auto);
        wifiSwitch = findViewById(R.id.switch_wifi);

        tagView3 = findViewById(R.id.view_tag3);
        aboutDescText = findViewById(R.id.tv_about_desc2);
        copyrightText = findViewById(R.id.tv_about_copyright);

        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Switch states are set here, before bindListeners attaches listeners, so restoring them
        // does not reschedule the job.
        autoSwitch.setChecked(prefs.getBoolean("auto_set_wp"));
        wifiSwitch.setChecked(prefs.getBoolean("wifi_only"));

        // Throws unless scrollView is a CoordinatorLayout child with a bottom sheet behavior in
        // its layout parameters.
        bottomSheet = BottomSheetBehavior.from(scrollView);

        SpannableString link = LinkTextHelper.toLinkText(MainActivity.this, getString(R.string.about_desc2), false);
        aboutDescText.setText(link);
        aboutDescText.setMovementMethod(LinkMovementMethod.getInstance());

        link = LinkTextHelper.toLinkText(MainActivity.this, getString(R.string.about_copyright), false);
        copyrightText.setText(link);
        copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindListeners() {
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View imageView, float x, float y) {
                toggleBottomSheet();
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only marks the change as pending; the wallpaper is applied in onStop,
                // which gives the Snackbar's undo time to cancel it.
                wallpaperSetPending = true;
                showSetWallpaperSnackbar();
            }
        });

        setWallpaperButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press applies the wallpaper at once, bypassing the pending flag and undo;
                // before a load finishes the file may still be null.
                WallpaperHelper.setWallpaperWithFallback(MainActivity.this, wallpaperInfo.getFile(), false);

                return true;
            }
        });

        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Acting only when the stored value differs skips calls where the switch merely
                // matches the preference.
                if (prefs.getBoolean("auto_set_wp") != isChecked) {
                    log("switchAuto - onCheckedChanged");
                    // The new flag and the removal of last_set_wp are staged on one editor and
                    // written together.
                    prefs.putBooleanDeferred("auto_set_wp", isChecked)
                        .remove("last_set_wp")
                        .commitChanges();

                    // Any existing schedule is dropped first, so turning the switch off leaves no
                    // job and turning it on starts from a fresh one.
                    cancelJob();

                    if (isChecked) {
                        Snackbar.make(findViewById(R.id.coordinator_layout), R.string.toast_data_traffic, Snackbar.LENGTH_LONG).show();

                        // If the schedule is rejected, the switch is turned back off and false is
                        // stored; the listener does not run again for a change made inside it.
                        if (!scheduleJob()) {
                            compoundButton.setChecked(false);
                            prefs.putBoolean("auto_set_wp", false);
                        }
                    }
                }
            }
        });

        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (prefs.getBoolean("wifi_only") != isChecked) {
                    log("switchWifi - onCheckedChanged");
                    // Stored before scheduleJob runs, because scheduleJob reads wifi_only to pick
                    // the required network type.
                    prefs.putBoolean("wifi_only", isChecked);

                    cancelJob();
                    // Changing the Wi-Fi option reschedules the job only while auto-set is on.
                    if (prefs.getBoolean("auto_set_wp") && !scheduleJob()) {
                        // Unchecking here fires autoSwitch's own listener, since the stored auto
                        // flag is still true; that listener stores false, removes last_set_wp and
                        // cancels the job.
                        autoSwitch.setChecked(false);
                    }
                }
            }
        });

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        logoText.setVisibility(View.INVISIBLE);
                        setWallpaperButton.hide();
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // The logo is animated back only if it had been hidden, so repeated
                        // collapsed events don't replay the animation.
                        if (logoText.getVisibility() != View.VISIBLE) {
                            logoText.setVisibility(View.VISIBLE);
                            logoText.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.show_logo));
                        }
                        setWallpaperButton.show();
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        setWallpaperButton.hide();
                        break;
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sheet and scrolls its content to the top; only
        // otherwise does the activity handle it normally.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            scrollView.scrollTo(0, 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Set on any focus change, including a loss of focus, so the background wait ends after
        // the first change.
        windowFocused = true;
    }

    // 加载 Wallpaper，及 UI 相关设置。
    private class LoadWallpaperTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Captured when the task object is created, so the logged time covers loading, the focus
         * wait and queueing until onPostExecute.
         */
        long startTime = System.currentTimeMillis();

        private boolean networkAvailable = false;

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = loadWallpaper(strings);

            // After loading, the task waits up to 20 rounds of 100 ms, about 2 seconds, for window
            // focus before returning; on timeout it returns anyway.
            if (!windowFocused) {
                int waitCount = 0;
                while (!windowFocused && ++waitCount <= 20) {
                    log("Waiting...");
                    SystemClock.sleep(100);
                }
            }

            return result;
        }

        private Boolean loadWallpaper(String... strings) {
            // Becomes true only when a file was fetched and decoded into a bitmap; a fetch with no
            // file, or an undecodable file, leaves it false.
            Boolean result = false;

            // The stored result is passed to fetchPhoto() as withNetWork and also decides whether
            // the failure Snackbar shows.
            networkAvailable = ImageUtils.isNetworkAvailable(MainActivity.this,
                    prefs.getBoolean("wifi_only"));

            wallpaperInfo = PhotoDownloader.fetchPhoto(false, networkAvailable);
            if (wallpaperInfo.getFile() != null) {
                // The fetched file is recorded in the gallery before decoding, so that happens
                // even if decoding then fails.
                WallpaperHelper.record2Gallery(MainActivity.this, wallpaperInfo.getFile(), false);

                bitmap = ImageUtils.decodeBitmap(wallpaperInfo.getFile());
                if (bitmap != null) {
                    result = true;

                    mainSwatch = ImageUtils.getPaletteSwatch(bitmap);

                    // 取图片上方四分之一
                    Bitmap subBtm = Bitmap.createBitmap(bitmap,
                            0, 0, bitmap.getWidth(), bitmap.getHeight() / 4);
                    // The strip is cropped at full width from the top rows; for example, a
                    // 1080x1920 photo gives a 1080x480 strip.
                    topSwatch = ImageUtils.getDominantSwatch(subBtm);
                    // Only the temporary strip is recycled; bitmap itself is still needed by
                    // showPic.
                    subBtm.recycle();
                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is shown on the main thread before doInBackground starts and hidden
            // again in onPostExecute, whatever the result.
            findViewById(R.id.pb_downloading).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            log("doInBackground(): " + (System.currentTimeMillis() - startTime) + "ms");

            findViewById(R.id.pb_downloading).setVisibility(View.GONE);

            if (result) {
                tintViews();

                showPic();
            } else {
                // A failure is reported only when no suitable network was found; a failed fetch or
                // decode with the network available shows nothing. The message names Wi-Fi when
                // wifi_only is set.
                if (!networkAvailable) {
                    Snackbar.make(findViewById(R.id.coordinator_layout),
                            prefs.getBoolean("wifi_only") ? R.string.toast_no_wifi : R.string.toast_no_network,
                            Snackbar.LENGTH_LONG).show();
                }
            }

            // Peek height stays 0 until measureViews() sets it, so measuring runs only on the
            // first successful or failed load.
            if (bottomSheet.getPeekHeight() <= 0) {
                // measureViews reads measured heights, so it is posted 1.2 s later, after the
                // views have been laid out.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        measureViews();
                    }
                }, 1200);
            }
        }
    }

    // tint 操作。
    private void tintViews() {
        long startTime = System.currentTimeMillis();

        // Without a palette swatch no view is tinted, and the layout colors stay as declared.
        if (mainSwatch != null) {
            setWallpaperButton.setBackgroundTintList(ColorStateList.valueOf(mainSwatch.getRgb()));
            tagView1.setBackgroundColor(mainSwatch.getRgb());
            tagView2.setBackgroundColor(mainSwatch.getRgb());
            tagView3.setBackgroundColor(mainSwatch.getRgb());

            if (topSwatch != null) {
                // getTitleTextColor gives a color readable on its swatch's color, so the top
                // strip's swatch is used first for the logo.
                logoText.setTextColor(topSwatch.getTitleTextColor());
            } else {
                logoText.setTextColor(mainSwatch.getTitleTextColor());
            }

            aboutDescText.setLinkTextColor(mainSwatch.getRgb());
            copyrightText.setLinkTextColor(mainSwatch.getRgb());

            SwitchTinter.applySwitchTint(autoSwitch, mainSwatch.getRgb(), false);
            SwitchTinter.applySwitchTint(wifiSwitch, mainSwatch.getRgb(), false);

            log("tintViews(): " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    private void showPic() {
        long startTime = System.currentTimeMillis();

        // Nothing is shown when there is no usable bitmap, either because none was decoded or
        // because it was already recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Title and author keep their layout text when the PhotoInfo lacks them.
        if (wallpaperInfo.getTopic() != null) {
            titleText.setText(wallpaperInfo.getTopic());
        }
        if (wallpaperInfo.getAuthor() != null) {
            authorText.setText(wallpaperInfo.getAuthor());
        }

        photoView.setImageDrawable(null);
        photoView.setImageBitmap(bitmap);

        // The fade-in is posted 100 ms later through the view's own queue, after the bitmap has
        // been set.
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateImageIn();
            }
        }, 100);

        log("showPic(): " + (System.currentTimeMillis() - startTime) + "ms");
    }

    private void animateImageIn() {
        // The view is made transparent and visible, then its alpha animates to 1 over 1000 ms,
        // alongside the alpha_in XML animation.
        photoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
        photoView.setAlpha(0f);
        photoView.setVisibility(View.VISIBLE);
        photoView.animate().alpha(1f).setDuration(1000);
    }

    private void measureViews() {
        long startTime = System.currentTimeMillis();

        LinearLayout layout = findViewById(R.id.ll_desc_content);
        // The content's parent must be a ParallelogramView; its top padding, set on that view's
        // first draw from the skew, is added to the peek height.
        ParallelogramView ppvDesc = (ParallelogramView) layout.getParent();
        int topPadding = ppvDesc.getPaddingTop();
        int height = layout.getMeasuredHeight();
        // Example: 300 px of content plus a 32 px double padding gives height 332; with a 40 px
        // parallelogram top padding the peek height is 372.
        height += getResources().getDimensionPixelSize(R.dimen.double_unit_padding);

        View mainCardView = findViewById(R.id.ll_main);
        // The card is hidden while the sheet resizes and is then brought back with the show_card
        // animation.
        mainCardView.setVisibility(View.INVISIBLE);

        // bottomSheet 折叠状态的高度
        bottomSheet.setPeekHeight(height + topPadding);

        // FAB 的下边距
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) setWallpaperButton.getLayoutParams();
        // The margin puts the button's centre at height above the bottom; with height 332 and a 56
        // px button, bottomMargin is 332 - 28 = 304.
        layoutParams.bottomMargin = height - setWallpaperButton.getMeasuredHeight() / 2;
        setWallpaperButton.setLayoutParams(layoutParams);

        // The button appears 600 ms after its margin changes.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWallpaperButton.show();
            }
        }, 600);

        mainCardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_card));
        mainCardView.setVisibility(View.VISIBLE);

        log("measureViews(): " + (System.currentTimeMillis() - startTime) + "ms");
    }

    private boolean scheduleJob() {
        // Job id 1 is used for every schedule, and the period is 3600 * 1000 ms, one hour.
        JobInfo.Builder builder = new JobInfo.Builder(1,
                new ComponentName(MainActivity.this, JobSchedulerService.class));
        builder.setPeriodic(3600 * 1000);
        // Wi-Fi only is expressed as requiring an unmetered network.
        if (prefs.getBoolean("wifi_only")) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        builder.setPersisted(true); // 重启后保留

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so the comparison is true
        // only on success.
        return jobScheduler.schedule(builder.build()) > 0;
    }

    /**
     * cancelAll removes every job this app scheduled, not only id 1.
     */
    private void cancelJob() {
        ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
    }

    private void toggleBottomSheet() {
        // From collapsed the sheet hides; from any other state, expanded or hidden, it collapses.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void showSetWallpaperSnackbar() {
        // The undo action only clears the pending flag; nothing has been applied at this point.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), R.string.toast_wallpaper_set, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wallpaperSetPending  = false;
                    }
                });
        if (mainSwatch != null) {
            snackbar.setActionTextColor(mainSwatch.getRgb());
        }
        snackbar.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The flag is cleared before applying, so a later stop does not apply the same photo
        // again.
        if (wallpaperSetPending) {
            wallpaperSetPending = false;

            WallpaperHelper.setWallpaper(MainActivity.this, wallpaperInfo.getFile());
        }
    }

    private static void log(Object object) {
        // All debug output uses the ONE_MOMENT tag; object must be non-null, since toString is
        // called on it.
        Log.d("ONE_MOMENT", object.toString());
    }
}
